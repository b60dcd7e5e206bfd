/*
 * MUTE ALL button over four properties: muteAllSlots, muteAllMadi1, muteAllMadi2 and
 * muteAllNetwork1. A click mutes all four unless all four are already muted, in which case it
 * unmutes them.
 */
package pro.alvetro.directout.gui.prodigy.muteall;

import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMCMuteAll extends BasicProdigyMuteButton {

    public ProdigyMCMuteAll(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, "MUTE\nALL");
    }

    @Override
    protected PropertyFX[] getPropertiesFX(VirtualDeviceFX virtualDeviceFX) {
        return new PropertyFX[]{
                virtualDeviceFX.getProperty("muteAllSlots"),
                virtualDeviceFX.getProperty("muteAllMadi1"),
                virtualDeviceFX.getProperty("muteAllMadi2"),
                virtualDeviceFX.getProperty("muteAllNetwork1")
        };
    }
}
