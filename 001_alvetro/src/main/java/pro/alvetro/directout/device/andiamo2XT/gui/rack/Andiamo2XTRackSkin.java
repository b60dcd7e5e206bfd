/*
 * Loads the device's SVG face and swaps the placeholder shapes in its input and output layers for
 * compact faders bound to the device's channels, one popup fader per output. initElements fills
 * the fader arrays, and initListeners and assignLayersToCanvas read them, so it has to run first.
 * The muteAll and gainEnabled properties together decide whether output faders can be selected.
 * When muteAll is true a clickable overlay is shown, and clicking it clears muteAll. Mouse
 * handlers put the hovered output channel number into two text indicators and open a popup fader
 * on a single primary click.
 */
package pro.alvetro.directout.device.andiamo2XT.gui.rack;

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

public class Andiamo2XTRackSkin extends RackSkin {

    /**
     * Assigned in initElements and used again by initColors.
     */
    private CSSHelper helper;

    /**
     * Both arrays hold 64 entries, filled in the order the layers' non-text elements appear.
     */
    private AndiamoStdCompactFader[] compactFaderIn;
    private AndiamoStdCompactFader[] compactFaderOut;
    /**
     * Index-aligned with compactFaderOut, so entry i is the popup for output fader i.
     */
    private AndiamoOutputFader[] popUpFaderOut;


    public Andiamo2XTRackSkin(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, Andiamo2XTRackSkin.class.getClassLoader().getResource("svg/Andiamo2.XT.svg"));

        // The overlay starts hidden, and initListeners then sets it from the muteAll property.
        final DrawableLayer muteall = getLayer("muteall");

