/*
 * A mute button for the NET2 group; its text follows the output slot name at ordinal 5.
 */
package pro.alvetro.directout.gui.maven.btn.muteall;

import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenMuteAllNet2Btn extends BasicMavenMuteAllBtn {

    public MavenMuteAllNet2Btn(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, 5, MavenData.MuteGroup.NET2);
    }



}
