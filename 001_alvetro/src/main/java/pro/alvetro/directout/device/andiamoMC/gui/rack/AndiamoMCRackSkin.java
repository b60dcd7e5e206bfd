/*
 * Draws an Andiamo.MC rack from an SVG, replacing the placeholder shapes in the "ad" and "da"
 * layers with compact faders for the input and output channels. initElements builds each compact
 * fader together with a pop-up fader for the same channel and stores them at the same index of
 * parallel arrays. initListeners ties the device's "muteAll" and "gainEnabled" properties to the
 * mute-all overlay and to output fader selection, shows the hovered channel number in the A/D and
 * D/A labels, and opens the matching pop-up on a single primary click. assignLayersToCanvas then
 * splits the labels, the overlay and each fader's layers across the canvas lists.
 */
package pro.alvetro.directout.device.andiamoMC.gui.rack;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.property.ObjectProperty;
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
import pro.alvetro.directout.gui.andiamo.fader.AndiamoMICInputFader;
import pro.alvetro.directout.gui.andiamo.fader.AndiamoOutputFader;
import pro.alvetro.directout.gui.andiamo.fader.AndiamoStdCompactFader;
import pro.alvetro.domain.FX.modelFX.ChannelInFX;
import pro.alvetro.domain.FX.modelFX.ChannelOutFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * a basic visualizer for an Andiamo.MC rack.
 *
 */
public class AndiamoMCRackSkin extends RackSkin {

	/**
	 * Index j of compactFaderIn holds the same channel as index j of popUpFaderIn, and the same
	 * pairing holds for the output arrays; slots are filled in the order the placeholder shapes
	 * appear in their layer.
	 */
	private AndiamoStdCompactFader[] compactFaderIn;
	private AndiamoStdCompactFader[] compactFaderOut;

	private AndiamoMICInputFader[] popUpFaderIn;
	private AndiamoOutputFader[] popUpFaderOut;

	private CSSHelper helper;
	
	public AndiamoMCRackSkin(VirtualDeviceFX virtualDeviceFX) {
		super(virtualDeviceFX, AndiamoMCRackSkin.class.getClassLoader().getResource("svg/Andiamo.MC.svg"));
		// The overlay starts hidden; initListeners later sets its visibility from the muteAll
		// property.
		getLayer("muteall").setVisible(false);
	}

	protected void initElements() {

		this.compactFaderIn = new AndiamoStdCompactFader[32];
		this.compactFaderOut = new AndiamoStdCompactFader[32];
		
		this.popUpFaderIn = new AndiamoMICInputFader[32];
		this.popUpFaderOut = new AndiamoOutputFader[32];
		
		this.helper = CSSHelper.getInstance();
		ObjectProperty<Color> textFill = helper.highContrastTextFillProperty();

		VirtualDeviceFX virtualDeviceFX = (VirtualDeviceFX) getVirtualDeviceFX();

		{
			// Text elements in the layer only get the high-contrast fill; every other element is
			// treated as a fader placeholder shape.
			final String[] layersIn = { "ad" };

			// j counts only placeholders, so it drifts from the element index i: with elements
			// [text, shape, shape] the shape at i=1 becomes channel 0.
			int j = 0;
			for (String l : layersIn) {
				DrawableLayer group = getLayer(l);
				DrawableElement[] elements = group.getElements();
				for (int i = 0; i < elements.length; i++) {
					DrawableElement el = elements[i];
					if (el instanceof DrawableText) {
						((DrawableText) el).fillProperty().bind(textFill);
					} else {
						DrawableShape shape = (DrawableShape) el;
						Rectangle2D bounds = shape.getBounds();
						// Channels come from the first input channel type only, taken in list
						// order.
						ChannelInFX pro1 = virtualDeviceFX.getChannelTypeInList().get(0).getCompleteChannelInList().get(j);
						AndiamoStdCompactFader compactFader = new AndiamoStdCompactFader(pro1);
						compactFader.setMicrophonic(true);
						AndiamoMICInputFader pop = new AndiamoMICInputFader(pro1);
						
						
						// Scales the fader to the placeholder's height, e.g. a 60-high placeholder
						// and a 120-high fader give 0.5; it is then moved to the placeholder's
						// top-left corner.
						double scale = bounds.getHeight() / compactFader.getHeight();
						compactFader.setScale(scale);
						compactFader.relocate(bounds.getMinX(), bounds.getMinY());
						// Putting the fader at the placeholder's index makes it draw in the
						// placeholder's place within the layer.
						group.setElement(i, compactFader);
						this.popUpFaderIn[j] = pop;
						this.compactFaderIn[j++] = compactFader;
					}
				}
			}

		}
		{
			final String[] layersOut = { "da" };

			int j = 0;
			for (String l : layersOut) {
				DrawableLayer group = getLayer(l);
				DrawableElement[] elements = group.getElements();
				for (int i = 0; i < elements.length; i++) {
					DrawableElement el = elements[i];
					if (el instanceof DrawableText) {
						((DrawableText) el).fillProperty().bind(textFill);
					} else {
						DrawableShape shape = (DrawableShape) el;
						Rectangle2D bounds = shape.getBounds();
						// Same mapping as the input loop, but from the first output channel type
						// and without the microphonic flag.
						ChannelOutFX pro1 = virtualDeviceFX.getChannelTypeOutList().get(0).getCompleteChannelOutList().get(j);
						AndiamoStdCompactFader compactFader = new AndiamoStdCompactFader(pro1);
						AndiamoOutputFader pop = new AndiamoOutputFader(pro1);
						
						double scale = bounds.getHeight() / compactFader.getHeight();
						compactFader.setScale(scale);
						compactFader.relocate(bounds.getMinX(), bounds.getMinY());
						group.setElement(i, compactFader);
						  
						this.popUpFaderOut[j] = pop;
						this.compactFaderOut[j++] = compactFader;
						
					}
				}
			}

		}
		
		

		// The first element of each channel layer is the label that later shows the hovered
		// channel; the hover handlers read it back at index 0.
		this.inputTextIndicators.add((DrawableText) getLayer("ad_channel").getElements()[0]);
		this.outputTextIndicators.add((DrawableText) getLayer("da_channel").getElements()[0]);

	}