        muteall.setVisible(false);

    }

    @Override
    protected void initElements() {

        compactFaderIn = new AndiamoStdCompactFader[64];
        compactFaderOut = new AndiamoStdCompactFader[64];
        popUpFaderOut = new AndiamoOutputFader[64];

        helper = CSSHelper.getInstance();

        final ObjectProperty<Color> textFill = helper.highContrastTextFillProperty();

        final VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();

        // The layer order matches the list order: "aesin" takes channels from channel-type list 3,
        // then "ad" takes them from list 0.
        String[] layersIn = new String[]{"aesin", "ad"};

        List<ChannelInFX> channelInList = new ArrayList<>();
        channelInList.addAll(virtualDeviceFX.getChannelTypeInList().get(3).getCompleteChannelInList());
        channelInList.addAll(virtualDeviceFX.getChannelTypeInList().get(0).getCompleteChannelInList());

        // j is declared in the loop header, so it is not reset for each layer and the second layer
        // carries on from where the first stopped. If "aesin" holds 32 shapes, the first shape in
        // "ad" gets channel 32.
        for (int j = 0, groupIdx = 0; groupIdx < layersIn.length; groupIdx++) {

            final DrawableLayer group = getLayer(layersIn[groupIdx]);

            DrawableElement[] elements = group.getElements();

            for (int i = 0; i < elements.length; i++) {

                DrawableElement el = elements[i];
                // Text elements only get the high-contrast fill binding, and every other element
                // is cast to DrawableShape as a fader placeholder.
                if (el instanceof DrawableText) {


                    DrawableText text = (DrawableText) el;

                    text.fillProperty().bind(textFill);


                } else {


                    DrawableShape shape = (DrawableShape) el;

                    Rectangle2D bounds = shape.getBounds();

                    ChannelInFX channelIn = channelInList.get(j);

                    AndiamoStdCompactFader compactFader = new AndiamoStdCompactFader(channelIn);

                    // The fader is scaled so its height fits the placeholder. A 60-high bound and
                    // a 120-high fader give a scale of 0.5.
                    double scale = bounds.getHeight() / compactFader.getHeight();

                    compactFader.setScale(scale);
                    compactFader.relocate(bounds.getMinX(), bounds.getMinY());

                    // The fader replaces the placeholder at the same position in the layer, so the
                    // layer draws the fader from then on.
                    group.setElement(i, compactFader);

                    // Input faders are never made selectable; only output faders are toggled by
                    // enableFadersSelection.
                    compactFader.setSelectionEnabled(false);

                    compactFaderIn[j++] = compactFader;
                }
            }


        }


        String[] layersOut = new String[]{"aesout", "da"};

        List<ChannelOutFX> channelOutList = new ArrayList<>();
        channelOutList.addAll(virtualDeviceFX.getChannelTypeOutList().get(3).getCompleteChannelOutList());
        channelOutList.addAll(virtualDeviceFX.getChannelTypeOutList().get(0).getCompleteChannelOutList());

        for (int j = 0, groupIdx = 0; groupIdx < layersOut.length; groupIdx++) {

            final DrawableLayer group = getLayer(layersOut[groupIdx]);

            DrawableElement[] elements = group.getElements();

            for (int i = 0; i < elements.length; i++) {

                DrawableElement el = elements[i];
                if (el instanceof DrawableText) {


                    DrawableText text = (DrawableText) el;

                    text.fillProperty().bind(textFill);

                } else {

                    DrawableShape shape = (DrawableShape) el;

                    Rectangle2D bounds = shape.getBounds();

                    ChannelOutFX channelOut = channelOutList.get(j);

                    AndiamoStdCompactFader compactFader = new AndiamoStdCompactFader(channelOut);
                    AndiamoOutputFader popUp = new AndiamoOutputFader(channelOut);

                    double scale = bounds.getHeight() / compactFader.getHeight();

                    compactFader.setScale(scale);
                    compactFader.relocate(bounds.getMinX(), bounds.getMinY());

                    group.setElement(i, compactFader);

                    popUpFaderOut[j] = popUp;
                    compactFaderOut[j++] = compactFader;
                }
            }

        }

        // Index 0 is the AES output indicator and index 1 is the D/A indicator, and the listeners
        // and enableFadersSelection rely on this order.
        outputTextIndicators.add((DrawableText) getLayer("aesout_channel").getElements()[0]);
        outputTextIndicators.add((DrawableText) getLayer("da_channel").getElements()[0]);

    }

    @Override
    protected void initListeners() {

        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        PropertyFX muteAllProperty = virtualDeviceFX.getProperty("muteAll");
        PropertyFX gainEnabledProperty = virtualDeviceFX.getProperty("gainEnabled");

        final DrawableLayer muteall = getLayer("muteall");

        // Faders are selectable only while muteAll is false and gainEnabled is true, and the
        // overlay follows muteAll.
        InvalidationListener muteAllListener = observable -> {

            enableFadersSelection(muteAllProperty.getValue().equals(false) && gainEnabledProperty.getValue().equals(true));
            setMuteAllVisible(muteAllProperty.getValue().equals(true));

        };
        // A weak listener on its own could be garbage-collected, so a strong reference is kept
        // alongside it.
        storeStrongReference(muteAllListener);
        muteAllProperty.valueProperty().addListener(new WeakInvalidationListener(muteAllListener));

        InvalidationListener gainEnabledListener = observable -> enableFadersSelection(muteAllProperty.getValue().equals(false) && gainEnabledProperty.getValue().equals(true));
        storeStrongReference(gainEnabledListener);
        gainEnabledProperty.valueProperty().addListener(new WeakInvalidationListener(gainEnabledListener));

        // A click on the visible overlay is consumed and clears muteAll, and the muteAll listener
        // then hides the overlay. Consuming the click keeps the popup handlers from acting on it.
        muteall.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {

            if (muteall.intersectsEvent(event)) {
                if (muteall.isVisible()) {
                    event.consume();

                    muteAllProperty.setValue(false);
                }

            }


        });


        DrawableText aesout = outputTextIndicators.get(0);

        // This loop treats indices 0 to 31 as the AES output faders and 32 to 63 as the D/A
        // faders.
        for (int i = 0; i < compactFaderOut.length / 2; i++) {

            StdCompactFader<?> cf = compactFaderOut[i];

            DrawableElement back = cf.getLayer("back");

            // Hovering a fader's "back" layer shows, for example, "AES OUT 5". Nothing happens
            // while muted or while gain is disabled.
            back.addEventHandler(MouseEvent.MOUSE_MOVED, (event) -> {

                if (muteAllProperty.getValue().equals(true) || gainEnabledProperty.getValue().equals(false)) {
                    return;
                }

                if (back.intersectsEvent(event)) {
                    aesout.setText("AES OUT " + cf.getChannelNumber());
                    getContainer().requestForegroundRefresh();
                }
            });
        }

        DrawableText da = outputTextIndicators.get(1);

        for (int i = 0; i < compactFaderOut.length / 2; i++) {

            StdCompactFader<?> cf = compactFaderOut[i + 32];

            // Unlike the AES handlers, this one is attached to the whole fader and tests the hit
            // against the fader itself.
            cf.addEventHandler(MouseEvent.MOUSE_MOVED, (event) -> {

                if (muteAllProperty.getValue().equals(true) || gainEnabledProperty.getValue().equals(false)) {
                    return;
                }

                if (cf.intersectsEvent(event)) {
                    da.setText("D/A " + cf.getChannelNumber());
                    getContainer().requestForegroundRefresh();
                }
            });
        }

        // A skin-level handler puts back the plain "AES OUT" text whenever the pointer is over
        // none of the AES "back" layers.
        addEventHandler(MouseEvent.MOUSE_MOVED, event -> {

            for (int i = 0; i < compactFaderOut.length / 2; i++) {

                StdCompactFader<?> cf = compactFaderOut[i];

                DrawableElement back = cf.getLayer("back");
                if (back.intersectsEvent(event)) return;
            }

            aesout.setText("AES OUT");

            getContainer().requestForegroundRefresh();
        });

        addEventHandler(MouseEvent.MOUSE_MOVED, event -> {

            for (int i = 0; i < compactFaderOut.length / 2; i++) {

                StdCompactFader<?> cf = compactFaderOut[i + 32];

                DrawableElement back = cf.getLayer("back");
                if (back.intersectsEvent(event)) return;
            }

            da.setText("D/A");

            getContainer().requestForegroundRefresh();
        });


        // Each output fader's first "back" shape opens its own popup fader, chosen by the shared
        // index.
        for (int i = 0; i < compactFaderOut.length; i++) {

            StdCompactFader<?> cf = compactFaderOut[i];
            DrawableShape back = (DrawableShape) cf.getLayer("back").getElements()[0];
            AndiamoOutputFader popUpFader = popUpFaderOut[i];

            back.addEventHandler(MouseEvent.MOUSE_CLICKED, (event) -> {

                if (back.intersectsEvent(event)) {

                    if (event.getButton().equals(MouseButton.PRIMARY) && event.getClickCount() == 1) {

                        // The popup opens only while the overlay is hidden, gain is enabled and no
                        // earlier handler has consumed the click.
                        if (!isMuteAllVisible() && gainEnabledProperty.getValue().equals(true) && !event.isConsumed()) {
                            int channelNum = cf.getChannelNumber();
                            GUIHelper.showFaderPopUp(getContainer(), popUpFader, back, channelNum);
                        }
                    }
                }
            });

        }

        // Listeners fire only on later changes, so the current property values are applied once
        // here.
        setMuteAllVisible(((Boolean) muteAllProperty.getValue()).booleanValue());
        enableFadersSelection(muteAllProperty.getValue().equals(false) && gainEnabledProperty.getValue().equals(true));

    }

    @Override
    protected void initColors() {
        super.initColors();

        final ObjectProperty<Color> textFill = helper.highContrastTextFillProperty();

        // Each channel label is bound only if the SVG contains its layer.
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
     * The refresh is skipped when no container is attached yet, as at construction time.
     */
    public void  setMuteAllVisible(boolean visible){

        final DrawableLayer muteall = getLayer("muteall");


        muteall.setVisible(visible);

        if (getContainer() != null) {

            getContainer().requestForegroundRefresh();
        }
    }

    public boolean isMuteAllVisible() {

        final DrawableLayer muteall = getLayer("muteall");


        return muteall.isVisible();
    }


    /**
     * Besides switching selection on every output fader, both indicators are reset to their plain
     * text so a stale channel number does not remain after a state change.
     */
    private void enableFadersSelection(final boolean enable) {

        if (!enable) {

            for (StdCompactFader<?> f : compactFaderOut) {
                f.setSelectionEnabled(false);
            }

        } else {

            for (StdCompactFader<?> f : compactFaderOut) {
                f.setSelectionEnabled(true);
            }
        }

        outputTextIndicators.get(0).setText("AES OUT");
        outputTextIndicators.get(1).setText("D/A");

        if (getContainer() != null) {
            getContainer().requestForegroundRefresh();
        }
    }



    /**
     * The static "ad_channel" and "aesin_channel" labels go to the background. The overlay and the
     * two labels whose text changes go to the foreground, which the handlers refresh. Each fader
     * then hands its own layers to the lists.
     */
    public void assignLayersToCanvas(CanvasElementsList backgroundElements, CanvasElementsList realtimeElements, CanvasElementsList foregroundElements) {

        backgroundElements.addLayers(this, "ad_channel", "aesin_channel");
        foregroundElements.addLayers(this, "muteall", "aesout_channel", "da_channel");

        for (StdCompactFader<?> cf : compactFaderIn) {

            cf.assignLayersToCanvas(backgroundElements, realtimeElements, foregroundElements);
        }

        for (StdCompactFader<?> cf : compactFaderOut) {

            cf.assignLayersToCanvas(backgroundElements, realtimeElements, foregroundElements);
        }
    }
}
