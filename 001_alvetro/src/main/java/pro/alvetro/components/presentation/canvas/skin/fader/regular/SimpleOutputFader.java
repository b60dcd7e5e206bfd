/*
 * An output fader skin that puts meter and gain scale labels on the right at x 75 in 25-point
 * Verdana and starts with the source name hidden. showScale swaps the scale with the dBFS layer.
 * Unlike the input variant, it keeps a ghost level readout taken from the level layer. Its
 * foreground list also holds ghost cursor, mute and source name layers.
 */
package pro.alvetro.components.presentation.canvas.skin.fader.regular;

import javafx.scene.text.Font;

import pro.alvetro.components.presentation.canvas.elements.text.DrawableText;
import pro.alvetro.components.presentation.canvas.skin.CanvasElementsList;
import pro.alvetro.components.presentation.canvas.skin.GUIComponent;
import pro.alvetro.components.presentation.canvas.skin.fader.configuration.scale.ScalePosition;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.domain.FX.modelFX.ChannelFX;

public abstract class SimpleOutputFader<T extends ChannelFX> extends RegularFader<T> {

	private static final int LABELS_X = 75;
	private static final Font FONT = FontManager.getFont("Verdana", 25);

	public SimpleOutputFader(T channelFX) {
		super(SimpleOutputFader.class.getClassLoader().getResource("svg/faders/SimpleOutputFader.svg"), channelFX);
	}

	public SimpleOutputFader() {
		this(null);
	}

	@Override
	protected void init() {
		super.init();

		meterScale.setMeterScalePosition(ScalePosition.RIGHT);
		meterScale.setMeterLabelsX(LABELS_X);
		meterScale.setMeterFont(FONT);

		gainScale.setGainScalePosition(ScalePosition.RIGHT);
		gainScale.setGainLabelsX(LABELS_X);
		gainScale.setGainFont(FONT);

		// The source name layer starts hidden, and nothing in this class shows it again.
		getLayer("source_name").setVisible(false);
	}
	
	@Override
	protected DrawableText getLevelDrawableText() {
		// don't need
		return null;
	}

	@Override
	protected DrawableText getGhostLevelDrawableText() {
		// The level layer's second element must be a DrawableText, or the cast fails.
		return (DrawableText) getLayer("level").getElements()[1];
	}

	@Override
	public void showScale(boolean show) {		
		// A user drag in progress forces the scale on.
		if (isMovingFromUser())
			show = true;
		
		getLayer("scale").setVisible(show);
		getLayer("dbfs").setVisible(!show);
		
		// Name layers change only while the channel name is enabled; otherwise they keep their
		// state.
		if (isChannelNameVisible()) {
			getLayer("channel_back").setVisible(!show);
			getLayer("channel_name").setVisible(!show);
		}
		
		// Scale, dbfs and the name layers sit in the background list, hence the background refresh
		// alongside the foreground one.
		GUIComponent container = getContainer();
		if (container != null) {
			container.requestForegroundRefresh();
			container.requestBackgroundRefresh();
		}
	}

	@Override
	public void assignLayersToCanvas(CanvasElementsList backgroundElements, CanvasElementsList realtimeElements,
			CanvasElementsList foregroundElements) {
		backgroundElements.addLayers(this, "back", "gradient", "0db", "scale", "dbfs", "channel_back", "channel_name");
		realtimeElements.addLayers(this, "mask", "peak");
		foregroundElements.addLayers(this, "ghost_cursor", "cursor", "level", "mute", "clip", "source_name",
				"peak_label");
		super.assignLayersToCanvas(backgroundElements, realtimeElements, foregroundElements);
	}
}
