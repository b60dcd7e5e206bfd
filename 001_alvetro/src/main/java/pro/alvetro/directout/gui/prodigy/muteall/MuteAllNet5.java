/*
 * Mute button for the single muteAllNetwork5 property. It passes no label and ordinal 14, so its
 * text follows output slot name 14.
 */
package pro.alvetro.directout.gui.prodigy.muteall;

import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MuteAllNet5 extends BasicProdigyMuteButton {

    public MuteAllNet5(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, null, 14);
    }

    @Override
    protected PropertyFX[] getPropertiesFX(VirtualDeviceFX virtualDeviceFX) {
        return new PropertyFX[]{
                virtualDeviceFX.getProperty("muteAllNetwork5")
        };
    }

}
