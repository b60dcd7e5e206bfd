/*
 * Mute button for the MADI3 group whose text follows the output slot name at list index 4, shown
 * below "MUTE".
 */
package pro.alvetro.directout.gui.ace.controls.btn.muteall;

import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceMuteAllMadi3Btn extends BasicAceMuteAllBtn {
    public AceMuteAllMadi3Btn(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX,4,AceData.MuteGroup.MADI3);
    }
}
