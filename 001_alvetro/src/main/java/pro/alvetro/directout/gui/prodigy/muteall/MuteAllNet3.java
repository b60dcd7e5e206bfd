/*
 * Mute button for the single muteAllNetwork3 property. It passes no label and ordinal 12, so its
 * text follows output slot name 12.
 */
package pro.alvetro.directout.gui.prodigy.muteall;

import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MuteAllNet3 extends BasicProdigyMuteButton {

    public MuteAllNet3(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, null, 12);
    }

    @Override
    protected PropertyFX[] getPropertiesFX(VirtualDeviceFX virtualDeviceFX) {
        return new PropertyFX[]{
                virtualDeviceFX.getProperty("muteAllNetwork3")
        };
    }

}
