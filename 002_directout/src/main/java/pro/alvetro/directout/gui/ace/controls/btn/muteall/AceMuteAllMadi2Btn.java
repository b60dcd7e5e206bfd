/*
 * Mute button for the MADI2 group whose text follows the output slot name at list index 3, shown
 * below "MUTE".
 */
package pro.alvetro.directout.gui.ace.controls.btn.muteall;

import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceMuteAllMadi2Btn extends BasicAceMuteAllBtn {

    public AceMuteAllMadi2Btn(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, 3, AceData.MuteGroup.MADI2);
    }

}
