/*
 * A meter-only fader skin: gain and meter scales, cursor handling, level text, the simple mute
 * click and scale display are overridden with empty bodies, which leaves the SVG meter, a channel
 * number, a name label and a hover highlight. init() hides the selection and source name layers,
 * then creates the selection-enabled property. It then writes the current channel number into the
 * mute layer and attaches the hover handler. The two name callbacks keep the channel and source
 * name layers from showing together. Changes ask the container to redraw when one is attached.
 */
package pro.alvetro.components.presentation.canvas.skin.fader.regular;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.scene.input.MouseEvent;
import javafx.scene.text.Font;

import pro.alvetro.components.presentation.canvas.elements.DrawableElement;
import pro.alvetro.components.presentation.canvas.elements.text.DrawableText;
import pro.alvetro.components.presentation.canvas.skin.CanvasElementsList;
import pro.alvetro.domain.FX.modelFX.ChannelFX;

public class OnlyMeterFader<T extends ChannelFX> extends RegularFader<T> {

	/**
	 * Backs the selectionEnabled property. It is only created in init(), so the accessors below
	 * must not run before init().
	 */
	private BooleanProperty selectionEnabledProperty;

	public OnlyMeterFader(T channelFX) {
		super(OnlyMeterFader.class.getClassLoader().getResource("svg/faders/OnlyMeterFader.svg"), channelFX);
	}

	public OnlyMeterFader() {
		super(OnlyMeterFader.class.getClassLoader().getResource("svg/faders/OnlyMeterFader.svg"));
	}

	@Override
	protected void initGainScale() {
		// don't need gain element.
	}

	@Override
	protected void initMeterScale() {
		// don't need meter element.
	}

	@Override
	protected void computeCursorValue(double y) {
		// don't need
	}

	@Override
	protected void computeCursorPosition() {
		// don't need
	}
	
	@Override
	protected void computeLevelText() {
		// empty
	}
	
	@Override
	protected void simpleMuteAction(MouseEvent event) {
		// don't need
	}
	
	@Override
	public void showScale(boolean show) {
		// don't need
	}

	/**
	 * Showing the channel name hides the source name, and hiding it gives the source name back its
	 * own flag. With both flags true, the last callback to run wins: channel then source leaves
	 * only source_name visible.
	 */
	@Override
	protected void onChannelNameVisibleChanged() {
		if (isChannelNameVisible()) {
			getLayer("source_name").setVisible(false);
		} else {
			getLayer("source_name").setVisible(isSourceNameVisible());
		}

		getLayer("channel_name").setVisible(isChannelNameVisible());
		if (getContainer() != null) {
			getContainer().requestBackgroundRefresh();
		}
	}
	
	@Override
	protected void onSourceNameVisibleChanged() {
		if (isSourceNameVisible()) {
			getLayer("channel_name").setVisible(false);
		} else {
			getLayer("channel_name").setVisible(isChannelNameVisible());
		}

		getLayer("source_name").setVisible(isSourceNameVisible());
		if (getContainer() != null) {
			getContainer().requestForegroundRefresh();
		}
	}
	
	@Override
	protected void init() {
		super.init();

		getLayer("selection").setVisible(false);
		getLayer("source_name").setVisible(false);
		
		// Starts true. The initial value passed to the constructor does not call invalidated(), so
		// onSelectionEnabledChanged runs only on later changes.
		selectionEnabledProperty = new SimpleBooleanProperty(this, "selectionEnabled", true) {
			@Override
			protected void invalidated() {
				onSelectionEnabledChanged();
			}
		};

		// Pushes the current channel number into the mute layer's text now that the layers exist.
		setChannelNumber(getChannelNumber());
		
		setListeners();
	}

	public BooleanProperty selectionEnabledProperty() {
		return selectionEnabledProperty;
	}

	public void setSelectionEnabled(boolean enabled) {
		selectionEnabledProperty.set(enabled);
	}

	public boolean isSelectionEnabled() {
		return selectionEnabledProperty.get();
	}

	private void setListeners() {
		DrawableElement back = getLayer("back");
		DrawableElement selection = getLayer("selection");

		// The highlight follows the pointer: it shows while a move event falls inside the back
		// layer and hides otherwise. Events are ignored entirely while selection is disabled.
		back.addEventHandler(MouseEvent.MOUSE_MOVED, event -> {
			if (!isSelectionEnabled()) {
				return;
			}

			selection.setVisible(back.intersectsEvent(event));
			getContainer().requestForegroundRefresh();
		});
	}

	/**
	 * Any toggle, on or off, clears the highlight. The next move inside back shows it again if
	 * selection is enabled.
	 */
	private void onSelectionEnabledChanged() {
		getLayer("selection").setVisible(false);

		if (getContainer() != null) {
			getContainer().requestForegroundRefresh();
		}
	}
	
	/**
	 * Relies on the mute layer's second element being a DrawableText. The number is written as
	 * decimal text, so 7 becomes "7".
	 */
	public void setChannelNumber(int number) {
		DrawableElement[] elements = getLayer("mute").getElements();
		DrawableText text = (DrawableText) elements[1];
		
		text.setText("" + number);
		
		if (getContainer() != null) {
			getContainer().requestForegroundRefresh();
		}
	}
	
	public void setChannelFont(Font font) {
		DrawableText text = (DrawableText) getLayer("mute").getElements()[1];
		text.setFont(font);
		
		if (getContainer() != null) {
			getContainer().requestForegroundRefresh();
		}
	}

	@Override
	protected void onChannelNameChanged() {
		DrawableText channel_name = (DrawableText) getLayer("channel_name").getElements()[0];
		channel_name.setText(trimName(getChannelName()));

		if (getContainer() != null) {
			getContainer().requestForegroundRefresh();
		}
	}

	/**
	 * The named layers go to the background, realtime and foreground lists first, and then the
	 * superclass adds its own.
	 */
	@Override
	public void assignLayersToCanvas(CanvasElementsList backgroundElements, CanvasElementsList realtimeElements,
			CanvasElementsList foregroundElements) {
		backgroundElements.addLayers(this, "back", "gradient");
		realtimeElements.addLayers(this, "mask");
		foregroundElements.addLayers(this, "clip", "source_name", "selection", "channel_name", "mute");
		super.assignLayersToCanvas(backgroundElements, realtimeElements, foregroundElements);
	}
}
