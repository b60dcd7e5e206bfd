/*
 * Phase button sized 36.90625 by 20 that can be built from a single channel or from a whole
 * device, and dims to 60% opacity while disabled.
 */
package pro.alvetro.directout.gui.prodigy.phase;

import pro.alvetro.components.presentation.util.phase.PhaseButton;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class FaderPhaseButton extends PhaseButton {

    public FaderPhaseButton(ChannelFX channelFX) {
        super(channelFX, 36.90625, 20.0);
    }

    public FaderPhaseButton(VirtualDeviceFX vd) {
        super(vd, 36.90625, 20.0);
    }

    @Override
    protected void onDisabledChanged() {
        if (isDisabled()) {
            setOpacity(0.6);
        } else {
            setOpacity(1.0);
        }
    }
}
