/*
 * Force LED that toggles the port's FORCE_MAIN force, labelled "M".
 */
package pro.alvetro.directout.gui.ace.redundancy.led;

import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceEARSMainForceLed extends AceEARSForceLed {

    public AceEARSMainForceLed(VirtualDeviceFX virtualDeviceFX, AceData.EARSPortEnum port){
        super(virtualDeviceFX, port, AceData.EARSForce.FORCE_MAIN, "M");
    }
}
