/*
 * Mute button for the MADI4 group whose text follows the output slot name at list index 5, shown
 * below "MUTE".
 */
package pro.alvetro.directout.gui.ace.controls.btn.muteall;

import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceMuteAllMadi4Btn extends BasicAceMuteAllBtn {

    public AceMuteAllMadi4Btn(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, 5, AceData.MuteGroup.MADI4);
    }
}
