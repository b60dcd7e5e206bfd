/*
 * Backup force button for one EARS block: it writes 2 to earsForce<index+1> and shows the label B.
 */
package pro.alvetro.directout.redundancy.controls.force;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class EARSBackupForceOnOffLed extends EARSForceOnOffLed {

	public EARSBackupForceOnOffLed(VirtualDeviceFX virtualDeviceFX, int earsBlockIndex) {
		super(virtualDeviceFX, "earsForce" + (earsBlockIndex + 1), 2, "B");
	}
}
