/*
 * Mute button for the single muteAllNetwork6 property. It passes no label and ordinal 15, so its
 * text follows output slot name 15.
 */
package pro.alvetro.directout.gui.prodigy.muteall;

import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MuteAllNet6 extends BasicProdigyMuteButton {

    public MuteAllNet6(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, null, 15);
    }

    @Override
    protected PropertyFX[] getPropertiesFX(VirtualDeviceFX virtualDeviceFX) {
        return new PropertyFX[]{
                virtualDeviceFX.getProperty("muteAllNetwork6")
        };
    }

}
