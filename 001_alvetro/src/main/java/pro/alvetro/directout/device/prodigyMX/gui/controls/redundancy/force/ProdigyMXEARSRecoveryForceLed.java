/*
 * Force LED labelled "DR" that shows and toggles the recovery force mode of one port by passing
 * FORCE_RECOVERY to the shared base.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.redundancy.force;

import pro.alvetro.directout.device.prodigyMX.ProdigyMXData.EARSForce;
import pro.alvetro.directout.device.prodigyMX.ProdigyMXData.EARSPortEnum;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXEARSRecoveryForceLed extends ProdigyMXEARSForceLed {
    public ProdigyMXEARSRecoveryForceLed(VirtualDeviceFX virtualDeviceFX, EARSPortEnum port) {
        super(virtualDeviceFX, port, EARSForce.FORCE_RECOVERY, "DR");
    }
}
