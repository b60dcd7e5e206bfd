/*
 * Mute button for the ALL_SLOTS group; the one-argument constructor gives the fixed text MUTE /
 * SLOTS, and the other lets the caller choose the text.
 */
package pro.alvetro.directout.gui.ace.controls.btn.muteall;

import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceMuteAllSlotsBtn extends BasicAceMuteAllBtn {
    public AceMuteAllSlotsBtn(VirtualDeviceFX virtualDeviceFX) {
        this(virtualDeviceFX, "MUTE\nSLOTS");
    }

    public AceMuteAllSlotsBtn(VirtualDeviceFX virtualDeviceFX, String label) {
        super(virtualDeviceFX, label, AceData.MuteGroup.ALL_SLOTS);
    }

}
