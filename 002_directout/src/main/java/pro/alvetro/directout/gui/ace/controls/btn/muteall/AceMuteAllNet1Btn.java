/*
 * Mute button for the NETWORK1 group whose text follows the output slot name at list index 6,
 * shown below "MUTE".
 */
package pro.alvetro.directout.gui.ace.controls.btn.muteall;

import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceMuteAllNet1Btn extends BasicAceMuteAllBtn {

    public AceMuteAllNet1Btn(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, 6, AceData.MuteGroup.NETWORK1);
    }
}
