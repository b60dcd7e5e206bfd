/*
 * Turns the shapes of an SVG home drawing into interactive faders for an Andiamo MC device. init
 * swaps every non-text shape in the "ad" layer for an input compact fader and every one in the
 * "da" layer for an output compact fader. It scales each fader to the shape's height and places it
 * at the shape's corner, and it pairs each compact fader with a pop-up fader for the same channel.
 * setListeners then links the output faders to the device's muteAll and gainEnabled properties and
 * to the home's mute-all trigger. It also attaches click handlers that open the pop-ups. Callers
 * finish by calling assignLayersToCanvas, which places the text layers and every fader's layers on
 * the three canvases.
 */
package pro.alvetro.directout.device.andiamoMC.gui.home;

import java.util.HashSet;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.WeakChangeListener;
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
import pro.alvetro.directout.gui.andiamo.fader.AndiamoMICInputFader;
import pro.alvetro.directout.gui.andiamo.fader.AndiamoOutputFader;
import pro.alvetro.directout.gui.andiamo.fader.AndiamoStdCompactFader;
import pro.alvetro.domain.FX.modelFX.ChannelInFX;
import pro.alvetro.domain.FX.modelFX.ChannelOutFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFXComponent;

/**
 * Both interfaces come with duties: it reports its VirtualDeviceFX, and it keeps strong references
 * to the listener lambdas it registers through weak wrappers.
 */
public class AndiamoMCHomeSkin extends Skin implements VirtualDeviceFXComponent, RefsHolder {

    private final VirtualDeviceFX virtualDeviceFX;
    /**
     * All four arrays share one index: slot n of compactFaderIn, popUpInputFaders and the input
     * channel list describe the same channel, and likewise for the output arrays.
     */
    private final AndiamoStdCompactFader[] compactFaderIn;
    private final AndiamoStdCompactFader[] compactFaderOut;
    private final AndiamoMICInputFader[] popUpInputFaders;
    private final AndiamoOutputFader[] popUpOutputFaders;
    private final AndiamoMCHome home;
    private HashSet<Object> refs;
    private CSSHelper helper;

    @Override
    public HashSet<Object> getStrongReferencesSet() {
        // The set is created lazily on first request, so a skin that never stores a reference
        // never allocates one.
        if(refs == null) {
            refs = new HashSet<>();
        }
        return refs;
    }

    public AndiamoMCHomeSkin(AndiamoMCHome home) {
        // The SVG is loaded through the class loader, so the path is resolved from the classpath
        // root and not relative to this package.
        super(AndiamoMCHomeSkin.class.getClassLoader().getResource("svg/AndiamoMCHome.svg"));
        this.home = home;
        virtualDeviceFX = home.getVirtualDeviceFX();
        // Sized for 32 channels each way. init fills one slot per non-text shape, so more than 32
        // shapes in a layer would throw ArrayIndexOutOfBoundsException. setListeners and
        // assignLayersToCanvas read every slot, so each layer has to supply 32.
        compactFaderIn = new AndiamoStdCompactFader[32];
        compactFaderOut = new AndiamoStdCompactFader[32];
        popUpInputFaders = new AndiamoMICInputFader[32];
        popUpOutputFaders = new AndiamoOutputFader[32];
        init();
        setListeners();
    }


