/*
 * Mute button for the single muteAllNetwork4 property. It passes no label and ordinal 13, so its
 * text follows output slot name 13.
 */
package pro.alvetro.directout.gui.prodigy.muteall;

import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MuteAllNet4 extends BasicProdigyMuteButton {

    public MuteAllNet4(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, null, 13);
    }

    @Override
    protected PropertyFX[] getPropertiesFX(VirtualDeviceFX virtualDeviceFX) {
        return new PropertyFX[]{
                virtualDeviceFX.getProperty("muteAllNetwork4")
        };
    }

}
