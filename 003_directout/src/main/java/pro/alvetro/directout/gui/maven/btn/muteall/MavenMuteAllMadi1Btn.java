/*
 * A mute button for the MADI1 group; its text follows the output slot name at ordinal 2.
 */
package pro.alvetro.directout.gui.maven.btn.muteall;

import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenMuteAllMadi1Btn extends BasicMavenMuteAllBtn {

    public MavenMuteAllMadi1Btn(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, 2, MavenData.MuteGroup.MADI1);
    }



}