    private void init() {
        helper = CSSHelper.getInstance();

        // index counts only the shapes that are replaced, not every element, so text elements
        // mixed into the layer do not shift the channel numbering.
        String[] layersIn = new String[] {"ad"};
        int index = 0;

        for (String layerName : layersIn) {
            DrawableLayer group = getLayer(layerName);
            DrawableElement[] elements = group.getElements();

            for (int i = 0 ; i < elements.length; i++) {
                DrawableElement element = elements[i];
                // Text elements stay as they are, and every other element is cast to
                // DrawableShape, so the layer may hold only text and shapes.
                if(element instanceof DrawableText) continue;

                DrawableShape shape = (DrawableShape) element;
                Rectangle2D bounds = shape.getBounds();
                // Channels always come from the first input channel type; the n-th non-text shape
                // maps to channel n, and get throws if that list has fewer entries than there are
                // shapes.
                ChannelInFX channelIn = virtualDeviceFX.getChannelTypeInList().get(0).getCompleteChannelInList().get(index);

                final AndiamoStdCompactFader compactFader = new AndiamoStdCompactFader(channelIn);
                compactFader.setMicrophonic(true);

                final AndiamoMICInputFader popUpFader = new AndiamoMICInputFader(channelIn);
                // The fader keeps its own aspect and is scaled to match the shape's height. For
                // example, a 60 px tall shape and a 120 px tall fader give a scale of 0.5, and the
                // fader is then moved to the shape's top-left corner.
                double scale = bounds.getHeight() / compactFader.getHeight();
                compactFader.setScale(scale);
                compactFader.relocate(bounds.getMinX(), bounds.getMinY());

                // The fader takes the shape's place in the layer at the same position, so drawing
                // order within the layer is kept.
                group.setElement(i, compactFader);

                popUpInputFaders[index] = popUpFader;
                // The post-increment stores the fader in the current slot and then advances index
                // for the next shape.
                compactFaderIn[index++] = compactFader;
            }
        }

        String[] layersOut = new String[] {"da"};
        index = 0;

        for (String layerName : layersOut) {
            DrawableLayer group = getLayer(layerName);

            DrawableElement[] elements = group.getElements();

            for (int i = 0; i < elements.length; i++) {
                DrawableElement element = elements[i];
                if(element instanceof DrawableText) continue;

                DrawableShape shape = (DrawableShape) element;
                Rectangle2D bounds = shape.getBounds();
                // Works like the input loop, but on the first output channel type; output faders
                // are not marked microphonic.
                ChannelOutFX channelOut = virtualDeviceFX.getChannelTypeOutList().get(0).getCompleteChannelOutList().get(index);

                final AndiamoStdCompactFader compactFader = new AndiamoStdCompactFader(channelOut);

                final AndiamoOutputFader popUpFader = new AndiamoOutputFader(channelOut);

                double scale = bounds.getHeight() / compactFader.getHeight();
                compactFader.setScale(scale);
                compactFader.relocate(bounds.getMinX(), bounds.getMinY());

                group.setElement(i, compactFader);

                popUpOutputFaders[index] = popUpFader;
                compactFaderOut[index++] = compactFader;
            }
        }

        // Unlike "ad" and "da", the text layers may be missing, so each is null-checked before its
        // text fills are bound to the shared high-contrast fill.
        if (getLayer("ad_text") != null) {
            DrawableLayer adTextLayer = getLayer("ad_text");
            for(DrawableElement element : adTextLayer.getElements()) {
                if (element instanceof DrawableText) {
                    ((DrawableText) element).fillProperty().bind(helper.highContrastTextFillProperty());
                }
            }
        }

        if (getLayer("da_text") != null) {
            DrawableLayer adTextLayer = getLayer("da_text");
            for(DrawableElement element : adTextLayer.getElements()) {
                if (element instanceof DrawableText) {
                    ((DrawableText) element).fillProperty().bind(helper.highContrastTextFillProperty());
                }
            }
        }
    }

