/*
 * Draws the device rack from its SVG artwork and swaps each placeholder shape in the da layer for
 * a compact fader. Each fader is bound to successive output channels of the first output channel
 * type, and a matching popup fader is kept in a parallel array. Listeners on the muteAll and
 * gainEnabled properties control fader selection and a mute-all overlay. Pointer moves write the
 * hovered channel into the D/A label, and a single click opens that channel's popup.
 * assignLayersToCanvas places the label and overlay on the foreground canvas and lets every fader
 * add its own layers.
 */
package pro.alvetro.directout.device.andiamo2DA.gui.rack;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.property.ObjectProperty;
import javafx.event.EventHandler;
import javafx.geometry.Rectangle2D;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.paint.Color;

import pro.alvetro.components.css.CSSHelper;
import pro.alvetro.components.presentation.canvas.elements.DrawableElement;
import pro.alvetro.components.presentation.canvas.elements.DrawableLayer;
import pro.alvetro.components.presentation.canvas.elements.StyleableDrawableElement;
import pro.alvetro.components.presentation.canvas.elements.shape.DrawableShape;
import pro.alvetro.components.presentation.canvas.elements.text.DrawableText;
import pro.alvetro.components.presentation.canvas.skin.CanvasElementsList;
import pro.alvetro.components.presentation.canvas.skin.fader.compact.StdCompactFader;
import pro.alvetro.components.presentation.canvas.skin.rack.RackSkin;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.gui.andiamo.fader.AndiamoOutputFader;
import pro.alvetro.directout.gui.andiamo.fader.AndiamoStdCompactFader;
import pro.alvetro.domain.FX.modelFX.ChannelOutFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeOutFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo2DARackSkin extends RackSkin {

	private AndiamoStdCompactFader[] compactFaderOut;
	private AndiamoOutputFader[] popUpFaderOut;

	private CSSHelper helper;

	public Andiamo2DARackSkin(final VirtualDeviceFX virtualDeviceFX) {
		super(virtualDeviceFX, Andiamo2DARackSkin.class.getClassLoader().getResource("svg/Andiamo2.DA.svg"));

		// The overlay starts hidden; initListeners later sets it from the muteAll property.
		getLayer("muteall").setVisible(false);
	}

	@Override
	protected void initElements() {
		// Both arrays hold 32 slots. The da layer is expected to have exactly 32 non-text
		// elements, since more would overflow the arrays and the listener loops dereference every
		// slot.
		compactFaderOut = new AndiamoStdCompactFader[32];
		popUpFaderOut = new AndiamoOutputFader[32];

		helper = CSSHelper.getInstance();
		final ObjectProperty<Color> textFill = helper.highContrastTextFillProperty();

		final VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();

		final String[] layersOut = new String[] {"da"};
		int faderIndex = 0;
		for(final String layerName : layersOut) {
			final DrawableLayer group = getLayer(layerName);
			final DrawableElement[] elements = group.getElements();
			for(int i = 0; i < elements.length; i++) {
				final DrawableElement el = elements[i];
				// Text in the layer only gets the high-contrast fill; every other element must be
				// a DrawableShape and is replaced by a fader.
				if(el instanceof DrawableText) {
					((DrawableText)el).fillProperty().bind(textFill);
				} else {
					final DrawableShape shape = (DrawableShape)el;

					final Rectangle2D bounds = shape.getBounds();

					final AndiamoStdCompactFader compactFader;
					final AndiamoOutputFader pop;

					// faderIndex counts shapes only. With a text element at position 0, the shape
					// at position 1 gets channel 0 of the first output channel type.
					final ChannelOutFX channelOut = ((ChannelTypeOutFX)virtualDeviceFX.getChannelTypeOutList().get(0)).getCompleteChannelOutList().get(faderIndex);
					compactFader = new AndiamoStdCompactFader(channelOut);
					pop = new AndiamoOutputFader(channelOut);

					// Scales the fader to the placeholder's height: a 60 px high shape and a 120
					// px fader give scale 0.5.
					final double scale = bounds.getHeight() / compactFader.getHeight();
					compactFader.setScale(scale);

					compactFader.relocate(bounds.getMinX(), bounds.getMinY());

					// Replacing the element at the same index keeps the layer's drawing order.
					group.setElement(i, compactFader);

					popUpFaderOut[faderIndex] = pop;
					compactFaderOut[faderIndex++] = compactFader;
				}
			}
		}

		// The first element of da_channel becomes outputTextIndicators entry 0, which the hover
		// and reset code below rewrites.
		final DrawableText daText = (DrawableText)getLayer("da_channel").getElements()[0];
		outputTextIndicators.add(daText);
	}

	@Override
	protected void initListeners() {
		final VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();

		final PropertyFX muteAllProperty = virtualDeviceFX.getProperty("muteAll");
		final PropertyFX gainEnabledProperty = virtualDeviceFX.getProperty("gainEnabled");

		final DrawableElement muteall = getLayer("muteall");

		InvalidationListener invalidationListener = o -> {
			enableFadersSelection(muteAllProperty.getValue().equals(false) && gainEnabledProperty.getValue().equals(true));
			setMuteAllVisible(muteAllProperty.getValue().equals(true));
		};
		// Held strongly here because the property keeps only a weak wrapper, so an otherwise
		// unreferenced lambda could be collected and stop firing.
		storeStrongReference(invalidationListener);
		muteAllProperty.valueProperty().addListener(new WeakInvalidationListener(invalidationListener));

		// gainEnabled changes affect selection only; overlay visibility follows muteAll alone.
		invalidationListener = o -> {
			enableFadersSelection(muteAllProperty.getValue().equals(false) && gainEnabledProperty.getValue().equals(true));
		};
		storeStrongReference(invalidationListener);
		gainEnabledProperty.valueProperty().addListener(new WeakInvalidationListener(invalidationListener));

		// Clicking the visible overlay only clears muteAll; the muteAll listener then hides the
		// overlay and re-enables selection if gain is on.
		muteall.addEventHandler(MouseEvent.MOUSE_CLICKED, (EventHandler<MouseEvent>)event -> {
			if(muteall.intersectsEvent(event) && muteall.isVisible()) { // click on the visible "mute all" overlay clears mute all
				event.consume();
				muteAllProperty.setValue(false);
			}
		});

		final DrawableText da = (DrawableText)outputTextIndicators.get(0);

		for(final AndiamoStdCompactFader cf : compactFaderOut) {
			final StdCompactFader<?> finalCf = cf;
			final DrawableElement back = finalCf.getLayer("back");
			back.addEventHandler(MouseEvent.MOUSE_MOVED, (EventHandler<MouseEvent>)event -> {
				// The hover label is left unchanged while muted or while gain is off.
				if(muteAllProperty.getValue().equals(true) || gainEnabledProperty.getValue().equals(false)) {
					return;
				}
				if(back.intersectsEvent(event)) {
					da.setText("D/A " + finalCf.getChannelNumber());
					// A foreground refresh is needed because da_channel is drawn on the foreground
					// canvas, as set in assignLayersToCanvas.
					getContainer().requestForegroundRefresh();
				}
			});
		}

		// Any move not over a fader back resets the label to plain D/A; the per-fader handlers
		// above set the channel text.
		addEventHandler(MouseEvent.MOUSE_MOVED, (EventHandler<MouseEvent>)event -> {
			for(final AndiamoStdCompactFader cf : compactFaderOut) {
				final StdCompactFader<?> finalCf = cf;
				final DrawableElement back = finalCf.getLayer("back");
				if(back.intersectsEvent(event)) {
					return;
					}
			}

			da.setText("D/A");
			getContainer().requestForegroundRefresh();
		});

		for(int i = 0; i < compactFaderOut.length; i++) {
			final StdCompactFader<?> finalCf = compactFaderOut[i];
			final DrawableShape back = ((DrawableShape)(finalCf.getLayer("back").getElements()[0]));
			final AndiamoOutputFader popUpFader = popUpFaderOut[i];

			back.addEventHandler(MouseEvent.MOUSE_CLICKED, (EventHandler<MouseEvent>)event -> {
				// The popup opens only on a single primary click inside the back shape.
				if(!back.intersectsEvent(event) || !event.getButton().equals(MouseButton.PRIMARY) || event.getClickCount() != 1) {
					return;
				}
				// The popup also needs the overlay hidden, gain enabled and the event not already
				// consumed.
				if(!isMuteAllVisible() && gainEnabledProperty.getValue().equals(true) && !event.isConsumed()) {
					GUIHelper.showFaderPopUp(getContainer(), popUpFader, back, finalCf.getChannelNumber());
				}
			});
		}

		// Brings the overlay and selection in line with the current values, since the listeners
		// fire only on later changes.
		setMuteAllVisible((Boolean)muteAllProperty.getValue());
		enableFadersSelection(muteAllProperty.getValue().equals(false) && gainEnabledProperty.getValue().equals(true));
	}

	@Override
	protected void initColors() {
		super.initColors();
		// These null checks let the skin work with artwork that lacks either label layer.
		if(getLayer("ad_channel") != null) {
			final StyleableDrawableElement adText = getStyleableElement("ad_channel", 0);
			adText.fillProperty().bind(helper.highContrastTextFillProperty());
		}
		if(getLayer("da_channel") != null) {
			final StyleableDrawableElement daText = getStyleableElement("da_channel", 0);
			daText.fillProperty().bind(helper.highContrastTextFillProperty());
		}
	}

	public void setMuteAllVisible(final boolean visible) {
		getLayer("muteall").setVisible(visible);
		if(getContainer() != null) {
			getContainer().requestForegroundRefresh();
		}
	}

	public boolean isMuteAllVisible() {
		return getLayer("muteall").isVisible();
	}

	/**
	 * Also resets the label to D/A on every call, so any change of muteAll or gainEnabled clears a
	 * channel number shown.
	 */
	private void enableFadersSelection(final boolean enable) {
		if(!enable) {
			for(final StdCompactFader<?> f : compactFaderOut) {
				f.setSelectionEnabled(false);
			}
		} else {
			for(final StdCompactFader<?> f : compactFaderOut) {
				f.setSelectionEnabled(true);
			}
		}

		((DrawableText)outputTextIndicators.get(0)).setText("D/A");

		// The refresh is skipped while no container is set.
		if(getContainer() != null) {
			getContainer().requestForegroundRefresh();
		}
	}

	@Override
	public void assignLayersToCanvas(final CanvasElementsList backgroundElements, final CanvasElementsList realtimeElements, final CanvasElementsList foregroundElements) {
		// The label and overlay go on the foreground canvas, and each fader adds its own layers to
		// the three lists.
		foregroundElements.addLayers(this, "da_channel", "muteall");
		for(final AndiamoStdCompactFader cf : compactFaderOut) {
			cf.assignLayersToCanvas(backgroundElements, realtimeElements, foregroundElements);
		}
	}

}
