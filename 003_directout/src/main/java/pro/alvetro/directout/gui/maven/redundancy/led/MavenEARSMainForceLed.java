/*
 * A force LED labelled M that lights while the given EARS port's force is FORCE_MAIN and toggles
 * it with NO_FORCE.
 */
package pro.alvetro.directout.gui.maven.redundancy.led;

import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenEARSMainForceLed extends MavenEARSForceLed {

    public MavenEARSMainForceLed(VirtualDeviceFX virtualDeviceFX, MavenData.EARSPortEnum port){
        super(virtualDeviceFX, port, MavenData.EARSForce.FORCE_MAIN, "M");
    }
}
