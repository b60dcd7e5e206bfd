/*
 * Mute button with a caller-given label that controls only the muteAllDsp device property through
 * the base class toggle and muted styling.
 */
package pro.alvetro.directout.gui.prodigy.muteall;

import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MuteAllDsp extends BasicProdigyMuteButton {

    public MuteAllDsp(VirtualDeviceFX virtualDeviceFX, String label) {
        super(virtualDeviceFX, label);
    }

    @Override
    protected PropertyFX[] getPropertiesFX(VirtualDeviceFX virtualDeviceFX) {
        return new PropertyFX[]{
                virtualDeviceFX.getProperty("muteAllDsp")
        };
    }
}
