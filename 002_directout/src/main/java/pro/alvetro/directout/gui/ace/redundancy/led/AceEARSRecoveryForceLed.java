/*
 * Force LED that toggles the port's FORCE_RECOVERY force, labelled "DR", matching the recovery
 * port combo.
 */
package pro.alvetro.directout.gui.ace.redundancy.led;

import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceEARSRecoveryForceLed extends AceEARSForceLed {

    public AceEARSRecoveryForceLed(
            VirtualDeviceFX virtualDeviceFX,
            AceData.EARSPortEnum port) {
        super(virtualDeviceFX, port, AceData.EARSForce.FORCE_RECOVERY, "DR");
    }
}
