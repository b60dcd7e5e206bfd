/*
 * Mute button for the single muteAllMadi2 property. It passes no label and ordinal 9, so its text
 * follows output slot name 9.
 */
package pro.alvetro.directout.gui.prodigy.muteall;

import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MuteAllMadi2 extends BasicProdigyMuteButton {

    public MuteAllMadi2(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, null, 9);
    }

    @Override
    protected PropertyFX[] getPropertiesFX(VirtualDeviceFX virtualDeviceFX) {
        return new PropertyFX[]{
                virtualDeviceFX.getProperty("muteAllMadi2")
        };
    }
}
