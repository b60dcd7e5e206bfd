/*
 * Compact group-source fader that overlays a red gain-reduction bar on the meter mask and lets a
 * click on the back or solo layer select the channel in the device's home view. init builds the
 * bar as an SVG path sized from the "mask" rectangle, hides it and registers it as
 * "gain_reduction"; assignLayersToCanvas puts that layer in the realtime list. onChannelFXChanged
 * caches the gain-reduction channel when the channel is a DSP channel, and each computeMeterLeft
 * reads that channel's level and reshapes the bar.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.fader;

import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;

import pro.alvetro.components.css.CSSHelper;
import pro.alvetro.components.preferences.AlvetroPreferencesFacade;
import pro.alvetro.components.presentation.canvas.elements.DrawableLayer;
import pro.alvetro.components.presentation.canvas.elements.shape.DrawableShape;
import pro.alvetro.components.presentation.canvas.elements.shape.rect.DrawableRect;
import pro.alvetro.components.presentation.canvas.skin.CanvasElementsList;
import pro.alvetro.components.presentation.canvas.skin.fader.compact.GroupSourceFader;
import pro.alvetro.components.presentation.util.AlvetroService;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.ProdigyMPPluginChannelFX;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.ProdigyMPDspChannelFX;
import pro.alvetro.directout.device.prodigyMP.gui.home.ProdigyMPHome;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPGroupSourceFader extends GroupSourceFader {

    /**
     * Top y of the bar path and also the smallest height setGainReduction allows, so the bar never
     * collapses past this line.
     */
    public static final double OFFSET_REDUCTION = 11;
    private static final String LAYER_GAIN_REDUCTION = "gain_reduction";
    /**
     * Set in onChannelFXChanged for DSP channels; while null, computeMeterLeft leaves the bar
     * untouched.
     */
    private ProdigyMPPluginChannelFX gainReductionChannel;

    @Override
    protected void init() {
        super.init();

        DrawableRect mask = (DrawableRect) getStyleableElement("mask", 0);
        double height = mask.getOriginalHeight();

        // The first path uses the full mask height.
        String rect = getGainReductionShape(height);
        var shape = new DrawableShape(rect);
        CSSHelper cssHelper = CSSHelper.getInstance();
        shape.fillProperty().bind(cssHelper.accentRedProperty());

        shape.setX(mask.getOriginalX());
        double width = mask.getOriginalWidth();
        // The shape sits at the mask's x and is shifted up from the mask's y by half the mask
        // width.
        shape.setY(mask.getOriginalY() - width / 2);

        DrawableLayer layer = new DrawableLayer(shape);
        layer.setAllVisible(false); // hidden until a gain reduction value is set

        addElement(layer);
        // Registering under this key lets setGainReduction and assignLayersToCanvas reach the
        // layer by name.
        layers.put(LAYER_GAIN_REDUCTION, layer);
    }

    /**
     * Builds a closed rectangle half the mask width wide, centred in the mask, from y
     * OFFSET_REDUCTION down to height; for a width of 20 the corners sit at x 5 and 15, from y 11
     * to height.
     */
    private String getGainReductionShape(double height) {
        DrawableRect mask = (DrawableRect) getStyleableElement("mask", 0);
        double width = mask.getOriginalWidth();

        double rectWidth = width / 2;
        double startingX = rectWidth / 2;
        return "M " + startingX + "," + ProdigyMPGroupSourceFader.OFFSET_REDUCTION
                + " "
                + startingX + "," + height
                + " " + (rectWidth + startingX) + "," + (height)
                + " " + (rectWidth + startingX) + "," + ProdigyMPGroupSourceFader.OFFSET_REDUCTION
                + " z";
    }

    @Override
    protected void setDefaultListeners() {
        super.setDefaultListeners();

        DrawableLayer back = getLayer("back");
        // Both layers share one handler builder, and each handler tests hits against its own
        // layer.
        back.addEventHandler(MouseEvent.MOUSE_CLICKED, buildSelectedChannelEventHandler(back));

        DrawableLayer solo = getLayer("solo");
        solo.addEventHandler(MouseEvent.MOUSE_CLICKED, buildSelectedChannelEventHandler(solo));
    }

    @Override
    protected void onChannelFXChanged() {
        super.onChannelFXChanged();
        var channelFX = getChannelFX();
        if (channelFX == null) return;

        if (channelFX instanceof ProdigyMPDspChannelFX) {
            gainReductionChannel = ((ProdigyMPDspChannelFX) channelFX).getGainReductionChannel();
        }
    }

    private EventHandler<MouseEvent> buildSelectedChannelEventHandler(DrawableLayer layer) {
        return event -> {
            AlvetroPreferencesFacade preferencesFacade = AlvetroPreferencesFacade.getInstance();
            boolean isProtected = preferencesFacade.isDoSelectedChannelProtection();

            // With selected-channel protection on, a single click is ignored and a double click is
            // needed; with it off, any click selects.
            if (isProtected) {
                if (event.getClickCount() < 2) {
                    return;
                }
            }
            if (!layer.intersectsEvent(event)) {
                return;
            }

            VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
            // The home registered for this device is assumed to be a ProdigyMPHome.
            ProdigyMPHome home = (ProdigyMPHome) AlvetroService.getInstance().getDeviceHomeHashMap().get(virtualDeviceFX);

            // Only DSP channels are passed to the home; other channel types leave the selection
            // unchanged.
            var channelFX = getChannelFX();
            if (channelFX instanceof ProdigyMPDspChannelFX) {
                home.setSelectedDspChannel((ProdigyMPDspChannelFX) channelFX);
            }
        };
    }

    @Override
    public void computeMeterLeft() {
        super.computeMeterLeft();

        if (gainReductionChannel == null) {
            return;
        }

        double levelMeter = gainReductionChannel.getLevelMeter();
        setGainReduction(levelMeter);
    }

    protected void setGainReduction(double value) {
        DrawableLayer gain_reduction = getLayer("gain_reduction");
        DrawableRect mask = (DrawableRect) getStyleableElement("mask", 0);

        if (value <= -255) { // values at or below -255 hide the bar
            gain_reduction.setAllVisible(false);
        } else {
            gain_reduction.setAllVisible(true);

            double lowerMeterLimit = -24.;
            double upperMeterLimit = 0.;
            double factor = upperMeterLimit - lowerMeterLimit;
            double ratio = (value - upperMeterLimit + factor) / factor; // 0 at the lower limit, 1 at the upper limit

            // The height shrinks as the value rises: with factor 24, a value of -6 gives ratio
            // 0.75 and a height of a quarter of the mask (50 for 200); 0 gives height 0, clamped
            // to 11; -24 gives the full mask height.
            double newHeight = Math.max(mask.getOriginalHeight() * (1 - ratio), OFFSET_REDUCTION);
            String newShape = getGainReductionShape(newHeight);
            // Relies on the layer's first element being the shape added in init.
            DrawableShape shape = (DrawableShape) gain_reduction.getElements()[0];
            shape.setSVGShape(newShape);
        }
    }

    @Override
    public void assignLayersToCanvas(CanvasElementsList backgroundElements,
                                     CanvasElementsList realtimeElements,
                                     CanvasElementsList foregroundElements) {
        super.assignLayersToCanvas(backgroundElements, realtimeElements, foregroundElements);
        // The gain-reduction layer is added to the realtime list after whatever the parent places
        // there.
        realtimeElements.addLayers(this, LAYER_GAIN_REDUCTION);
    }
}
