package pro.alvetro.components.presentation.canvas.skin.fader.regular;

import pro.alvetro.components.presentation.canvas.skin.CanvasElementsList;
import pro.alvetro.domain.FX.modelFX.ChannelInFX;

/**
 * Extension of the regular fader {@link RegularFader} that managing a MIC input
 * with mute button represented in svg format by {MICMuteInputFader.svg}
 * 
 *
 * It has 3 specific items to be handled :
 * <ul>
 * <li>MUTE (layer mute)</li>
 * <li>48V (layer 48V) (done in {@link MICInputFader})</li>
 * <li>PAD (layer pad (done in {@link MICInputFader})</li>
 * </ul>
 * 
 *
 */
public abstract class MICMuteInputFader<T extends ChannelInFX> extends MICInputFader<T> {

	/**
	 * Loads the SVG that also holds the mute layer. 48V and pad handling comes from MICInputFader.
	 */
	public MICMuteInputFader(T channelFX) {
		super(MICMuteInputFader.class.getClassLoader().getResource("svg/faders/MICMuteInputFader.svg"), channelFX);
	}

	public MICMuteInputFader() {
		this(null);
	}

	@Override
	protected void init() {
		super.init();
	}

	@Override
	public void assignLayersToCanvas(final CanvasElementsList backgroundElements,
			final CanvasElementsList realtimeElements, final CanvasElementsList foregroundElements) {

		// Only the mute layer is added here. It goes to the foreground before the parent adds its
		// own layers.
		foregroundElements.addLayers(this, "mute");

		super.assignLayersToCanvas(backgroundElements, realtimeElements, foregroundElements);
	}

}
