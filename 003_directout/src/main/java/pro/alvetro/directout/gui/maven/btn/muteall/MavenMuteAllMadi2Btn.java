/*
 * A mute button for the MADI2 group; its text follows the output slot name at ordinal 3.
 */
package pro.alvetro.directout.gui.maven.btn.muteall;

import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenMuteAllMadi2Btn extends BasicMavenMuteAllBtn {

    public MavenMuteAllMadi2Btn(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, 3, MavenData.MuteGroup.MADI2);
    }



}
