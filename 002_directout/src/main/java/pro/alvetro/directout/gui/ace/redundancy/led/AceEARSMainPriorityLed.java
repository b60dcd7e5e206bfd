/*
 * Priority LED that sets the port's priority to PRIORITY_MAIN, labelled "MAIN", sized 60 by 22.
 */
package pro.alvetro.directout.gui.ace.redundancy.led;

import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceEARSMainPriorityLed extends AceEARSPriorityLed {

    public AceEARSMainPriorityLed(
            VirtualDeviceFX virtualDeviceFX, AceData.EARSPortEnum port
    ){
            super(virtualDeviceFX, 60., 22., port, AceData.EARSPriority.PRIORITY_MAIN, "MAIN");
    }

}
