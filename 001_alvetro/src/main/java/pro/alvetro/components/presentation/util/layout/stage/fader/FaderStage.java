/*
 * Window that shows fader content for one ChannelFX; the ChildStage title gets the prefix "FADER".
 */
package pro.alvetro.components.presentation.util.layout.stage.fader;

import pro.alvetro.components.presentation.stage.child.ChildStage;
import pro.alvetro.domain.FX.modelFX.ChannelFX;

public class FaderStage extends ChildStage<ChannelFX, FaderStageContent<?>> {

	public FaderStage(ChannelFX deviceFX, FaderStageContent<?> content) {
		super(deviceFX, content);
		setTitlePrefix("FADER");
	}
}
