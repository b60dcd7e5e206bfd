/*
 * A mute button fixed to the ALL_DSP group, labelled "MUTE\nDSP"; all behaviour comes from
 * BasicMavenMuteAllBtn.
 */
package pro.alvetro.directout.gui.maven.btn.muteall;

import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenMuteAllDspBtn extends BasicMavenMuteAllBtn {

    public MavenMuteAllDspBtn(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, "MUTE\nDSP", MavenData.MuteGroup.ALL_DSP);
    }



}
