/*
 * MUTE ALL button over six properties: muteAllSlots, muteAllMadi1, muteAllMadi2, muteAllNetwork1,
 * muteAllNetwork2 and muteAllDsp. A click mutes all six unless every one is already muted, in
 * which case it clears all six.
 */
package pro.alvetro.directout.gui.prodigy.muteall;

import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPMuteAll extends BasicProdigyMuteButton {

    public ProdigyMPMuteAll(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, "MUTE\nALL");
    }

    @Override
    protected PropertyFX[] getPropertiesFX(VirtualDeviceFX virtualDeviceFX) {
        return new PropertyFX[]{
                virtualDeviceFX.getProperty("muteAllSlots"),
                virtualDeviceFX.getProperty("muteAllMadi1"),
                virtualDeviceFX.getProperty("muteAllMadi2"),
                virtualDeviceFX.getProperty("muteAllNetwork1"),
                virtualDeviceFX.getProperty("muteAllNetwork2"),
                virtualDeviceFX.getProperty("muteAllDsp")
        };
    }
}
