/*
 * Loads the "svg/Andiamo2Home.svg" skin and, in init, replaces the non-text shapes of the "ad" and
 * "da" layers with compact faders for the first input and output channel types, scaled and placed
 * on each shape's bounds. Each output shape also gets a paired pop-up fader at the same array
 * index. setListeners then keeps the output faders in step with the home's mute all trigger and
 * the "muteAll" and "gainEnabled" properties, and opens the pop-up on a single primary click.
 * Listeners are attached through weak wrappers while the lambdas themselves sit in the refs set,
 * so they live exactly as long as this skin. assignLayersToCanvas registers the text layers and
 * then delegates to every fader.
 */
package pro.alvetro.directout.device.andiamo2.gui.home;

import java.util.HashSet;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.WeakChangeListener;
import javafx.event.EventHandler;
import javafx.geometry.Rectangle2D;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

import pro.alvetro.components.css.CSSHelper;
import pro.alvetro.components.presentation.canvas.elements.DrawableElement;
import pro.alvetro.components.presentation.canvas.elements.DrawableLayer;
import pro.alvetro.components.presentation.canvas.elements.shape.DrawableShape;
import pro.alvetro.components.presentation.canvas.elements.text.DrawableText;
import pro.alvetro.components.presentation.canvas.skin.CanvasElementsList;
import pro.alvetro.components.presentation.canvas.skin.Skin;
import pro.alvetro.components.presentation.canvas.skin.fader.compact.StdCompactFader;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.util.RefsHolder;
import pro.alvetro.directout.gui.andiamo.fader.AndiamoOutputFader;
import pro.alvetro.directout.gui.andiamo.fader.AndiamoStdCompactFader;
import pro.alvetro.domain.FX.modelFX.ChannelInFX;
import pro.alvetro.domain.FX.modelFX.ChannelOutFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFXComponent;

/**
 * Andiamo2Home's faders skin.
 */
public class Andiamo2HomeSkin extends Skin implements VirtualDeviceFXComponent, RefsHolder {
    private final VirtualDeviceFX virtualDeviceFX;
    /**
     * Both fader arrays and the pop-up array have 32 slots, indexed by channel order j; a layer
     * with more than 32 shapes would throw ArrayIndexOutOfBoundsException in init.
     */
    private final AndiamoStdCompactFader[] compactFaderIn;
    private final AndiamoStdCompactFader[] compactFaderOut;
    private final AndiamoOutputFader[] popUpOutputFaders;
    private final Andiamo2Home home;

    private CSSHelper helper;

    private HashSet<Object> refs;

    public Andiamo2HomeSkin(Andiamo2Home home) {
        /* supply url to skin svg */
        super(Andiamo2HomeSkin.class.getClassLoader().getResource("svg/Andiamo2Home.svg"));
        this.home = home;
        virtualDeviceFX = this.home.getVirtualDeviceFX();
        compactFaderIn = new AndiamoStdCompactFader[32];
        compactFaderOut = new AndiamoStdCompactFader[32];
        popUpOutputFaders = new AndiamoOutputFader[32];
        // init must run before setListeners, which reads the output fader arrays that init fills.
        init();
        setListeners();
    }

