/*
 * Draws an Andiamo rack from an SVG image and turns its channel outlines into live faders.
 * initElements swaps each outline shape in the "ad" and "da" layers for a compact fader scaled to
 * fit. Input faders take channels in order from the first input channel type, and output faders
 * from the first output channel type, each output also paired with a pop-up fader. initListeners
 * ties the muteAll and gainEnabled properties to the mute-all overlay, to whether output faders
 * can be selected or opened, and to the "D/A" hover label. assignLayersToCanvas places the label
 * and overlay layers and every fader's layers on the canvas lists.
 */
package pro.alvetro.directout.device.andiamo.gui.rack;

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
import pro.alvetro.directout.gui.andiamo.fader.AndiamoOutputFader;
import pro.alvetro.directout.gui.andiamo.fader.AndiamoStdCompactFader;
import pro.alvetro.domain.FX.modelFX.ChannelInFX;
import pro.alvetro.domain.FX.modelFX.ChannelOutFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeInFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeOutFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AndiamoRackSkin extends RackSkin {

	/**
	 * Fixed at 32 slots each, so the SVG layers must hold no more outline shapes than that.
	 */
	private AndiamoStdCompactFader[] compactFaderIn;
	private AndiamoStdCompactFader[] compactFaderOut;
	/**
	 * popUpFaderOut[i] belongs to compactFaderOut[i] and to the same output channel.
	 */
	private AndiamoOutputFader[] popUpFaderOut;
	private CSSHelper helper;

	public AndiamoRackSkin(VirtualDeviceFX virtualDevice) {
		super(virtualDevice, AndiamoRackSkin.class.getClassLoader().getResource("svg/Andiamo 2.svg"));

		// The overlay starts hidden; initListeners later shows it to match muteAll.
		getLayer("muteall").setVisible(false);
	}

	protected void initElements() {
		compactFaderIn = new AndiamoStdCompactFader[32];
		compactFaderOut = new AndiamoStdCompactFader[32];
		popUpFaderOut = new AndiamoOutputFader[32];
		helper = CSSHelper.getInstance();
		ObjectProperty<Color> textFill = helper.highContrastTextFillProperty();
		VirtualDeviceFX virtualDevice = getVirtualDeviceFX();

		// inputs
		{
			// cnt counts only shapes, so text elements in the layer don't use up a channel index.
			int cnt=0;
			String[] layerNamesIn = new String[] { "ad" };
			for (String layerIn : layerNamesIn) {
				DrawableLayer g = getLayer(layerIn);
				DrawableElement[] elementsIn = g.getElements();
				for (int i = 0; i < elementsIn.length; i++) {
					DrawableElement e = elementsIn[i];
					if (e instanceof DrawableText) {
						((DrawableText) e).fillProperty().bind(textFill);
					} else {
						DrawableShape ds = (DrawableShape) e;
						Rectangle2D b = ds.getBounds();
						ChannelInFX channelIn = ((ChannelTypeInFX)virtualDevice.getChannelTypeInList().get(0)).getCompleteChannelInList().get(cnt);
						AndiamoStdCompactFader cf = new AndiamoStdCompactFader(channelIn);
						cf.setSelectionEnabled(false);
						// The scale fits the fader to the outline height: a 40 px outline and an
						// 80 px fader give 0.5. relocate then puts the fader's origin at the
						// outline's top-left corner.
						double s = b.getHeight() / cf.getHeight();
						cf.setScale(s);
						cf.relocate(b.getMinX(), b.getMinY());
						// The fader replaces the outline at the same index, so it is drawn as part
						// of the layer.
						g.setElement(i, cf);
						compactFaderIn[cnt++] = cf;
					}
				}
			}
		}

		// outputs
		{
			int cnt=0;
			String[] layerNamesOut = new String[] { "da" };
			for (String layerOut : layerNamesOut) {
				DrawableLayer g = getLayer(layerOut);
				DrawableElement[] elementsOut = g.getElements();
				for (int i = 0; i < elementsOut.length; i++) {
					DrawableElement e = elementsOut[i];
					if (e instanceof DrawableText) {
						((DrawableText) e).fillProperty().bind(textFill);
					} else {
						DrawableShape ds = (DrawableShape) e;
						Rectangle2D b = ds.getBounds();
						// As with inputs, the n-th shape gets the n-th output channel.
						ChannelOutFX channelOut = ((ChannelTypeOutFX)virtualDevice.getChannelTypeOutList().get(0)).getCompleteChannelOutList().get(cnt);
						AndiamoStdCompactFader cf = new AndiamoStdCompactFader(channelOut);
						// The pop-up fader is not placed in any layer; it is only shown by the
						// click handler in initListeners.
						AndiamoOutputFader cfPop = new AndiamoOutputFader(channelOut);
						double s = b.getHeight() / cf.getHeight();
						cf.setScale(s);
						cf.relocate(b.getMinX(), b.getMinY());
						g.setElement(i, cf);
						popUpFaderOut[cnt] = cfPop;
						compactFaderOut[cnt++] = cf;
					}
				}
			}
		}

		// Only the first element of "da_channel" is kept; the hover handlers rewrite its text.
		outputTextIndicators.add((DrawableText) getLayer("da_channel").getElements()[0]);
	}

	protected void initListeners() {
		VirtualDeviceFX virtualDevice = getVirtualDeviceFX();

		PropertyFX muteAll = virtualDevice
				.getProperty("muteAll");

		PropertyFX gainEnabled = virtualDevice
				.getProperty("gainEnabled");

		DrawableElement muteAllElement = getLayer("muteall");


		// A muteAll change updates both the overlay and selection, while a gainEnabled change
		// below only updates selection. Selection is enabled only when muteAll is false and
		// gainEnabled is true.
		InvalidationListener topologyListener = observable -> {
			enableFadersSelection(muteAll.getValue().equals(false) && gainEnabled.getValue().equals(true));
			setMuteAllVisible(muteAll.getValue().equals(true));
		};
		// WeakInvalidationListener holds its listener weakly, so the strong reference stored here
		// keeps it from being collected while the skin lives.
		storeStrongReference(topologyListener);
		muteAll.valueProperty().addListener(new WeakInvalidationListener(topologyListener));

		InvalidationListener topologyListener1 = observable -> {
			enableFadersSelection(muteAll.getValue().equals(false) && gainEnabled.getValue().equals(true));
		};
		storeStrongReference(topologyListener1);
		gainEnabled.valueProperty().addListener(new WeakInvalidationListener(topologyListener1));

		// Clicking the visible overlay clears muteAll, and the listener above then hides the
		// overlay. The consumed flag is checked by the fader click handler below.
		muteAllElement.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
			if(muteAllElement.intersectsEvent(event) && muteAllElement.isVisible()) {
				event.consume();
				muteAll.setValue(false);
			}
		});

		DrawableText da = (DrawableText)outputTextIndicators.get(0);
		for (AndiamoStdCompactFader sf : compactFaderOut) {
			StdCompactFader<?> cf = sf;
			DrawableElement fader_d = cf.getLayer("back");
			// Hovering an output fader shows its channel number, for example "D/A 5" for channel
			// 5, but only while faders are selectable.
			fader_d.addEventHandler(MouseEvent.MOUSE_MOVED, event -> {
				if ( muteAll.getValue().equals(true) || gainEnabled.getValue().equals(false) )
					return;

				if ( fader_d.intersectsEvent(event) ) {
					da.setText("D/A "+ cf.getChannelNumber() );
					getContainer().requestForegroundRefresh();
				}
			});
		}
		// When the pointer moves over no output fader, this skin-wide handler resets the label to
		// plain "D/A".
		addEventHandler(MouseEvent.MOUSE_MOVED, event -> {
			for (AndiamoStdCompactFader sf : compactFaderOut) {
				StdCompactFader<?> cf = sf;
				DrawableElement fader_d = cf.getLayer("back");
				if (fader_d.intersectsEvent(event)) {
					return;
				}
			}
			da.setText("D/A");
			getContainer().requestForegroundRefresh();
		});
		for (int i = 0; i < compactFaderOut.length; i++) {
			StdCompactFader<?> cf = compactFaderOut[i];
			DrawableShape fader_d = (DrawableShape)cf.getLayer("back").getElements()[0];
			AndiamoOutputFader cfPop = popUpFaderOut[i];
			fader_d.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
				// A pop-up opens only for a single primary click on the fader's back shape, while
				// the overlay is hidden, gain is enabled and no other handler consumed the event.
				if ( fader_d.intersectsEvent(event) &&
						event.getButton().equals(MouseButton.PRIMARY) &&
						event.getClickCount() == 1 &&
						!isMuteAllVisible() &&
						gainEnabled.getValue().equals(true) && !event.isConsumed() ) {
					GUIHelper.showFaderPopUp(getContainer(), cfPop, fader_d, cf.getChannelNumber() );
				}
			});
		}

		// Applies the current property values once, since the listeners fire only on later
		// changes.
		setMuteAllVisible((boolean)muteAll.getValue());
		enableFadersSelection(muteAll.getValue().equals(false) && gainEnabled.getValue().equals(true));
	}

	@Override
	protected void initColors() {
		super.initColors();
		// Either label layer may be absent from the SVG, so each is bound only if present. This
		// relies on helper already being set by initElements.
		if ( getLayer("ad_channel") != null ) {
			StyleableDrawableElement adText = getStyleableElement("ad_channel",0);
			adText.fillProperty().bind(helper.highContrastTextFillProperty());
		}
		if ( getLayer("da_channel") != null ) {
			StyleableDrawableElement da = getStyleableElement("da_channel",0);
			da.fillProperty().bind(helper.highContrastTextFillProperty());
		}
	}

	public void setMuteAllVisible(boolean visible) {
		getLayer("muteall").setVisible(visible);
		// The container may not be attached yet during setup, so the refresh happens only when one
		// exists.
		if ( getContainer() != null )
			getContainer().requestForegroundRefresh();
	}

	public boolean isMuteAllVisible() {
		return getLayer("muteall").isVisible();
	}

	/**
	 * Applies one flag to every output fader; input faders stay as set in initElements. It also
	 * resets the label to "D/A" so a stale channel number isn't left showing.
	 */
	private void enableFadersSelection(boolean enable) {
		if ( !enable ) {
			for (AndiamoStdCompactFader sf : compactFaderOut) {
				StdCompactFader<?> f = sf;
				f.setSelectionEnabled(false);
			}
		} else {
			for (AndiamoStdCompactFader sf : compactFaderOut) {
				StdCompactFader<?> f = sf;
				f.setSelectionEnabled(true);
			}
		}
		((DrawableText)outputTextIndicators.get(0)).setText("D/A");
		if ( getContainer() != null )
			getContainer().requestForegroundRefresh();
	}

	public void assignLayersToCanvas(
			CanvasElementsList backgroundElements,
			CanvasElementsList realtimeElements,
			CanvasElementsList foregroundElements
	) {
		// The label and overlay layers go to the foreground list, and each fader then adds its own
		// layers to the three lists.
		foregroundElements.addLayers(this, "ad_channel", "da_channel", "muteall");

		for(AndiamoStdCompactFader cf : compactFaderIn){
			cf.assignLayersToCanvas(backgroundElements, realtimeElements, foregroundElements);
		}
		for(AndiamoStdCompactFader cf : compactFaderOut){
			cf.assignLayersToCanvas(backgroundElements, realtimeElements, foregroundElements);
		}
	}
}
