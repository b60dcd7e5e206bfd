/*
 * A force LED labelled B that lights while the given EARS port's force is FORCE_BACKUP and toggles
 * it with NO_FORCE.
 */
package pro.alvetro.directout.gui.maven.redundancy.led;

import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenEARSBackupForceLed extends MavenEARSForceLed {

    public MavenEARSBackupForceLed(VirtualDeviceFX virtualDeviceFX, MavenData.EARSPortEnum port){
        super(virtualDeviceFX, port, MavenData.EARSForce.FORCE_BACKUP, "B");
    }
}
