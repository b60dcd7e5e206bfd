/*
 * Backup priority button of 60 by 22 that sets earsPriority<index+1> to 2 when clicked and shows
 * BACKUP; block index 1 uses earsPriority2.
 */
package pro.alvetro.directout.redundancy.controls.priority;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class EARSBackupPriorityOnOffLed extends EARSPriorityOnOffLed {

	public EARSBackupPriorityOnOffLed(VirtualDeviceFX virtualDeviceFX, int earsBlockIndex) {
		super(virtualDeviceFX, 60, 22, "earsPriority" + (earsBlockIndex + 1), 2, "BACKUP");
	}
}