    private void setListeners() {
        PropertyFX muteAllProperty = virtualDeviceFX.getProperty("muteAll");
        PropertyFX gainEnabledProperty = virtualDeviceFX.getProperty("gainEnabled");

        // Recolours the mute indicator of every output fader: red when the home's mute-all trigger
        // turns true, gray when it turns false.
        final ChangeListener<Boolean> muteAllTriggerListener = (observable, oldValue, newValue) -> {
            if(newValue) {
                for (StdCompactFader<?> cf : compactFaderOut) cf.setMuteRed();
            } else {
                for (StdCompactFader<?> cf : compactFaderOut) cf.setMuteGray();
            }
        };
        // The lambda is stored as a strong reference because the WeakChangeListener wrapper alone
        // would let it be garbage-collected, and the faders would stop reacting. None of these
        // listeners runs at registration, so they react only to later changes.
        storeStrongReference(muteAllTriggerListener);
        home.getMuteAllTrigger().addListener(new WeakChangeListener<>(muteAllTriggerListener));

        // Only when muteAll is false does each output fader recompute its own mute state. While
        // muteAll is true, the red state set by the trigger listener is left in place.
        final InvalidationListener invalidationListener = observable -> {
            if (muteAllProperty.getValue().equals(false)) {
                for (StdCompactFader<?> cf : compactFaderOut) cf.onMuteChanged();
            }
        };
        storeStrongReference(invalidationListener);
        muteAllProperty.valueProperty().addListener(new WeakInvalidationListener(invalidationListener));

        // Output faders are disabled whenever gainEnabled is false and enabled whenever it is
        // true.
        final InvalidationListener invalidationListener1 = observable -> {
            for (StdCompactFader<?> cf : compactFaderOut) {
                cf.setDisabled(gainEnabledProperty.getValue().equals(false));
            }
        };
        storeStrongReference(invalidationListener1);
        gainEnabledProperty.valueProperty().addListener(new WeakInvalidationListener(invalidationListener1));

        // Registered on both properties, so a change to either one recomputes the result.
        // Selection is allowed only when muteAll is false and gainEnabled is true.
        final InvalidationListener invalidationListener2 = observable -> {
            enableFadersSelection(muteAllProperty.getValue().equals(false) && gainEnabledProperty.getValue().equals(true));
        };
        storeStrongReference(invalidationListener2);
        muteAllProperty.valueProperty().addListener(new WeakInvalidationListener(invalidationListener2));
        gainEnabledProperty.valueProperty().addListener(new WeakInvalidationListener(invalidationListener2));

        // The click target is the first element of each fader's "back" layer, which has to be a
        // DrawableShape.
        for (int i = 0; i < compactFaderIn.length; i++) {
            final StdCompactFader<?> cf = compactFaderIn[i];
            final DrawableShape back = (DrawableShape) cf.getLayer("back").getElements()[0];
            final AndiamoMICInputFader popUpFader = popUpInputFaders[i];
            back.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
                // The pop-up opens only for a single primary click that falls inside the back
                // shape. A double click's second event has a click count of 2, so it does not open
                // a second pop-up.
                if (back.intersectsEvent(event) && event.getButton().equals(MouseButton.PRIMARY) && event.getClickCount() == 1) {
                    GUIHelper.showFaderPopUp(getContainer(), popUpFader, back, cf.getChannelNumber());
                }
            });
        }

        for (int i = 0; i < compactFaderOut.length; i++) {
            final StdCompactFader<?> cf = compactFaderOut[i];
            final DrawableShape back = (DrawableShape) cf.getLayer("back").getElements()[0];
            final AndiamoOutputFader popUpFader = popUpOutputFaders[i];
            back.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
                if (back.intersectsEvent(event) && event.getButton().equals(MouseButton.PRIMARY) && event.getClickCount() == 1) {
                    // Output pop-ups use the same gate as enableFadersSelection: gain enabled and
                    // mute-all off. While that does not hold, clicks on output faders do nothing.
                    if (gainEnabledProperty.getValue().equals(true) && muteAllProperty.getValue().equals(false)) {
                        GUIHelper.showFaderPopUp(getContainer(), popUpFader, back, cf.getChannelNumber());
                    }
                }
            });
        }
    }

    /**
     * Only output faders are affected; the input faders' selection state is never changed here.
     */
    private void enableFadersSelection(boolean enable) {
        if(!enable) {
            for(StdCompactFader<?> f : compactFaderOut) {
                f.setSelectionEnabled(false);
            }
        } else {
            for(StdCompactFader<?> f : compactFaderOut) {
                f.setSelectionEnabled(true);
            }
        }
    }

    @Override
    public VirtualDeviceFX getVirtualDeviceFX() {
        return virtualDeviceFX;
    }

    /**
     * Assigns the layers of the component and of its compact faders to the canvases.
     *
     * @param backgroundElements the CanvasElementsList which will be used for the non-realtime layers
     * @param realtimeElements the CanvasElementsList which will be used for realtime layers
     * @param foregroundElements the CanvasElementsList which will be used for foreground layers
     */
    public void assignLayersToCanvas(CanvasElementsList backgroundElements, CanvasElementsList realtimeElements, CanvasElementsList foregroundElements) {
        // text labels go along with the non-realtime layers
        backgroundElements.addLayers(this, "ad_text", "da_text");

        // Each compact fader registers its own layers into the same three lists, input faders
        // first and then output faders.
        for (StdCompactFader<?> cf : compactFaderIn) {
            cf.assignLayersToCanvas(backgroundElements, realtimeElements, foregroundElements);
        }
        for (StdCompactFader<?> cf : compactFaderOut) {
            cf.assignLayersToCanvas(backgroundElements, realtimeElements, foregroundElements);
        }
    }
}
