/*
 * Draws the Andiamo XT front panel from an SVG and replaces the placeholder shapes in its input
 * and output layers with compact faders bound to device channels. initElements builds the faders
 * and collects the two output label texts. initListeners then wires hover labels, click pop-ups
 * and the mute-all overlay to the device's muteAll and gainEnabled properties. initColors uses the
 * helper that initElements creates, so the order of these calls matters. Output faders can be
 * selected and open pop-ups only while muteAll is false and gainEnabled is true; input faders have
 * selection turned off when they are created.
 */
package pro.alvetro.directout.device.andiamoXT_SRC.gui.rack;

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

public class AndiamoXTSRCRackSkin extends RackSkin {

    private AndiamoStdCompactFader[] compactFaderIn;
    /**
     * The hover handlers read slots 0-31 as AES outputs and slots 32-63 as D/A outputs.
     */
    private AndiamoStdCompactFader[] compactFaderOut;
    /**
     * Holds the pop-up fader for each output at the same index as its compact fader in
     * compactFaderOut.
     */
    private AndiamoOutputFader[] popUpFaderOut;
    /**
     * Assigned in initElements and read again by initColors.
     */
    private CSSHelper helper;

    public AndiamoXTSRCRackSkin(VirtualDeviceFX vdFX) {
        super(vdFX, AndiamoXTSRCRackSkin.class.getClassLoader().getResource("svg/Andiamo2.XT.svg"));
        // The mute-all overlay starts hidden; initListeners later sets its visibility from the
        // muteAll property.
        DrawableLayer mu = getLayer("muteall");
        mu.setVisible(false);
    }

    @Override
    protected void initElements() {
        // Each group has a fixed 64 slots; more placeholder shapes than that across a group's
        // layers would run past the array.
        compactFaderIn = new AndiamoStdCompactFader[64];
        compactFaderOut = new AndiamoStdCompactFader[64];
        popUpFaderOut = new AndiamoOutputFader[64];

        helper = CSSHelper.getInstance();
        ObjectProperty<Color> textFill = helper.highContrastTextFillProperty();

        VirtualDeviceFX vdFX = getVirtualDeviceFX();
        //IN Channels
        {
            String[] layersIn = {"aesin", "ad"};

            List<ChannelInFX> channelInList = new ArrayList<>();
            // Channel type 3 comes first and type 0 second, matching the layer order aesin then
            // ad; the running index across both layers picks channels from this combined list.
            channelInList.addAll(vdFX.getChannelTypeInList().get(3).getCompleteChannelInList());
            channelInList.addAll(vdFX.getChannelTypeInList().get(0).getCompleteChannelInList());


            // The index is shared by both layers, so if aesin holds 32 shapes, the first shape in
            // ad gets channelInList.get(32).
            int index = 0;
            for (String layerName : layersIn) {

                DrawableLayer layer = getLayer(layerName);
                DrawableElement[] elements = layer.getElements();

                for (int j = 0; j < elements.length; j++) {
                    DrawableElement element = elements[j];

                    if (element instanceof DrawableText) {
                        DrawableText text = (DrawableText) element;
                        text.fillProperty().bind(textFill);
                    } else {
                        // Any element that is not text is cast to a shape, so a layer must hold
                        // only texts and placeholder shapes.
                        DrawableShape shape = (DrawableShape) element;
                        Rectangle2D rect = shape.getBounds();

                        ChannelInFX chInFX = channelInList.get(index);
                        AndiamoStdCompactFader sdcf = new AndiamoStdCompactFader(chInFX);

                        // The scale is the placeholder height over the fader height. For example,
                        // a shape 60 high and a fader 240 high give 0.25, so the fader fills the
                        // shape's height from its top-left corner.
                        double verticalScaling = rect.getHeight() / sdcf.getHeight();
                        sdcf.setScale(verticalScaling);
                        sdcf.relocate(rect.getMinX(), rect.getMinY());

                        // Replaces the placeholder in the layer, so the layer now draws the fader
                        // instead.
                        layer.setElement(j, sdcf);

                        sdcf.setSelectionEnabled(false);

                        compactFaderIn[index++] = sdcf;
                    }

                }
            }
        }

        //OUT Channels
        {
            String[] layersOut = {"aesout", "da"};
            List<ChannelOutFX> channelOutList = new ArrayList<>();
            channelOutList.addAll(vdFX.getChannelTypeOutList().get(3).getCompleteChannelOutList());
            channelOutList.addAll(vdFX.getChannelTypeOutList().get(0).getCompleteChannelOutList());

            int index = 0;
            for (String layerName : layersOut) {

                DrawableLayer layer = getLayer(layerName);
                DrawableElement[] elements = layer.getElements();

                for (int j = 0; j < elements.length; j++) {
                    DrawableElement element = elements[j];

                    if (element instanceof DrawableText) {
                        DrawableText text = (DrawableText) element;
                        text.fillProperty().bind(textFill);
                    } else {
                        DrawableShape shape = (DrawableShape) element;
                        Rectangle2D rect = shape.getBounds();

                        ChannelOutFX chOutFX = channelOutList.get(index);
                        AndiamoStdCompactFader sdcf = new AndiamoStdCompactFader(chOutFX);
                        // A pop-up fader is built for each output channel next to its compact
                        // fader; a click on the compact fader shows it.
                        AndiamoOutputFader opf = new AndiamoOutputFader(chOutFX);

                        double verticalScaling = rect.getHeight() / sdcf.getHeight();
                        sdcf.setScale(verticalScaling);
                        sdcf.relocate(rect.getMinX(), rect.getMinY());

                        layer.setElement(j, sdcf);
                        // Both arrays use the same index, so slot i pairs the compact fader and
                        // the pop-up fader of the same channel.
                        popUpFaderOut[index] = opf;
                        compactFaderOut[index++] = sdcf;
                    }
                }
            }
        }
        // Index 0 is the AES output label and index 1 the D/A label; initListeners and
        // enableFadersSelection read the labels by these positions.
        outputTextIndicators.add((DrawableText) getLayer("aesout_channel").getElements()[0]);
        outputTextIndicators.add((DrawableText) getLayer("da_channel").getElements()[0]);

    }

