/*
 * Phase button sized 62 by 30 that is built from a virtual device alone and stores no channel
 * parameter at construction.
 */
package pro.alvetro.components.presentation.util.phase;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ChannelStripPhaseButton extends PhaseButton {

    public ChannelStripPhaseButton(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, 62, 30);
    }

}
