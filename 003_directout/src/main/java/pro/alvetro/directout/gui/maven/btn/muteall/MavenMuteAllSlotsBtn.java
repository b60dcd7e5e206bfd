/*
 * A mute button fixed to the ALL_SLOTS group, labelled "MUTE\nSLOTS"; all behaviour comes from
 * BasicMavenMuteAllBtn.
 */
package pro.alvetro.directout.gui.maven.btn.muteall;

import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenMuteAllSlotsBtn extends BasicMavenMuteAllBtn {

    public MavenMuteAllSlotsBtn(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, "MUTE\nSLOTS", MavenData.MuteGroup.ALL_SLOTS);
    }



}
