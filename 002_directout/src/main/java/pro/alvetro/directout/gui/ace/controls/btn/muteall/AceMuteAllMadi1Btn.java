/*
 * Mute button for the MADI1 group whose text follows the output slot name at list index 2, shown
 * below "MUTE".
 */
package pro.alvetro.directout.gui.ace.controls.btn.muteall;

import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceMuteAllMadi1Btn extends BasicAceMuteAllBtn {
    public AceMuteAllMadi1Btn(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, 2, AceData.MuteGroup.MADI1);
    }
}
