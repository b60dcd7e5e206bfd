/*
 * Fader stage content for a Prodigy.MP channel that keeps the shared Prodigy layout and only
 * replaces the line fader class.
 */
package pro.alvetro.directout.device.prodigyMP;

import pro.alvetro.components.presentation.canvas.skin.fader.regular.RegularFader;
import pro.alvetro.directout.device.prodigyMP.gui.controls.fader.ProdigyMPLineFader;
import pro.alvetro.directout.gui.prodigy.fader.spill.ProdigyIOFaderStageContent;
import pro.alvetro.domain.FX.modelFX.ChannelFX;

public class ProdigyMPIOFaderStageContent extends ProdigyIOFaderStageContent {

    public ProdigyMPIOFaderStageContent(ChannelFX channel) {
        super(channel);
    }

    /**
     * Returns a class, not an instance, so the base class decides when to create the fader.
     */
    @Override
    protected Class<? extends RegularFader<?>> lineFaderClass() {
        return ProdigyMPLineFader.class;
    }
}
