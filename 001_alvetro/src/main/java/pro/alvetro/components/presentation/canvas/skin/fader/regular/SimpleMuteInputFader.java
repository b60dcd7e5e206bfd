/*
 * Behaves like SimpleInputFader but loads its own SVG. Its extra mute layer is added to the
 * foreground list ahead of the inherited layers.
 */
package pro.alvetro.components.presentation.canvas.skin.fader.regular;

import pro.alvetro.components.presentation.canvas.skin.CanvasElementsList;
import pro.alvetro.domain.FX.modelFX.ChannelFX;

public abstract class SimpleMuteInputFader<T extends ChannelFX> extends SimpleInputFader<T> {

	public SimpleMuteInputFader(T channelFX) {
		super(MICMuteInputFader.class.getClassLoader().getResource("svg/faders/SimpleMuteInputFader.svg"), channelFX);
	}

	public SimpleMuteInputFader() {
		this(null);
	}
	
	@Override
	public void assignLayersToCanvas(CanvasElementsList backgroundElements, CanvasElementsList realtimeElements,
			CanvasElementsList foregroundElements) {
		foregroundElements.addLayers(this, "mute");
		super.assignLayersToCanvas(backgroundElements, realtimeElements, foregroundElements);
	}
}
