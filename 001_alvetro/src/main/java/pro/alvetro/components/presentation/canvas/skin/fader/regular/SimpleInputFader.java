/*
 * An input fader skin that puts both meter and gain scale labels on the right at x 75 in a
 * 25-point Verdana font. When the scale is hidden it shows a dBFS layer in its place. It has no
 * level or ghost level readout, and it assigns its SVG layers to the background, realtime and
 * foreground lists before the superclass adds its own.
 */
package pro.alvetro.components.presentation.canvas.skin.fader.regular;

import java.net.URL;

import javafx.scene.text.Font;

import pro.alvetro.components.presentation.canvas.elements.text.DrawableText;
import pro.alvetro.components.presentation.canvas.skin.CanvasElementsList;
import pro.alvetro.components.presentation.canvas.skin.GUIComponent;
import pro.alvetro.components.presentation.canvas.skin.fader.configuration.scale.ScalePosition;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.domain.FX.modelFX.ChannelFX;

public abstract class SimpleInputFader<T extends ChannelFX> extends RegularFader<T> {

	/**
	 * Shared by the meter and gain scales, so their labels line up in one column.
	 */
	private static final int LABELS_X = 75;
	private static final Font FONT = FontManager.getFont("Verdana", 25);

	public SimpleInputFader(URL SVGFile, T channelFX) {
		super(SVGFile, channelFX);
	}

	public SimpleInputFader(T channelFX) {
		super(SimpleInputFader.class.getClassLoader().getResource("svg/faders/SimpleInputFader.svg"), channelFX);
	}

	/**
	 * Passes a null channel, so the fader starts with the default SVG and no channel.
	 */
	public SimpleInputFader() {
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
	}
	
	@Override
	public void showScale(boolean show) {
		// While the user moves the fader, the scale is shown whatever the caller asked.
		if (isMovingFromUser())
			show = true;
		
		getLayer("scale").setVisible(show);
		getLayer("dbfs").setVisible(!show);
		
		// The name layers are toggled only while the channel name is enabled, so a disabled name
		// never reappears here.
		if (isChannelNameVisible()) {
			getLayer("channel_back").setVisible(!show);
			getLayer("channel_name").setVisible(!show);
		}
		
		// assignLayersToCanvas puts scale, dbfs and the name layers in the background list, so a
		// background refresh is needed as well as the foreground one.
		GUIComponent container = getContainer();
		if (container != null) {
			container.requestForegroundRefresh();
			container.requestBackgroundRefresh();
		}
	}

	/**
	 * Returning null gives this skin no level readout text.
	 */
	@Override
	protected DrawableText getLevelDrawableText() {
		// don't need
		return null;
	}
	
	@Override
	protected DrawableText getGhostLevelDrawableText() {
		// don't need
		return null;
	}
	
	@Override
	public void assignLayersToCanvas(CanvasElementsList backgroundElements, CanvasElementsList realtimeElements,
			CanvasElementsList foregroundElements) {
		backgroundElements.addLayers(this, "back", "gradient", "scale", "dbfs", "0db", "channel_back", "channel_name");
		realtimeElements.addLayers(this, "mask", "peak");
		foregroundElements.addLayers(this, "cursor", "clip", "peak_label");
		super.assignLayersToCanvas(backgroundElements, realtimeElements, foregroundElements);
	}
}
