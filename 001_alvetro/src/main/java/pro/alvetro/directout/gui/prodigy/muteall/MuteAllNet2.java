/*
 * Mute button for the single muteAllNetwork2 property. It passes no label and ordinal 11, so its
 * text follows output slot name 11.
 */
package pro.alvetro.directout.gui.prodigy.muteall;

import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MuteAllNet2 extends BasicProdigyMuteButton {

    public MuteAllNet2(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, null, 11);
    }

    @Override
    protected PropertyFX[] getPropertiesFX(VirtualDeviceFX virtualDeviceFX) {
        return new PropertyFX[]{
                virtualDeviceFX.getProperty("muteAllNetwork2")
        };
    }

}
