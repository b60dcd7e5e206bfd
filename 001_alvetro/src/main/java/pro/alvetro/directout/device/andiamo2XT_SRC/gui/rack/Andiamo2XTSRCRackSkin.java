/*
 * Turns the device's SVG artwork into an interactive rack panel. initElements swaps every
 * placeholder shape in the AES-in, A/D, AES-out and D/A layers for a compact fader bound to the
 * matching channel, and pairs each output with a pop-up fader. initListeners ties the muteAll and
 * gainEnabled properties to output-fader selection, the hover labels, the mute-all overlay and the
 * pop-up clicks. The fader arrays and the helper field are filled by initElements and read by
 * every later method, so initElements has to run before them. assignLayersToCanvas then sorts all
 * layers into the background and foreground canvas lists.
 */
package pro.alvetro.directout.device.andiamo2XT_SRC.gui.rack;

import java.util.ArrayList;
import java.util.List;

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
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo2XTSRCRackSkin extends RackSkin {

    private AndiamoStdCompactFader[] compactFaderIn;
    /**
     * Slots 0–31 are treated as AES OUT and 32–63 as D/A by initListeners, so the AES-out layer is
     * expected to yield exactly 32 shapes.
     */
    private AndiamoStdCompactFader[] compactFaderOut;
    /**
     * popUpFaderOut[j] drives the same output channel as compactFaderOut[j].
     */
    private AndiamoOutputFader[] popUpFaderOut;
    private CSSHelper helper;

    public Andiamo2XTSRCRackSkin(VirtualDeviceFX virtualDeviceFX) {
        // Layers of this SVG are looked up by name throughout, e.g. "aesin", "da_channel",
        // "muteall".
        super(virtualDeviceFX, Andiamo2XTSRCRackSkin.class.getClassLoader().getResource("svg/Andiamo2.XT SRC.svg"));
        // The overlay starts hidden; initListeners later sets it from the muteAll property.
        getLayer("muteall").setVisible(false);
    }

    protected void initElements() {
        compactFaderIn = new AndiamoStdCompactFader[64];
        compactFaderOut = new AndiamoStdCompactFader[64];
        popUpFaderOut = new AndiamoOutputFader[64];

        helper = CSSHelper.getInstance();
        // Text fills are bound to this property, not copied, so labels follow any later change of
        // the high-contrast colour.
        ObjectProperty<Color> textFill = helper.highContrastTextFillProperty();

        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();

        DrawableElement el;
        DrawableLayer group;

        String[] layersIn = {"aesin", "ad"};

        // AES channels (type 3) first, then A/D channels (type 0), matching the layer order
        List<ChannelInFX> channelInList = new ArrayList<>();
        // Channels are handed out by position: the n-th shape across both layers gets the n-th
        // channel of this combined list. If there are more shapes than channels, get(j) throws.
        channelInList.addAll(virtualDeviceFX.getChannelTypeInList().get(3).getCompleteChannelInList());
        channelInList.addAll(virtualDeviceFX.getChannelTypeInList().get(0).getCompleteChannelInList());

        // j counts shapes only, skipping text, and carries on from the first layer into the
        // second.
        int j = 0;
        for (String l : layersIn) {
            group = getLayer(l);
            DrawableElement[] elements = group.getElements();
            for (int i = 0; i < elements.length; i++) {
                el = elements[i];
                if (el instanceof DrawableText) {
                    ((DrawableText) el).fillProperty().bind(textFill);
                } else {
                    // Any element that is not text is cast to a shape, so another element type
                    // here fails with a ClassCastException.
                    DrawableShape shape = (DrawableShape) el;
                    Rectangle2D bounds = shape.getBounds();

                    ChannelInFX channelIn = channelInList.get(j);

                    AndiamoStdCompactFader compactFader = new AndiamoStdCompactFader(channelIn);

                    // Fits by height only, e.g. a 30 px placeholder and a 120 px fader give scale
                    // 0.25; the fader is then placed at the placeholder's top-left corner.
                    double scale = bounds.getHeight() / compactFader.getHeight();
                    compactFader.setScale(scale);
                    compactFader.relocate(bounds.getMinX(), bounds.getMinY());
                    // The fader takes the placeholder's slot in the layer, so it is drawn in its
                    // place.
                    group.setElement(i, compactFader);

                    // Input faders stay unselectable; enableFadersSelection only toggles the
                    // output faders.
                    compactFader.setSelectionEnabled(false);
                    compactFaderIn[j++] = compactFader;
                }
            }
        }

        String[] layersOut = {"aesout", "da"};

        // AES channels (type 3) first, then D/A channels (type 0), matching the layer order
        List<ChannelOutFX> channelOutList = new ArrayList<>();
        channelOutList.addAll(virtualDeviceFX.getChannelTypeOutList().get(3).getCompleteChannelOutList());
        channelOutList.addAll(virtualDeviceFX.getChannelTypeOutList().get(0).getCompleteChannelOutList());

        j = 0;
        for (String l : layersOut) {
            group = getLayer(l);
            DrawableElement[] elements = group.getElements();
            for (int i = 0; i < elements.length; i++) {
                el = elements[i];
                if (el instanceof DrawableText) {
                    ((DrawableText) el).fillProperty().bind(textFill);
                } else {
                    DrawableShape shape = (DrawableShape) el;
                    Rectangle2D bounds = shape.getBounds();

                    ChannelOutFX channelOut = channelOutList.get(j);
                    AndiamoStdCompactFader compactFader = new AndiamoStdCompactFader(channelOut);

                    // The pop-up fader is not added to any layer; GUIHelper shows it when its
                    // compact fader is clicked.
                    AndiamoOutputFader popUpFader = new AndiamoOutputFader(channelOut);

                    double scale = bounds.getHeight() / compactFader.getHeight();
                    compactFader.setScale(scale);
                    compactFader.relocate(bounds.getMinX(), bounds.getMinY());
                    group.setElement(i, compactFader);

                    popUpFaderOut[j] = (popUpFader);
                    compactFaderOut[j++] = (compactFader);
                }
            }
        }
        // Element 0 of each layer is the hover label. Index 0 (AES OUT) and index 1 (D/A) are
        // relied on by initListeners and enableFadersSelection.
        outputTextIndicators.add((DrawableText) getLayer("aesout_channel").getElements()[0]);
        outputTextIndicators.add((DrawableText) getLayer("da_channel").getElements()[0]);
    }

    @SuppressWarnings("Duplicates")
    protected void initListeners() {
        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();

        PropertyFX muteAllProperty = virtualDeviceFX.getProperty("muteAll");
        PropertyFX gainEnabledProperty = virtualDeviceFX.getProperty("gainEnabled");

        DrawableElement muteall = getLayer("muteall");

        // Output faders are selectable only while mute-all is off and gain is enabled; the overlay
        // simply mirrors mute-all.
        InvalidationListener invalidationListener = observable -> {
            enableFadersSelection(
                    muteAllProperty.getValue().equals(false) &&
                            gainEnabledProperty.getValue().equals(true)
            );
            setMuteAllVisible(muteAllProperty.getValue().equals(true));
        };
        // The property holds the listener only weakly, so a strong reference is kept. Without it
        // the lambda could be garbage-collected and the updates would silently stop.
        storeStrongReference(invalidationListener);
        muteAllProperty.valueProperty().addListener(new WeakInvalidationListener(invalidationListener));

        // A gain change only affects selection, since the overlay depends on mute-all alone.
        InvalidationListener invalidationListener1 = observable -> enableFadersSelection(
                muteAllProperty.getValue().equals(false) &&
                        gainEnabledProperty.getValue().equals(true)
        );
        storeStrongReference(invalidationListener1);
        gainEnabledProperty.valueProperty().addListener(new WeakInvalidationListener(invalidationListener1));

        muteall.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
            // Clicking the visible overlay consumes the click and clears mute-all. The listener
            // above then hides the overlay and re-enables selection if gain is on.
            if (muteall.intersectsEvent(event) && muteall.isVisible()) {
                event.consume();
                muteAllProperty.setValue(false);
            }
        });

        // First half of the output faders are AES OUT, second half D/A
        DrawableText aesout = (DrawableText) outputTextIndicators.get(0);
        // While the pointer is over an AES fader's back layer, the label shows its channel, e.g.
        // channel 5 gives "AES OUT 5". Hovering is ignored while muted or while gain is disabled.
        for (int i = 0; i < compactFaderOut.length / 2; i++) {
            StdCompactFader<?> cf = (StdCompactFader<?>) compactFaderOut[i];
            DrawableElement back = cf.getLayer("back");
            back.addEventHandler(MouseEvent.MOUSE_MOVED, event -> {
                if (muteAllProperty.getValue().equals(true) || gainEnabledProperty.getValue().equals(false)) {
                    return;
                }
                if (back.intersectsEvent(event)) {
                    aesout.setText("AES OUT " + cf.getChannelNumber());
                    getContainer().requestForegroundRefresh();
                }
            });
        }

        DrawableText da = (DrawableText) outputTextIndicators.get(1);
        for (int i = 0; i < compactFaderOut.length / 2; i++) {
            // The +32 offset addresses the D/A half of the output array.
            StdCompactFader<?> cf = (StdCompactFader<?>) compactFaderOut[i + 32];
            DrawableElement back = cf.getLayer("back");
            back.addEventHandler(MouseEvent.MOUSE_MOVED, event -> {
                if (muteAllProperty.getValue().equals(true) || gainEnabledProperty.getValue().equals(false)) {
                    return;
                }
                if (back.intersectsEvent(event)) {
                    da.setText("D/A " + cf.getChannelNumber());
                    getContainer().requestForegroundRefresh();
                }

            });
        }

        // When the pointer is over none of the AES faders, the label falls back to plain "AES
        // OUT".
        addEventHandler(MouseEvent.MOUSE_MOVED, event -> {
            for (int i = 0; i < compactFaderOut.length / 2; i++) {
                StdCompactFader<?> cf = (StdCompactFader<?>) compactFaderOut[i];
                DrawableElement back = cf.getLayer("back");
                if (back.intersectsEvent(event)) {
                    return;
                }
            }
            aesout.setText("AES OUT");
            getContainer().requestForegroundRefresh();
        });

        addEventHandler(MouseEvent.MOUSE_MOVED, event -> {
            for (int i = 0; i < compactFaderOut.length / 2; i++) {
                StdCompactFader<?> cf = (StdCompactFader<?>) compactFaderOut[i + 32];
                DrawableElement back = cf.getLayer("back");
                if (back.intersectsEvent(event)) {
                    return;
                }
            }
            da.setText("D/A");
            getContainer().requestForegroundRefresh();
        });

        // Clicking any of the 64 output faders opens that channel's pop-up fader.
        for (int i = 0; i < compactFaderOut.length; i++) {
            StdCompactFader<?> cf = (StdCompactFader<?>) compactFaderOut[i];
            DrawableShape back = (DrawableShape) cf.getLayer("back").getElements()[0];
            AndiamoOutputFader popUpFader = popUpFaderOut[i];
            back.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
                if (!back.intersectsEvent(event)) {
                    return;
                }
                // Only single primary-button clicks open the pop-up.
                if (!event.getButton().equals(MouseButton.PRIMARY) || event.getClickCount() != 1) {
                    return;
                }
                // Reads the overlay's visibility rather than the property; the muteAll listener
                // keeps the two in step.
                if (isMuteAllVisible() ||
                        !gainEnabledProperty.getValue().equals(true)) {
                    return;
                }
                // A click already consumed by another handler, such as the overlay, opens no
                // pop-up.
                if (event.isConsumed())
                    return;
                int channelNum = cf.getChannelNumber();
                GUIHelper.showFaderPopUp(getContainer(), popUpFader, back, channelNum);
            });
        }

        // Invalidation listeners fire only on later changes, so the current state is applied once
        // here.
        setMuteAllVisible((Boolean) muteAllProperty.getValue());
        enableFadersSelection(
                muteAllProperty.getValue().equals(false) &&
                        gainEnabledProperty.getValue().equals(true)
        );
    }

    @Override
    protected void initColors() {
        super.initColors();
        // Reads helper, which initElements assigns. Each channel label is bound only if its layer
        // exists in the SVG.
        ObjectProperty<Color> textFill = helper.highContrastTextFillProperty();
        if (getLayer("ad_channel") != null) {
            StyleableDrawableElement adText = (StyleableDrawableElement) (getStyleableElement("ad_channel", 0));
            adText.fillProperty().bind(textFill);
        }
        if (getLayer("da_channel") != null) {
            StyleableDrawableElement daText = (StyleableDrawableElement) (getStyleableElement("da_channel", 0));
            daText.fillProperty().bind(textFill);
        }
        if (getLayer("aesin_channel") != null) {
            StyleableDrawableElement aesInText = (StyleableDrawableElement) (getStyleableElement("aesin_channel", 0));
            aesInText.fillProperty().bind(textFill);
        }
        if (getLayer("aesout_channel") != null) {
            StyleableDrawableElement aesOutTexxt = (StyleableDrawableElement) (getStyleableElement("aesout_channel", 0));
            aesOutTexxt.fillProperty().bind(textFill);
        }
    }

    public void setMuteAllVisible(boolean visible) {
        getLayer("muteall").setVisible(visible);
        // The container can be null before the skin is placed, e.g. during construction, so the
        // refresh is skipped then.
        if (getContainer() != null) {
            getContainer().requestForegroundRefresh();
        }
    }

    public boolean isMuteAllVisible() {
        return getLayer("muteall").isVisible();
    }

    private void enableFadersSelection(boolean enable) {
        // Both branches differ only in the flag. Either way both labels are reset, so any state
        // change clears a channel number left from hovering.
        if (!enable) {
            for (AndiamoStdCompactFader compactFaderOut : compactFaderOut) {
                StdCompactFader<?> f = (StdCompactFader<?>) compactFaderOut;
                f.setSelectionEnabled(false);
            }
        } else {
            for (AndiamoStdCompactFader compactFaderOut : compactFaderOut) {
                StdCompactFader<?> f = (StdCompactFader<?>) compactFaderOut;
                f.setSelectionEnabled(true);
            }
        }
        ((DrawableText) outputTextIndicators.get(0)).setText("AES OUT");
        ((DrawableText) outputTextIndicators.get(1)).setText("D/A");
        if (getContainer() != null) {
            getContainer().requestForegroundRefresh();
        }
    }

    public void assignLayersToCanvas(CanvasElementsList backgroundElements,
                                     CanvasElementsList realtimeElements,
                                     CanvasElementsList foregroundElements) {
        // Input labels are never rewritten here and go to the background. The overlay and the
        // output labels change on mute and hover, so they go to the foreground.
        backgroundElements.addLayers(this, "ad_channel", "aesin_channel");
        foregroundElements.addLayers(this, "muteall", "aesout_channel", "da_channel");

        // Each fader distributes its own layers among the three lists.
        for (AndiamoStdCompactFader cf : compactFaderIn) {
            cf.assignLayersToCanvas(backgroundElements, realtimeElements, foregroundElements);
        }
        for (AndiamoStdCompactFader cf : compactFaderOut) {
            cf.assignLayersToCanvas(backgroundElements, realtimeElements, foregroundElements);
        }
    }
}
