/*
 * Main force button for one EARS block: it writes 1 to earsForce<index+1> and shows M, on the same
 * property as the backup button.
 */
package pro.alvetro.directout.redundancy.controls.force;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class EARSMainForceOnOffLed extends EARSForceOnOffLed {

	public EARSMainForceOnOffLed(VirtualDeviceFX virtualDeviceFX, int earsBlockIndex) {
		super(virtualDeviceFX, "earsForce" + (earsBlockIndex + 1), 1, "M");
	}
}
