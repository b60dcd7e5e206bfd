/*
 * Draws the device front panel from an SVG and swaps each placeholder shape on the input and
 * output layers for a compact fader scaled to that shape. initElements fills three 64-slot arrays
 * and records the two output label texts. initListeners then ties the mute-all overlay, hover
 * labels, fader selection and click pop-ups to the device's muteAll and gainEnabled properties.
 * initColors binds the channel label colours, and assignLayersToCanvas sends each layer and fader
 * to the canvas lists. initListeners and assignLayersToCanvas read the arrays that initElements
 * fills, so initElements must run first.
 */
package pro.alvetro.directout.device.andiamoXT.gui.rack;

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
import pro.alvetro.domain.FX.modelFX.ChannelTypeInFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeOutFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AndiamoXTRackSkin extends RackSkin {

    /**
     * Input faders, indexed in channel-list order: every type-3 input channel first, then every
     * type-0 one.
     */
    private AndiamoStdCompactFader[] compactFaderIn;
    private AndiamoStdCompactFader[] compactFaderOut;
    /**
     * Pop-up faders share their index with compactFaderOut, so slot i in both arrays belongs to
     * the same output channel.
     */
    private AndiamoOutputFader[] popUpFaderOut;
    /**
     * Set in initElements and read in initColors, so initElements must run before initColors.
     */
    private CSSHelper helper;

    public AndiamoXTRackSkin(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, AndiamoXTRackSkin.class.getClassLoader().getResource("svg/Andiamo2.XT.svg"));
        // The overlay starts hidden, and initListeners later syncs it to the muteAll property.
        getLayer("muteall").setVisible(false);
    }

    protected void initElements() {
        // Each layer shape fills one slot. The layers together must hold at most 64 shapes and no
        // more than the channel lists have. Any slot left empty would fail later loops that
        // dereference every entry.
        compactFaderIn = new AndiamoStdCompactFader[64];
        compactFaderOut = new AndiamoStdCompactFader[64];
        popUpFaderOut = new AndiamoOutputFader[64];
        helper = CSSHelper.getInstance();
        ObjectProperty<Color> textFill = helper.highContrastTextFillProperty();
        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();

        String[] layersIn = new String[]{"aesin", "ad"};
        List<ChannelInFX> channelInList = new ArrayList<>();
        // Shapes are paired with channels by one running index, so the list order (type 3, then
        // type 0) must match the layer order (aesin, then ad).
        channelInList.addAll(((ChannelTypeInFX) virtualDeviceFX.getChannelTypeInList().get(3)).getCompleteChannelInList());
        channelInList.addAll(((ChannelTypeInFX) virtualDeviceFX.getChannelTypeInList().get(0)).getCompleteChannelInList());
        // The index carries on across both layers. For example, if aesin holds 32 shapes, the
        // first ad shape gets channelInList.get(32).
        int index = 0;
        for (String layerName : layersIn) {
            DrawableLayer layer = getLayer(layerName);
            DrawableElement[] elements = layer.getElements();
            for (int i = 0; i < elements.length; i++) {
                DrawableElement element = elements[i];
                // Text elements take no channel and do not advance the index.
                if (element instanceof DrawableText) {
                    ((DrawableText) element).fillProperty().bind(textFill);
                } else {
                    DrawableShape shape = (DrawableShape) element;
                    Rectangle2D bounds = shape.getBounds();
                    // Create In fader
                    ChannelInFX channel = channelInList.get(index);
                    AndiamoStdCompactFader compactFader = new AndiamoStdCompactFader(channel);
                    // The scale uses the fader's unscaled height. A 60-pixel placeholder with a
                    // 120-pixel fader gives 0.5.
                    double scale = bounds.getHeight() / compactFader.getHeight();
                    compactFader.setScale(scale);
                    compactFader.relocate(bounds.getMinX(), bounds.getMinY());
                    // The fader takes the placeholder's own slot, so the layer's drawing order
                    // does not change.
                    layer.setElement(i, compactFader);
                    // Input faders stay unselectable. Only the output faders are toggled by
                    // enableFadersSelection.
                    compactFader.setSelectionEnabled(false);
                    compactFaderIn[index++] = compactFader;
                }
            }
        }

        String[] layersOut = new String[]{"aesout", "da"};
        List<ChannelOutFX> channelOutList = new ArrayList<>();
        channelOutList.addAll(((ChannelTypeOutFX) virtualDeviceFX.getChannelTypeOutList().get(3)).getCompleteChannelOutList());
        channelOutList.addAll(((ChannelTypeOutFX) virtualDeviceFX.getChannelTypeOutList().get(0)).getCompleteChannelOutList());
        index = 0;
        for (String layerName : layersOut) {
            DrawableLayer layer = getLayer(layerName);
            DrawableElement[] elements = layer.getElements();
            for (int i = 0; i < elements.length; i++) {
                DrawableElement element = elements[i];
                if (element instanceof DrawableText) {
                    ((DrawableText) element).fillProperty().bind(textFill);
                } else {
                    DrawableShape shape = (DrawableShape) element;
                    Rectangle2D bounds = shape.getBounds();
                    // Create Out fader and its pop-up fader
                    ChannelOutFX channel = channelOutList.get(index);
                    AndiamoStdCompactFader compactFader = new AndiamoStdCompactFader(channel);
                    // Each output channel gets its pop-up fader here, so clicks later only look it
                    // up by index.
                    AndiamoOutputFader pop = new AndiamoOutputFader(channel);
                    double scale = bounds.getHeight() / compactFader.getHeight();
                    compactFader.setScale(scale);
                    compactFader.relocate(bounds.getMinX(), bounds.getMinY());
                    layer.setElement(i, compactFader);
                    popUpFaderOut[index] = pop;
                    compactFaderOut[index++] = compactFader;
                }
            }
        }
        // Entry 0 is the AES OUT label and entry 1 is the D/A label. initListeners and
        // enableFadersSelection depend on this order.
        outputTextIndicators.add((DrawableText) getLayer("aesout_channel").getElements()[0]);
        outputTextIndicators.add((DrawableText) getLayer("da_channel").getElements()[0]);
    }

    protected void initListeners() {
        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        PropertyFX muteAllProperty = virtualDeviceFX.getProperty("muteAll");
        PropertyFX gainEnabledProperty = virtualDeviceFX.getProperty("gainEnabled");

        DrawableElement muteall = getLayer("muteall");

        // A change to muteAll updates both the selection state and the overlay. The gainEnabled
        // listener below updates only selection.
        InvalidationListener invalidationListener = (observable) -> {
            enableFadersSelection(muteAllProperty.getValue().equals(false) && gainEnabledProperty.getValue().equals(true));
            setMuteAllVisible((Boolean) muteAllProperty.getValue().equals(true));
        };
        // A WeakInvalidationListener holds its delegate weakly, so the lambda needs a strong
        // reference elsewhere or it could be garbage-collected and stop firing.
        storeStrongReference(invalidationListener);
        muteAllProperty.valueProperty().addListener(new WeakInvalidationListener(invalidationListener));

        invalidationListener = (observable) -> enableFadersSelection(muteAllProperty.getValue().equals(false) && gainEnabledProperty.getValue().equals(true));
        storeStrongReference(invalidationListener);
        gainEnabledProperty.valueProperty().addListener(new WeakInvalidationListener(invalidationListener));

        // Clicking the visible overlay clears muteAll and consumes the click. The muteAll listener
        // then hides the overlay and re-enables selection.
        muteall.addEventHandler(MouseEvent.MOUSE_CLICKED, x -> {
            if (muteall.intersectsEvent(x) && muteall.isVisible()) {
                x.consume();
                muteAllProperty.setValue(false);
            }
        });

        DrawableText aesout = outputTextIndicators.get(0);
        // The first half of compactFaderOut (slots 0–31 of 64) holds the aesout layer's faders.
        // The D/A loop below starts at a fixed offset of 32, which equals length / 2 only for 64
        // slots.
        for (int i = 0; i < compactFaderOut.length / 2; i++) {
            StdCompactFader<?> cf = compactFaderOut[i];
            DrawableElement back = cf.getLayer("back");
            back.addEventHandler(MouseEvent.MOUSE_MOVED, x -> {
                // While muted or with gain disabled, hover leaves the labels at the defaults that
                // enableFadersSelection set.
                if (muteAllProperty.getValue().equals(true) || gainEnabledProperty.getValue().equals(false)) {
                    return;
                }
                if (back.intersectsEvent(x)) {
                    aesout.setText("AES OUT " + cf.getChannelNumber());
                    getContainer().requestForegroundRefresh();
                }
            });
        }

        DrawableText da = outputTextIndicators.get(1);
        for (int i = 0; i < compactFaderOut.length / 2; i++) {
            StdCompactFader<?> cf = compactFaderOut[i + 32];
            DrawableElement back = cf.getLayer("back");
            back.addEventHandler(MouseEvent.MOUSE_MOVED, x -> {
                if (muteAllProperty.getValue().equals(true) || gainEnabledProperty.getValue().equals(false)) {
                    return;
                }
                if (back.intersectsEvent(x)) {
                    da.setText("D/A " + cf.getChannelNumber());
                    getContainer().requestForegroundRefresh();
                }
            });
        }

        // Puts the AES OUT label back to its default when the pointer is over none of the
        // first-half fader backs. The early return keeps it from overwriting the channel number
        // that a fader's own handler just set.
        addEventHandler(MouseEvent.MOUSE_MOVED, x -> {
            for (int i = 0; i < compactFaderOut.length / 2; i++) {
                StdCompactFader<?> cf = compactFaderOut[i];
                DrawableElement back = cf.getLayer("back");
                if (back.intersectsEvent(x)) {
                    return;
                }
            }
            aesout.setText("AES OUT");
            getContainer().requestForegroundRefresh();
        });

        // The same reset for the D/A label, checking the second-half faders.
        addEventHandler(MouseEvent.MOUSE_MOVED, x -> {
            for (int i = 0; i < compactFaderOut.length / 2; i++) {
                StdCompactFader<?> cf = compactFaderOut[i + 32];
                DrawableElement back = cf.getLayer("back");
                if (back.intersectsEvent(x)) {
                    return;
                }
            }
            da.setText("D/A");
            getContainer().requestForegroundRefresh();
        });

        // Each output fader's first back shape opens that channel's pop-up on a single primary
        // click. This happens only while the overlay is hidden and gain is enabled; the muteAll
        // listener keeps the overlay in step with the property.
        for (int i = 0; i < compactFaderOut.length; i++) {
            StdCompactFader<?> cf = compactFaderOut[i];
            DrawableShape back = (DrawableShape) cf.getLayer("back").getElements()[0];
            AndiamoOutputFader popUpFader = popUpFaderOut[i];
            back.addEventHandler(MouseEvent.MOUSE_CLICKED, x -> {
                if (back.intersectsEvent(x) && x.getButton().equals(MouseButton.PRIMARY) && x.getClickCount() == 1) {
                    if (!isMuteAllVisible() && gainEnabledProperty.getValue().equals(true)) {
                        // A click already consumed by another handler does not open the pop-up.
                        if (!x.isConsumed()) {
                            int channelNum = cf.getChannelNumber();
                            GUIHelper.showFaderPopUp(getContainer(), popUpFader, back, channelNum);
                        }
                    }
                }
            });
        }

        // Property listeners fire only on later changes, so the overlay and selection are synced
        // once here to the current values.
        setMuteAllVisible((Boolean) muteAllProperty.getValue());
        enableFadersSelection(muteAllProperty.getValue().equals(false) && gainEnabledProperty.getValue().equals(true));
    }

    @Override
    protected void initColors() {
        // Each label layer is bound only if the SVG contains it, so a missing layer is skipped and
        // does not fail.
        super.initColors();
        ObjectProperty<Color> textFill = helper.highContrastTextFillProperty();
        if (getLayer("ad_channel") != null) {
            StyleableDrawableElement adText = getStyleableElement("ad_channel", 0);
            adText.fillProperty().bind(textFill);
        }

        if (getLayer("da_channel") != null) {
            StyleableDrawableElement daText = getStyleableElement("da_channel", 0);
            daText.fillProperty().bind(textFill);
        }

        if (getLayer("aesin_channel") != null) {
            StyleableDrawableElement aesInText = getStyleableElement("aesin_channel", 0);
            aesInText.fillProperty().bind(textFill);
        }

        if (getLayer("aesout_channel") != null) {
            StyleableDrawableElement aesOutTexxt = getStyleableElement("aesout_channel", 0);
            aesOutTexxt.fillProperty().bind(textFill);
        }
    }

    /**
     * Shows or hides the MuteAll overlay
     */
    public void setMuteAllVisible(boolean visible) {
        getLayer("muteall").setVisible(visible);
        // The container can be absent before the skin is placed. The visibility change still
        // applies, and only the refresh is skipped.
        if (getContainer() != null) {
            getContainer().requestForegroundRefresh();
        }
    }

    /**
     * Tells if muteall overlay is visible
     */
    public boolean isMuteAllVisible() {
        return getLayer("muteall").isVisible();
    }

    /**
     * Enable or disable the selection of faders
     */
    private void enableFadersSelection(boolean enable) {
        // Both branches just pass the flag on to every output fader.
        if (!enable) {
            for (StdCompactFader<?> f : compactFaderOut) {
                f.setSelectionEnabled(false);
            }
        } else {
            for (StdCompactFader<?> f : compactFaderOut) {
                f.setSelectionEnabled(true);
            }
        }
        // Every selection change puts both labels back to their defaults, so a channel number from
        // hovering does not stay on screen while muted.
        outputTextIndicators.get(0).setText("AES OUT");
        outputTextIndicators.get(1).setText("D/A");
        if (getContainer() != null) {
            getContainer().requestForegroundRefresh();
        }
    }

    /**
     * Input labels go to the background list. The overlay and output labels, which change on hover
     * and mute, go to the foreground list that the handlers refresh. Every fader slot must already
     * be filled.
     */
    public void assignLayersToCanvas(CanvasElementsList backgroundElements, CanvasElementsList realtimeElements, CanvasElementsList foregroundElements) {
        backgroundElements.addLayers(this, "ad_channel", "aesin_channel");
        // These are the layers that requestForegroundRefresh redraws after a hover or mute change.
        foregroundElements.addLayers(this, "muteall", "aesout_channel", "da_channel");
        for (AndiamoStdCompactFader cf : compactFaderIn) {
            cf.assignLayersToCanvas(backgroundElements, realtimeElements, foregroundElements);
        }
        for (AndiamoStdCompactFader cf : compactFaderOut) {
            cf.assignLayersToCanvas(backgroundElements, realtimeElements, foregroundElements);
        }
    }
}
