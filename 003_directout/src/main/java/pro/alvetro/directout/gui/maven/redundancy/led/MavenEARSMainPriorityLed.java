/*
 * Configures MavenEARSPriorityLed as a 60 by 22 LED labelled MAIN for the given EARS port, with
 * PRIORITY_MAIN as its value.
 */
package pro.alvetro.directout.gui.maven.redundancy.led;

import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenEARSMainPriorityLed extends MavenEARSPriorityLed {

    public MavenEARSMainPriorityLed(
            VirtualDeviceFX virtualDeviceFX, MavenData.EARSPortEnum port
    ){
            super(virtualDeviceFX, 60., 22., port, MavenData.EARSPriority.PRIORITY_MAIN, "MAIN");
    }

}
