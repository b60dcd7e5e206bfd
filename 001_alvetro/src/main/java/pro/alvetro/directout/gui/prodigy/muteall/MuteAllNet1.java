/*
 * Mute button for the single muteAllNetwork1 property. It passes no label and ordinal 10, so its
 * text follows output slot name 10.
 */
package pro.alvetro.directout.gui.prodigy.muteall;

import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MuteAllNet1 extends BasicProdigyMuteButton {

    public MuteAllNet1(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, null, 10);
    }

    @Override
    protected PropertyFX[] getPropertiesFX(VirtualDeviceFX virtualDeviceFX) {
        return new PropertyFX[]{
                virtualDeviceFX.getProperty("muteAllNetwork1")
        };
    }

}