    @Override
    protected void initListeners() {
        VirtualDeviceFX vdFX = getVirtualDeviceFX();

        PropertyFX muteAllProperty = vdFX.getProperty("muteAll");
        PropertyFX gainEnabledProperty = vdFX.getProperty("gainEnabled");

        DrawableElement muteall = getLayer("muteall");

        InvalidationListener muteallInvalidationListener = observable -> {
            // Output faders can be selected only when muteAll is false and gainEnabled is true;
            // the overlay follows muteAll alone.
            enableFadersSelection(muteAllProperty.getValue().equals(false) && gainEnabledProperty.getValue().equals(true));
            setMuteAllVisible(muteAllProperty.getValue().equals(true));
        };
        // The property holds the listener only through a WeakInvalidationListener, so the skin
        // must keep its own reference or the listener can be garbage collected.
        storeStrongReference(muteallInvalidationListener);
        muteAllProperty.valueProperty().addListener(new WeakInvalidationListener(muteallInvalidationListener));

        InvalidationListener gainEnabledInvalidationListener = observable -> {
            enableFadersSelection(muteAllProperty.getValue().equals(false) && gainEnabledProperty.getValue().equals(true));
        };
        storeStrongReference(gainEnabledInvalidationListener);
        gainEnabledProperty.valueProperty().addListener(new WeakInvalidationListener(gainEnabledInvalidationListener));

        //aggiungo mouseClickListener solo per la finestrina di "muteAll"
        muteall.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
            // A click counts only when it lands on the visible overlay. Consuming it marks it
            // handled, which the fader pop-up handler checks, and clearing muteAll hides the
            // overlay through the listener above.
            if (muteall.intersectsEvent(event) && muteall.isVisible()) {
                event.consume();
                muteAllProperty.setValue(false);
            }
        });


        DrawableText aesout = outputTextIndicators.get(0);

        // Slots 0-31 are the AES outputs. Hovering over a fader's back layer shows, for channel
        // number 5, "AES OUT 5", and nothing changes while muted or while gain is disabled.
        for (int i = 0; i < compactFaderOut.length / 2; i++) {
            StdCompactFader cf = compactFaderOut[i];

            DrawableElement back = cf.getLayer("back");
            back.addEventHandler(MouseEvent.MOUSE_MOVED, event -> {
                if(muteAllProperty.getValue().equals(true) || gainEnabledProperty.getValue().equals(false)){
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
            // Slots 32-63 are the D/A outputs; this handler sits on the fader itself and tests the
            // whole fader's area rather than its back layer.
            StdCompactFader cf = compactFaderOut[i + 32];

            cf.addEventHandler(MouseEvent.MOUSE_MOVED, event -> {
                if(muteAllProperty.getValue().equals(true) || gainEnabledProperty.getValue().equals(false)){
                    return;
                }

                if (cf.intersectsEvent(event)) {
                    da.setText("D/A " + cf.getChannelNumber());
                    getContainer().requestForegroundRefresh();
                }
            });
        }

        // This skin-wide handler resets the AES label to its base text when the pointer is over
        // none of the AES faders' back layers; the next handler does the same for the D/A faders.
        addEventHandler(MouseEvent.MOUSE_MOVED, event -> {
            for (int i = 0; i < compactFaderOut.length / 2; i++) {
                StdCompactFader cf = compactFaderOut[i];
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
                StdCompactFader<?> cf = compactFaderOut[i + 32];
                DrawableElement back = cf.getLayer("back");
                if (back.intersectsEvent(event)) {
                    return;
                }
            }
            da.setText("D/A");
            getContainer().requestForegroundRefresh();
        });




        for(int i=0; i<compactFaderOut.length; i++){
            StdCompactFader cf = compactFaderOut[i];
            // The first element of each fader's back layer takes the click and also anchors the
            // pop-up.
            DrawableShape back = (DrawableShape)cf.getLayer("back").getElements()[0];
            AndiamoOutputFader popUpFader = popUpFaderOut[i];
            back.addEventHandler(MouseEvent.MOUSE_CLICKED,event -> {
                // Only a single primary click that no handler has consumed, made while the overlay
                // is hidden and gain is enabled, opens the pop-up paired with this fader.
                if (back.intersectsEvent(event)
                        && event.getButton().equals(MouseButton.PRIMARY)
                        && event.getClickCount()==1
                        && !isMuteAllVisible()
                        && gainEnabledProperty.getValue().equals(true)
                        && !event.isConsumed()){
                        int channelNum = cf.getChannelNumber();
                        GUIHelper.showFaderPopUp(getContainer(),popUpFader,back, channelNum);
                }
            });
        }

        // The listeners react only to later changes, so the current property values are applied
        // once here.
        setMuteAllVisible((Boolean) muteAllProperty.getValue());
        enableFadersSelection(muteAllProperty.getValue().equals(false) && gainEnabledProperty.getValue().equals(true));
    }

    @Override
    protected void initColors() {
        super.initColors();

        // helper is assigned in initElements; if this ran earlier, helper would still be null.
        ObjectProperty<Color> textFill = helper.highContrastTextFillProperty();

        // Each label layer is optional, and a layer missing from the SVG is skipped.
        if (getLayer("ad_channel")!=null) {
            StyleableDrawableElement adText = getStyleableElement("ad_channel", 0);
            adText.fillProperty().bind(textFill);
        }

        if (getLayer("da_channel")!=null) {
            StyleableDrawableElement daText = getStyleableElement("da_channel", 0);
            daText.fillProperty().bind(textFill);
        }

        if (getLayer("aesin_channel")!=null) {
            StyleableDrawableElement aesInText = getStyleableElement("aesin_channel", 0);
            aesInText.fillProperty().bind(textFill);
        }

        if (getLayer("aesout_channel")!=null) {
            StyleableDrawableElement aesOutTexxt = getStyleableElement("aesout_channel", 0);
            aesOutTexxt.fillProperty().bind(textFill);
        }

    }

    public void setMuteAllVisible(boolean isVisible) {
        getLayer("muteall").setVisible(isVisible);
        // getContainer can be null; in that case only the layer's visibility changes and no
        // refresh is requested.
        if (getContainer() != null) {
            getContainer().requestForegroundRefresh();
        }
    }

    public boolean isMuteAllVisible() {
        // Reports the overlay's visibility rather than the property value; the pop-up click
        // handler checks this.
        return getLayer("muteall").isVisible();
    }

    /**
     * Applies the same flag to every output fader, then resets both output labels to their base
     * text so a hover label from before the change does not linger.
     */
    private void enableFadersSelection(boolean enabled) {

        if (enabled == false) {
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

    @Override
    public void assignLayersToCanvas(CanvasElementsList backgroundElements, CanvasElementsList realtimeElements, CanvasElementsList foregroundElements) {
        // ############### Background Layer ########
        backgroundElements.addLayers(this, "ad_channel", "aesin_channel");

        // ############## foreground Layer ###########
        foregroundElements.addLayers(this, "muteall", "aesout_channel", "da_channel");

        // Each fader adds its own layers, and every slot of both arrays is visited, so
        // initElements must have filled them all first.
        for (AndiamoStdCompactFader cf : compactFaderIn) {
            cf.assignLayersToCanvas(backgroundElements, realtimeElements, foregroundElements);
        }
        for (AndiamoStdCompactFader cf : compactFaderOut) {
            cf.assignLayersToCanvas(backgroundElements, realtimeElements, foregroundElements);
        }
    }


}
