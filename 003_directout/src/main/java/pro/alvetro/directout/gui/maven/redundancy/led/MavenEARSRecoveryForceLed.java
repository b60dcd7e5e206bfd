/*
 * A force LED labelled DR that lights while the given EARS port's force is FORCE_RECOVERY and
 * toggles it with NO_FORCE.
 */
package pro.alvetro.directout.gui.maven.redundancy.led;

import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenEARSRecoveryForceLed extends MavenEARSForceLed {

    public MavenEARSRecoveryForceLed(
            VirtualDeviceFX virtualDeviceFX,
            MavenData.EARSPortEnum port) {
        super(virtualDeviceFX, port, MavenData.EARSForce.FORCE_RECOVERY, "DR");
    }
}
