/*
 * Mute button for the single muteAllMadi1 property. It passes no label and ordinal 8, so its text
 * follows output slot name 8.
 */
package pro.alvetro.directout.gui.prodigy.muteall;

import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MuteAllMadi1 extends BasicProdigyMuteButton {

    public MuteAllMadi1(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, null, 8);
    }

    @Override
    protected PropertyFX[] getPropertiesFX(VirtualDeviceFX virtualDeviceFX) {
        return new PropertyFX[]{
                virtualDeviceFX.getProperty("muteAllMadi1")
        };
    }
}
