/*
 * Force LED labelled "B" that shows and toggles the backup force mode of one port by passing
 * FORCE_BACKUP to the shared base.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.redundancy.force;

import pro.alvetro.directout.device.prodigyMX.ProdigyMXData.EARSForce;
import pro.alvetro.directout.device.prodigyMX.ProdigyMXData.EARSPortEnum;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXEARSBackupForceLed extends ProdigyMXEARSForceLed {
    public ProdigyMXEARSBackupForceLed(VirtualDeviceFX virtualDeviceFX, EARSPortEnum port) {
        super(virtualDeviceFX, port, EARSForce.FORCE_BACKUP, "B");
    }
}
