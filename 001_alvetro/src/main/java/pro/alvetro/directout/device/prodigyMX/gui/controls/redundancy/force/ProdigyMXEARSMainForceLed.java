/*
 * Force LED labelled "M" that shows and toggles the main force mode of one port by passing
 * FORCE_MAIN to the shared base.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.redundancy.force;

import pro.alvetro.directout.device.prodigyMX.ProdigyMXData.EARSForce;
import pro.alvetro.directout.device.prodigyMX.ProdigyMXData.EARSPortEnum;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXEARSMainForceLed extends ProdigyMXEARSForceLed {
    public ProdigyMXEARSMainForceLed(VirtualDeviceFX virtualDeviceFX, EARSPortEnum port) {
        super(virtualDeviceFX, port, EARSForce.FORCE_MAIN, "M");
    }
}