    /**
     * Replaces the shapes of the "ad" and "da" layers with compact faders and binds the text fill of the
     * "ad_text" and "da_text" layers to the high contrast fill.
     */
    private void init() {
        helper = CSSHelper.getInstance();
        String[] layersIn = new String[]{"ad"};
        // j counts only replaced shapes, so text elements interleaved in the layer do not consume
        // channel indices.
        int j = 0;
        for (String l : layersIn) {
            DrawableLayer group = this.getLayer(l);
            DrawableElement[] elements = group.getElements();

            for (int i = 0; i < elements.length; i++) {
                DrawableElement el = elements[i];
                // Text elements stay in place; every other element is cast to DrawableShape, so
                // any other element type would throw ClassCastException.
                if (!(el instanceof DrawableText)) {
                    DrawableShape shape = (DrawableShape) el;
                    Rectangle2D bounds = shape.getBounds();
                    // The j-th shape takes the j-th channel of the first input channel type, e.g.
                    // the third non-text shape maps to channel index 2.
                    ChannelInFX channel = virtualDeviceFX.getChannelTypeInList().get(0).getCompleteChannelInList().get(j);
                    AndiamoStdCompactFader compactFader = new AndiamoStdCompactFader(channel);
                    // Input faders never allow selection; output fader selection is switched by
                    // enableFadersSelection.
                    compactFader.setSelectionEnabled(false);
                    /* Scale the fader to the shape's height before placing it */
                    double scale = bounds.getHeight() / compactFader.getHeight();
                    // For example, a shape 40 high and a fader 200 high give a scale of 0.2.
                    compactFader.setScale(scale);
                    compactFader.relocate(bounds.getMinX(), bounds.getMinY());
                    // Replacing at index i keeps the fader at the shape's position in the layer's
                    // drawing order.
                    group.setElement(i, compactFader);
                    compactFaderIn[j++] = compactFader;
                }
            }
        }
        String[] layersOut = new String[]{"da"};
        j = 0;
        for (String l : layersOut) {
            DrawableLayer group = this.getLayer(l);
            DrawableElement[] elements = group.getElements();

            for (int i = 0; i < elements.length; i++) {
                DrawableElement el = elements[i];
                if (!(el instanceof DrawableText)) {
                    DrawableShape shape = (DrawableShape) el;
                    Rectangle2D bounds = shape.getBounds();
                    ChannelOutFX channel = virtualDeviceFX.getChannelTypeOutList().get(0).getCompleteChannelOutList().get(j);
                    AndiamoStdCompactFader compactFader = new AndiamoStdCompactFader(channel);
                    // A second fader for the same channel is shown in the pop-up; storing it at
                    // index j pairs it with compactFaderOut[j] in setListeners.
                    AndiamoOutputFader popUpFader = new AndiamoOutputFader(channel);
                    double scale = bounds.getHeight() / compactFader.getHeight();
                    compactFader.setScale(scale);
                    compactFader.relocate(bounds.getMinX(), bounds.getMinY());
                    group.setElement(i, compactFader);
                    popUpOutputFaders[j] = popUpFader;
                    compactFaderOut[j++] = compactFader;
                }
            }
        }

        // The text layers are optional; a missing layer is skipped rather than dereferenced.
        if (this.getLayer("ad_text") != null) {
            DrawableLayer adTextLayer = this.getLayer("ad_text");
            for (DrawableElement element : adTextLayer.getElements()) {
                if (element instanceof DrawableText) {
                    DrawableText text = (DrawableText) element;
                    // Once bound, the text fill follows the helper property, and setting it
                    // directly would throw because it is bound.
                    text.fillProperty().bind(helper.highContrastTextFillProperty());
                }
            }
        }

        if (this.getLayer("da_text") != null) {
            DrawableLayer daTextLayer = this.getLayer("da_text");
            for (DrawableElement element : daTextLayer.getElements()) {
                if (element instanceof DrawableText) {
                    DrawableText text = (DrawableText) element;
                    text.fillProperty().bind(helper.highContrastTextFillProperty());
                }
            }
        }
    }

    /**
     * Enables or disables selection on the output faders.
     */
    private void enableFadersSelection(boolean enable) {
        if (!enable) {
            for (AndiamoStdCompactFader f : compactFaderOut) {
                f.setSelectionEnabled(false);
            }
        } else {
            for (StdCompactFader<?> f : compactFaderOut) {
                f.setSelectionEnabled(true);
            }
        }
    }

    @Override
    public VirtualDeviceFX getVirtualDeviceFX() {
        return virtualDeviceFX;
    }

