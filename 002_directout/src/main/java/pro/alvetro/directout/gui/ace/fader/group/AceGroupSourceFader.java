/*
 * Extends the compact group source fader with a gain reduction bar drawn over the meter area and
 * with clicks that select the fader's DSP channel. init builds a hidden red shape sized from the
 * "mask" rectangle and registers it as a layer. onChannelFXChanged caches the gain reduction
 * channel of a DSP channel. Each computeMeterLeft call then reads that channel's level and
 * reshapes the bar through setGainReduction. The layer goes into the realtime canvas list so it is
 * redrawn along with the meters.
 */
package pro.alvetro.directout.gui.ace.fader.group;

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
import pro.alvetro.directout.facade.ace.channel.AcePluginChannelFX;
import pro.alvetro.directout.facade.ace.channel.plugin.AceDspChannelFX;
import pro.alvetro.directout.gui.ace.AceHome;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Custom GroupSource that adds GainReduction meters to default GroupSource.
 *
 */
public class AceGroupSourceFader extends GroupSourceFader {

    /**
     * Top y of the bar in path units, and also the smallest height setGainReduction uses, so at 0
     * dB the bar collapses to zero length.
     */
    public static final double OFFSET_REDUCTION = 11;
    private static final String LAYER_GAIN_REDUCTION = "gain_reduction";
    /**
     * Source of the gain reduction level; while it is null, computeMeterLeft skips the bar update.
     */
    private AcePluginChannelFX gainReductionChannel;

    @Override
    protected void init() {
        super.init();
        // The first shape spans the full mask height, the same shape setGainReduction draws for
        // -24 dB.
        DrawableRect mask = ((DrawableRect) getStyleableElement("mask", 0));
        double height = mask.getOriginalHeight();
        String shapePath = getGainReductionShape(height);
        DrawableShape shape = new DrawableShape(shapePath);
        CSSHelper cssHelper = CSSHelper.getInstance();
        shape.fillProperty().bind(cssHelper.accentRedProperty());
        shape.setX(mask.getOriginalX());
        double width = mask.getOriginalWidth();
        shape.setY(mask.getOriginalY() - (width / 2));
        // hidden until a gain reduction value is received
        DrawableLayer layer = new DrawableLayer(shape);
        layer.setAllVisible(false);
        addElement(layer);
        // Stored under its key so getLayer and assignLayersToCanvas can find it later.
        layers.put(LAYER_GAIN_REDUCTION, layer);
    }

    /**
     * Builds a closed SVG path for a rectangle half the mask width, centred horizontally: for a
     * width of 20 it runs from x 5 to x 15, between y OFFSET_REDUCTION and y height.
     */
    private String getGainReductionShape(double height) {
        DrawableRect mask = ((DrawableRect) getStyleableElement("mask", 0));
        double width = mask.getOriginalWidth();
        double rectWidth = width / 2;
        double startingX = rectWidth / 2;
        return "M " + startingX + "," + OFFSET_REDUCTION + " " + startingX + "," + height + " " + (rectWidth + startingX) + "," + height + " " + (rectWidth + startingX) + ","+ OFFSET_REDUCTION +" z";
    }

    @Override
    protected void setDefaultListeners() {
        super.setDefaultListeners();
        DrawableLayer back = getLayer("back");
        // The back and solo layers both select the channel on click, and each handler gets its own
        // layer so it hit-tests against that layer.
        back.addEventHandler(MouseEvent.MOUSE_CLICKED, buildSelectedChannelEventHandler(back));
        DrawableLayer solo = getLayer("solo");
        solo.addEventHandler(MouseEvent.MOUSE_CLICKED, buildSelectedChannelEventHandler(solo));
    }

    @Override
    protected void onChannelFXChanged() {
        super.onChannelFXChanged();
        ChannelFX channelFX = getChannelFX();
        if (channelFX == null) {
            return;
        }
        // Only DSP channels supply a gain reduction channel; for other channel types the field is
        // not assigned here.
        if (channelFX instanceof AceDspChannelFX) {
            gainReductionChannel = ((AceDspChannelFX) channelFX).getGainReductionChannel();
            return;
        }
    }

    private EventHandler<MouseEvent> buildSelectedChannelEventHandler(DrawableLayer layer) {
        return event -> {
            AlvetroPreferencesFacade preferencesFacade = AlvetroPreferencesFacade.getInstance();
            boolean isProtected = preferencesFacade.isDoSelectedChannelProtection();
            // With selected channel protection on, a single click does nothing and a double click
            // is needed.
            if (isProtected && event.getClickCount() < 2) {
                return;
            }
            if (!layer.intersectsEvent(event)) {
                return;
            }
            VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
            // The home is looked up by this fader's virtual device and cast to AceHome.
            AceHome home = (AceHome) AlvetroService.getInstance().getDeviceHomeHashMap().get(virtualDeviceFX);
            ChannelFX channelFX = getChannelFX();
            if (channelFX instanceof AceDspChannelFX) {
                home.setSelectedDspChannel((AceDspChannelFX) channelFX);
            }
        };
    }

    @Override
    public void computeMeterLeft() {
        // The gain reduction bar is refreshed on the same call as the left meter.
        super.computeMeterLeft();
        if (gainReductionChannel == null) {
            return;
        }
        double levelMeter = gainReductionChannel.getLevelMeter();
        setGainReduction(levelMeter);
    }

    protected void setGainReduction(double value) {
        DrawableLayer gainReductionLayer = getLayer(LAYER_GAIN_REDUCTION);
        DrawableRect mask = ((DrawableRect) getStyleableElement("mask", 0));
        // Levels of -255 or below hide the bar instead of drawing it.
        if (value <= -255) {
            gainReductionLayer.setAllVisible(false);
        } else {
            gainReductionLayer.setAllVisible(true);
            double lowerMeterLimit = -24;
            double upperMeterLimit = 0;
            double factor = upperMeterLimit - lowerMeterLimit;
            // Maps -24..0 dB onto 0..1, so a deeper reduction draws a longer bar: for -6, (-6 +
            // 24) / 24 = 0.75, giving a quarter of the mask height, while -24 gives the full
            // height.
            double normalized = (value - upperMeterLimit + factor) / factor;
            // Near 0 dB the computed height falls below OFFSET_REDUCTION and is held there, so the
            // top and bottom edges coincide.
            double newHeight = Math.max(mask.getOriginalHeight() * (1 - normalized), OFFSET_REDUCTION);
            String newShape = getGainReductionShape(newHeight);
            // The layer holds the single shape added in init.
            DrawableShape shape = (DrawableShape) gainReductionLayer.getElements()[0];
            shape.setSVGShape(newShape);
        }
    }

    @Override
    public void assignLayersToCanvas(CanvasElementsList backgroundElements, CanvasElementsList realtimeElements, CanvasElementsList foregroundElements) {
        super.assignLayersToCanvas(backgroundElements, realtimeElements, foregroundElements);
        // The bar goes into the realtime list so it repaints whenever the meters do.
        realtimeElements.addLayers(this, LAYER_GAIN_REDUCTION);
    }
}
