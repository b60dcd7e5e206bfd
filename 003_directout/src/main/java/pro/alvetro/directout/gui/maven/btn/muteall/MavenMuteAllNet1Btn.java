/*
 * A mute button for the NET1 group; its text follows the output slot name at ordinal 4.
 */
package pro.alvetro.directout.gui.maven.btn.muteall;

import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenMuteAllNet1Btn extends BasicMavenMuteAllBtn {

    public MavenMuteAllNet1Btn(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, 4, MavenData.MuteGroup.NET1);
    }



}