	protected void initListeners() {
		VirtualDeviceFX stereoVirtualDeviceFX = (VirtualDeviceFX) getVirtualDeviceFX();
		PropertyFX muteAllProperty = stereoVirtualDeviceFX.getProperty("muteAll");
		PropertyFX gainEnabledProperty = stereoVirtualDeviceFX.getProperty("gainEnabled");

		DrawableElement muteall = getLayer("muteall");
		InvalidationListener invalidationListener;
		// Output faders are selectable only while muteAll is false and gainEnabled is true; this
		// listener also shows or hides the overlay.
		invalidationListener = observable -> {
			enableFadersSelection(muteAllProperty.getValue().equals(false) && gainEnabledProperty.getValue().equals(true));
			setMuteAllVisible(muteAllProperty.getValue().equals(true));
		};
		// The listener is added only through a weak wrapper, so the strong reference keeps it from
		// being garbage collected, which would silently stop the updates.
		storeStrongReference(invalidationListener);
		muteAllProperty.valueProperty().addListener(new WeakInvalidationListener(invalidationListener));

		invalidationListener = observable -> {
			enableFadersSelection(muteAllProperty.getValue().equals(false) && gainEnabledProperty.getValue().equals(true));
		};
		storeStrongReference(invalidationListener);
		gainEnabledProperty.valueProperty().addListener(new WeakInvalidationListener(invalidationListener));

		// A click on the visible overlay clears muteAll, which through the listener above hides it
		// and may re-enable the output faders; consuming the event keeps output faders from
		// opening a pop-up on the same click.
		muteall.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
			if (muteall.intersectsEvent(event) && muteall.isVisible()) {
				event.consume();
				muteAllProperty.setValue(false);
			}
		});

		
		
		DrawableText ad = (DrawableText) inputTextIndicators.get(0);
		for (AndiamoStdCompactFader f : compactFaderIn) {
			StdCompactFader<?> cf = f;
			DrawableElement back = cf.getLayer("back");
			back.addEventHandler(MouseEvent.MOUSE_MOVED, (MouseEvent event) -> {
				if (back.intersectsEvent(event)) {
					// Shows e.g. "A/D 5" while the pointer is over the fifth input fader's
					// background.
					ad.setText("A/D " + cf.getChannelNumber());
					getContainer().requestForegroundRefresh();
				}
			});
		}

		DrawableText da = (DrawableText) outputTextIndicators.get(0);
		for (AndiamoStdCompactFader f : compactFaderOut) {
			StdCompactFader<?> cf = f;
			DrawableElement back = cf.getLayer("back");
			back.addEventHandler(MouseEvent.MOUSE_MOVED, (MouseEvent event) -> {
				// While muted or with gain disabled, hovering an output fader leaves the D/A label
				// as it is.
				if (muteAllProperty.getValue().equals(true) || gainEnabledProperty.getValue().equals(false)) {
					
				} else {
					if (back.intersectsEvent(event)) {
						da.setText("D/A " + cf.getChannelNumber());
						getContainer().requestForegroundRefresh();
					}
					
				}
			});
		}

		
		
		// reset the channel labels when the mouse is outside every fader
		this.addEventHandler(MouseEvent.MOUSE_MOVED, (MouseEvent event) -> {
			// Returns early if the pointer is over any input fader, so the plain "A/D" label comes
			// back only outside all of them.
			for (int i = 0; i < compactFaderIn.length; i++) {
				StdCompactFader<?> cf = compactFaderIn[i];
				DrawableElement back = cf.getLayer("back");
				if (back.intersectsEvent(event)) {
					return;
				}
			}
			ad.setText("A/D");
			getContainer().requestForegroundRefresh();
		});
		
		this.addEventHandler(MouseEvent.MOUSE_MOVED, (MouseEvent event) -> {
			for (int i = 0; i < compactFaderOut.length; i++) {
				StdCompactFader<?> cf = compactFaderOut[i];
				DrawableElement back = cf.getLayer("back");
				if (back.intersectsEvent(event)) {
					return;
				}
			}
			da.setText("D/A");
			getContainer().requestForegroundRefresh();
		});
		
		
		

		// popUpFaderIn[i] belongs to the same channel as compactFaderIn[i], so each click opens
		// that channel's pop-up.
		for (int i = 0; i < compactFaderIn.length; i++) {
			StdCompactFader<?> cf = compactFaderIn[i];
			DrawableLayer back = (DrawableLayer) cf.getLayer("back");
			DrawableShape shape = (DrawableShape) back.getElements()[0] ;
			AndiamoMICInputFader popUpFader = popUpFaderIn[i];
			shape.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
				if (shape.intersectsEvent(event)) {
					if (event.getButton().equals(MouseButton.PRIMARY)) {
						if (event.getClickCount() == 1) {
							GUIHelper.showFaderPopUp(getContainer(), popUpFader, shape, cf.getChannelNumber());

						}
					}
				}
			});
		}
		
		for (int i = 0; i < compactFaderOut.length; i++) {
			StdCompactFader<?> cf = compactFaderOut[i];
			DrawableLayer back = (DrawableLayer) cf.getLayer("back");
			DrawableShape shape = (DrawableShape) back.getElements()[0] ;
			AndiamoOutputFader popUpFader = popUpFaderOut[i];
			shape.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
				
				if (shape.intersectsEvent(event)) {
					if (event.getButton().equals(MouseButton.PRIMARY)) {
						// Output pop-ups also need the overlay hidden, gain enabled and the event
						// not consumed, for example by the overlay's handler.
						if (event.getClickCount() == 1 && !this.isMuteAllVisible() && gainEnabledProperty.getValue().equals(true) && !event.isConsumed()) {
							GUIHelper.showFaderPopUp(getContainer(), popUpFader, shape, cf.getChannelNumber());
							
						}
					}
				}
			});
		}

		// Listeners fire only on later changes, so the overlay and selection state are set once
		// here from the current values.
		this.setMuteAllVisible((Boolean) muteAllProperty.getValue());
		enableFadersSelection(muteAllProperty.getValue().equals(false) && gainEnabledProperty.getValue().equals(true));

	}

	@Override
	protected void initColors() {
		super.initColors();

		// The channel labels are bound only when their layers exist in the SVG.
		if (this.getLayer("ad_channel") != null) {
			StyleableDrawableElement adText = this.getStyleableElement("ad_channel", 0);
			adText.fillProperty().bind(helper.highContrastTextFillProperty());
		}

		if (this.getLayer("da_channel") != null) {
			StyleableDrawableElement daText = this.getStyleableElement("da_channel", 0);
			daText.fillProperty().bind(helper.highContrastTextFillProperty());
		}
	}

	/**
	 * The overlay is a foreground layer, so only a foreground refresh is requested; there is no
	 * container to refresh before the skin is attached.
	 */
	public void setMuteAllVisible(boolean visible) {
		this.getLayer("muteall").setVisible(visible);
		if (getContainer() != null)
			getContainer().requestForegroundRefresh();
	}

	/**
	 * Reads the overlay's visibility, which is what the output click handlers test instead of the
	 * muteAll property.
	 */
	public boolean isMuteAllVisible() {
		return this.getLayer("muteall").isVisible();
	}

	/**
	 * Only output faders are switched; input faders stay selectable whatever muteAll or
	 * gainEnabled hold.
	 */
	private void enableFadersSelection(boolean enable) {

		if (!enable) {
			for (StdCompactFader<?> f : this.compactFaderOut) {
				f.setSelectionEnabled(false);
			}
		} else {
			for (StdCompactFader<?> f : this.compactFaderOut) {
				f.setSelectionEnabled(true);
			}
		}
		((DrawableText) outputTextIndicators.get(0)).setText("D/A");
		if (getContainer() != null)
			getContainer().requestForegroundRefresh();
		

	}

	@Override
	public void assignLayersToCanvas(CanvasElementsList backgroundElements, CanvasElementsList realtimeElements,
			CanvasElementsList foregroundElements) {
		// Labels and overlay go to the foreground list, matching the foreground refreshes
		// requested after they change.
		foregroundElements.addLayers(this, "ad_channel", "da_channel", "muteall");

		// Each fader places its own layers, so its real-time parts can redraw without the rest of
		// the rack.
		for (AndiamoStdCompactFader cf : compactFaderIn) {
			cf.assignLayersToCanvas(backgroundElements, realtimeElements, foregroundElements);
		}

		for (AndiamoStdCompactFader cf : compactFaderOut) {
			cf.assignLayersToCanvas(backgroundElements, realtimeElements, foregroundElements);
		}
	}
}
