/*
 * Base class for fader window content. Subclasses supply the fader through getTheFader. The
 * content is built either for a ChannelFX subtype T or for a VirtualDeviceFX, and both are passed
 * straight to ChildStageContent.
 */
package pro.alvetro.components.presentation.util.layout.stage.fader;

import pro.alvetro.components.presentation.canvas.skin.fader.regular.RegularFader;
import pro.alvetro.components.presentation.stage.child.ChildStageContent;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class FaderStageContent<T extends ChannelFX> extends ChildStageContent<T> {


	public FaderStageContent(T deviceFX) {
		super(deviceFX);
	}
	
	public FaderStageContent(VirtualDeviceFX deviceFX) {
		super(deviceFX);
	}

	public abstract RegularFader<?> getTheFader();

}
