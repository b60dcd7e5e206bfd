/*
 * Fader stage content for a Prodigy MC channel that keeps the generic Prodigy input/output stage
 * and only swaps in ProdigyMCLineFader as its line fader class.
 */
package pro.alvetro.directout.device.prodigyMC;

import pro.alvetro.components.presentation.canvas.skin.fader.regular.RegularFader;
import pro.alvetro.directout.device.prodigyMC.gui.controls.fader.ProdigyMCLineFader;
import pro.alvetro.directout.gui.prodigy.fader.spill.ProdigyIOFaderStageContent;
import pro.alvetro.domain.FX.modelFX.ChannelFX;

public class ProdigyMCIOFaderStageContent extends ProdigyIOFaderStageContent {

	public ProdigyMCIOFaderStageContent(ChannelFX channelFX) {
		super(channelFX);
	}

	@Override
	protected Class<? extends RegularFader<?>> lineFaderClass() {
		return ProdigyMCLineFader.class;
	}
}
