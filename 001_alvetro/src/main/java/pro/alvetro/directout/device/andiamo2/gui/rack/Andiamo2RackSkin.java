/*
 * Draws the Andiamo 2 front panel from an SVG and replaces the placeholder shapes in its "ad" and
 * "da" layers with compact faders bound to input and output channels. Each output fader also gets
 * a matching pop-up fader. The device's muteAll and gainEnabled properties together decide whether
 * output faders are selectable and whether the mute overlay is shown, and clicking the shown
 * overlay clears muteAll. Hovering an output fader writes its channel number into the D/A label,
 * moving away resets the label, and a single left click opens the fader's pop-up. initElements
 * must run before initListeners and initColors, because they use the arrays and the helper it
 * fills.
 */
package pro.alvetro.directout.device.andiamo2.gui.rack;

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

public class Andiamo2RackSkin extends RackSkin {
    /**
     * Slots follow the order in which the loops meet placeholder shapes, which is also channel
     * index 0, 1, 2 and so on; there are 32 slots each.
     */
    private AndiamoStdCompactFader[] compactFaderIn, compactFaderOut;
    private AndiamoOutputFader[] popUpFaderOut;
    private CSSHelper helper;

    public Andiamo2RackSkin(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, Andiamo2RackSkin.class.getClassLoader().getResource("svg/Andiamo 2.svg"));
        // The overlay starts hidden, and initListeners then shows or hides it according to the
        // current muteAll value.
        getLayer("muteall").setVisible(false);
    }

    @Override
    protected void initElements() {
        this.compactFaderIn = new AndiamoStdCompactFader[32];
        this.compactFaderOut = new AndiamoStdCompactFader[32];
        this.popUpFaderOut = new AndiamoOutputFader[32];

        helper = CSSHelper.getInstance();
        // Listen for the high contrast preference
        ObjectProperty<Color> textFill = helper.highContrastTextFillProperty();

        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();

        String[] layersIn = new String[]{"ad"};
        // j counts only the faders placed, not the text elements, so the third shape in the layer
        // becomes channel 2 even if text comes before it. More than 32 shapes would overrun the
        // arrays.
        for (int j = 0, l = 0, n = layersIn.length; l < n; l++) {
            String layer = layersIn[l];
            DrawableLayer group = getLayer(layer);
            DrawableElement[] elements = group.getElements();
            for (int i = 0; i < elements.length; i++) {
                DrawableElement el = elements[i];
                if (el instanceof DrawableText) {
                    ((DrawableText) el).fillProperty().bind(textFill);
                } else {
                    // Every element that is not text is taken to be a placeholder shape.
                    DrawableShape shape = (DrawableShape) el;
                    //Sostituisco il fader
                    Rectangle2D bounds = shape.getBounds();
                    final ChannelInFX pro = virtualDeviceFX.getChannelTypeInList().get(0).getCompleteChannelInList().get(j);
                    AndiamoStdCompactFader compactFader = new AndiamoStdCompactFader(pro);
                    // Input faders are never selectable; only output faders follow
                    // enableFadersSelection.
                    compactFader.setSelectionEnabled(false);
                    // The fader is fitted by height alone: a 60-high shape and a 120-high fader
                    // give a scale of 0.5. Relocating it to the shape's top-left corner then puts
                    // it in the same spot.
                    double scale = bounds.getHeight() / compactFader.getHeight();
                    compactFader.setScale(scale);
                    compactFader.relocate(bounds.getMinX(), bounds.getMinY());
                    group.setElement(i, compactFader);

                    compactFaderIn[j++] = compactFader;
                }
            }
        }

        String[] layersOut = new String[]{"da"};
        for (int j = 0, l = 0, n = layersOut.length; l < n; l++) {
            String layer = layersOut[l];
            DrawableLayer group = getLayer(layer);
            DrawableElement[] elements = group.getElements();
            for (int i = 0; i < elements.length; i++) {
                DrawableElement el = elements[i];
                if (el instanceof DrawableText) {
                    ((DrawableText) el).fillProperty().bind(textFill);
                } else {
                    DrawableShape shape = (DrawableShape) el;
                    //Sostituisco il fader
                    Rectangle2D bounds = shape.getBounds();
                    ChannelOutFX pro = virtualDeviceFX.getChannelTypeOutList().get(0).getCompleteChannelOutList().get(j);
                    AndiamoStdCompactFader compactFader = new AndiamoStdCompactFader(pro);
                    // The pop-up uses the same channel and is stored at the same index, so the
                    // click handler can pair it with its compact fader.
                    AndiamoOutputFader pop = new AndiamoOutputFader(pro);
                    double scale = bounds.getHeight() / compactFader.getHeight();
                    compactFader.setScale(scale);
                    compactFader.relocate(bounds.getMinX(), bounds.getMinY());
                    group.setElement(i, compactFader);

                    popUpFaderOut[j] = pop;
                    compactFaderOut[j++] = compactFader;
                }
            }
        }

        // The first element of "da_channel" becomes the D/A label that the hover handlers rewrite.
        outputTextIndicators.add((DrawableText) getLayer("da_channel").getElements()[0]);
    }

    @Override
    protected void initListeners() {
        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        PropertyFX muteAllProperty = virtualDeviceFX.getProperty("muteAll");
        PropertyFX gainEnabledProperty = virtualDeviceFX.getProperty("gainEnabled");

        DrawableElement muteall = getLayer("muteall");

        {
            // Selection is allowed only when muteAll is false and gainEnabled is true. Unlike the
            // gain listener, this listener also shows or hides the mute overlay.
            InvalidationListener listener = (observable) -> {
                boolean muteAll = muteAllProperty.getValue().equals(false);
                boolean gainEnabled = gainEnabledProperty.getValue().equals(true);
                enableFadersSelection(muteAll && gainEnabled);
                setMuteAllVisible(muteAllProperty.getValue().equals(true));
            };
            // The weak wrapper does not keep the listener alive, so the strong reference held by
            // the skin keeps it alive for as long as the skin exists.
            storeStrongReference(listener);
            muteAllProperty.valueProperty().addListener(new WeakInvalidationListener(listener));
        }

        {
            InvalidationListener listener = (observable) -> {
                boolean muteAll = muteAllProperty.getValue().equals(false);
                boolean gainEnabled = gainEnabledProperty.getValue().equals(true);
                enableFadersSelection(muteAll && gainEnabled);
            };
            storeStrongReference(listener);
            gainEnabledProperty.valueProperty().addListener(new WeakInvalidationListener(listener));
        }

        muteall.addEventHandler(MouseEvent.MOUSE_CLICKED, (event) -> {
            // Clicks count only inside the overlay while it is shown. Consuming the event keeps
            // the pop-up handler, which checks isConsumed, from acting on the same click.
            if (muteall.intersectsEvent(event) && muteall.isVisible()) {
                event.consume();
                muteAllProperty.setValue(false);
            }
        });

        DrawableText da = outputTextIndicators.get(0);
        for (StdCompactFader<?> cf : compactFaderOut) {
            DrawableElement back = cf.getLayer("back");
            back.addEventHandler(MouseEvent.MOUSE_MOVED, (event) -> {
                // While muted or with gain disabled, the label stays as enableFadersSelection left
                // it.
                if (muteAllProperty.getValue().equals(true) || gainEnabledProperty.getValue().equals(false)) {
                    return;
                }

                if (back.intersectsEvent(event)) {
                    da.setText("D/A " + cf.getChannelNumber());
                    getContainer().requestForegroundRefresh();
                }
            });
        }

        // Any mouse move over the skin resets the label unless the pointer lies over an output
        // fader, so the text set by the per-fader handler is kept.
        this.addEventHandler(MouseEvent.MOUSE_MOVED, (event) -> resetOutputTextIndicator(da, event));

        for (int i = 0; i < compactFaderOut.length; i++) {
            StdCompactFader<?> cf = compactFaderOut[i];
            DrawableShape back = (DrawableShape) cf.getLayer("back").getElements()[0];
            AndiamoOutputFader popUpFader = popUpFaderOut[i];

            back.addEventHandler(MouseEvent.MOUSE_CLICKED, (event ->
            {
                // A pop-up needs a single primary click, a hidden mute overlay, gain enabled and
                // an unconsumed event. The overlay check reads visibility, which the muteAll
                // listener keeps in step with the property.
                if (back.intersectsEvent(event)
                        && event.getButton().equals(MouseButton.PRIMARY)
                        && event.getClickCount() == 1
                        && !isMuteAllVisible()
                        && gainEnabledProperty.getValue().equals(true) && !event.isConsumed()) {
                    GUIHelper.showFaderPopUp(getContainer(), popUpFader, back, cf.getChannelNumber());
                }
            }));
        }

        // Listeners fire only on later changes, so the current values are applied once here.
        setMuteAllVisible((Boolean) muteAllProperty.getValue());
        boolean muteAll = muteAllProperty.getValue().equals(false);
        boolean gainEnabled = gainEnabledProperty.getValue().equals(true);
        enableFadersSelection(muteAll && gainEnabled);
    }

    @Override
    protected void initColors() {
        super.initColors();

        // The null checks let a drawing that lacks either label layer pass. The helper used below
        // is assigned in initElements.
        if (getLayer("ad_channel") != null) {
            StyleableDrawableElement adText = getStyleableElement("ad_channel", 0);
            adText.fillProperty().bind(helper.highContrastTextFillProperty());
        }
        if (getLayer("da_channel") != null) {
            StyleableDrawableElement daText = getStyleableElement("da_channel", 0);
            daText.fillProperty().bind(helper.highContrastTextFillProperty());
        }
    }

    public void setMuteAllVisible(boolean visible) {
        getLayer("muteall").setVisible(visible);
        if (getContainer() != null) {
            getContainer().requestForegroundRefresh();
        }
    }

    public boolean isMuteAllVisible() {
        return getLayer("muteall").isVisible();
    }

    private void enableFadersSelection(boolean enable) {
        if (!enable) {
            for (StdCompactFader<?> f : compactFaderOut) {
                f.setSelectionEnabled(false);
            }
        } else {
            for (StdCompactFader<?> f : compactFaderOut) {
                f.setSelectionEnabled(true);
            }
        }

        // Resetting the label drops any channel number left over from hovering, since the faders
        // may no longer be selectable.
        outputTextIndicators.get(0).setText("D/A");
        // The container may be absent while the skin is still being built, hence the check.
        if (getContainer() != null) {
            getContainer().requestForegroundRefresh();
        }
    }

    @Override
    public void assignLayersToCanvas(CanvasElementsList backgroundElements, CanvasElementsList realtimeElements, CanvasElementsList foregroundElements) {
        // The label and mute layers are drawn in the foreground above the faders, and each fader
        // then places its own layers.
        foregroundElements.addLayers(this, "ad_channel", "da_channel", "muteall");
        for (AndiamoStdCompactFader cf : compactFaderIn) {
            cf.assignLayersToCanvas(backgroundElements, realtimeElements, foregroundElements);
        }
        for (AndiamoStdCompactFader cf : compactFaderOut) {
            cf.assignLayersToCanvas(backgroundElements, realtimeElements, foregroundElements);
        }
    }

    /**
     * Returns early while the pointer is over any output fader's back layer; only elsewhere is the
     * label reset and a redraw requested.
     */
    private void resetOutputTextIndicator(DrawableText da, MouseEvent event) {
        for (StdCompactFader<?> cf : compactFaderOut) {
            DrawableElement back = cf.getLayer("back");
            if (back.intersectsEvent(event)) {
                return;
            }
        }

        da.setText("D/A");
        getContainer().requestForegroundRefresh();
    }
}
