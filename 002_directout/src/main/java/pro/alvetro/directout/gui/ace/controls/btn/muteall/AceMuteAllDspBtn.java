/*
 * Mute button with the fixed two-line text MUTE / DSP that toggles the ALL_DSP mute group of the
 * given device.
 */
package pro.alvetro.directout.gui.ace.controls.btn.muteall;

import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceMuteAllDspBtn extends BasicAceMuteAllBtn {


    public AceMuteAllDspBtn(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, "MUTE\nDSP", AceData.MuteGroup.ALL_DSP);
    }
}