    private void setListeners() {
        // Both properties are read again inside each listener, so the handlers always see current
        // values.
        PropertyFX muteAllProperty = virtualDeviceFX.getProperty("muteAll");
        PropertyFX gainEnabledProperty = virtualDeviceFX.getProperty("gainEnabled");

        // Listens to the home's trigger rather than the property: mute all on shows every output
        // fader's mute in red, off shows it gray.
        ChangeListener<Boolean> muteAllListener = (observable, oldValue, newValue) -> {
            if (newValue) {
                for (StdCompactFader<?> cf : compactFaderOut) {
                    cf.setMuteRed();
                }
            } else {
                for (StdCompactFader<?> cf : compactFaderOut) {
                    cf.setMuteGray();
                }
            }
        };
        // The weak wrapper alone would let this lambda be garbage collected; storing it in refs
        // keeps it alive for as long as this skin exists.
        storeStrongReference(muteAllListener);
        home.getMuteAllTrigger().addListener(new WeakChangeListener<>(muteAllListener));

        InvalidationListener invalidationListener = observable -> {
            // Runs on any change of "muteAll" but acts only when it is false, letting each fader
            // refresh its own mute display.
            if (muteAllProperty.getValue().equals(false)) {
                for (StdCompactFader<?> cf : compactFaderOut) {
                    cf.onMuteChanged();
                }
            }
        };
        storeStrongReference(invalidationListener);
        muteAllProperty.valueProperty().addListener(new WeakInvalidationListener(invalidationListener));

        InvalidationListener invalidationListener1 = observable -> {
            for (StdCompactFader<?> cf : compactFaderOut) {
                // While "gainEnabled" is false, every output fader is disabled.
                cf.setDisabled(gainEnabledProperty.getValue().equals(false));
            }
        };
        storeStrongReference(invalidationListener1);
        gainEnabledProperty.valueProperty().addListener(new WeakInvalidationListener(invalidationListener1));

        // Selection is allowed only with mute all off and gain enabled, so the listener is added
        // to both properties. It runs only when one of them changes.
        InvalidationListener invalidationListener2 = observable ->
                enableFadersSelection(muteAllProperty.getValue().equals(false) && gainEnabledProperty.getValue().equals(true));
        storeStrongReference(invalidationListener2);
        muteAllProperty.valueProperty().addListener(new WeakInvalidationListener(invalidationListener2));
        gainEnabledProperty.valueProperty().addListener(new WeakInvalidationListener(invalidationListener2));

        for (int i = 0; i < compactFaderOut.length; i++) {
            StdCompactFader<?> cf = compactFaderOut[i];

            // The first element of each fader's "back" layer is the click target for opening the
            // pop-up.
            DrawableShape back = (DrawableShape) cf.getLayer("back").getElements()[0];
            // Copied into a final local per iteration so each handler opens the pop-up for its own
            // channel.
            final AndiamoOutputFader popUpFader = popUpOutputFaders[i];
            EventHandler<MouseEvent> handler = event -> {
                // Reacts to single primary clicks inside the back shape, and opens the pop-up only
                // under the same condition that enables selection.
                if( back.intersectsEvent(event) && event.getButton().equals(MouseButton.PRIMARY) && event.getClickCount() == 1) {
                    if(gainEnabledProperty.getValue().equals(true) && muteAllProperty.getValue().equals(false))
                        GUIHelper.showFaderPopUp(getContainer(), popUpFader, back, cf.getChannelNumber());
                }
            };
            back.addEventHandler(MouseEvent.MOUSE_CLICKED, handler);
        }
    }

    @Override
    public HashSet<Object> getStrongReferencesSet() {
        // The set is created lazily on the first call, so the first storeStrongReference in
        // setListeners creates it.
        if (refs == null) {
            refs = new HashSet<>();
        }
        return refs;
    }

    @Override
    public void assignLayersToCanvas(CanvasElementsList backgroundElements, CanvasElementsList realtimeElements,
                                     CanvasElementsList foregroundElements) {
        // Only the text layers belong to this skin's own canvas lists; each fader adds its own
        // layers to all three lists.
        backgroundElements.addLayers(this, "ad_text", "da_text");
        for (StdCompactFader<?> cf : compactFaderIn) {
            cf.assignLayersToCanvas(backgroundElements, realtimeElements, foregroundElements);
        }
        for (StdCompactFader<?> cf : compactFaderOut) {
            cf.assignLayersToCanvas(backgroundElements, realtimeElements, foregroundElements);
        }
    }
}
