/*
 * Extends a compact group source fader with a red gain-reduction bar drawn over the meter mask,
 * and with click handling that selects the fader's DSP channel. init builds the bar as an SVG path
 * layer sized from the "mask" element and registers it under LAYER_GAIN_REDUCTION, and
 * assignLayersToCanvas places it with the realtime elements. onChannelFXChanged picks up the
 * gain-reduction channel of a DSP channel. Each computeMeterLeft then reads that channel's level
 * and reshapes or hides the bar through setGainReduction.
 */
package pro.alvetro.directout.gui.maven.fader.group;

import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;

import pro.alvetro.components.css.CSSHelper;
import pro.alvetro.components.preferences.AlvetroPreferencesFacade;
import pro.alvetro.components.presentation.canvas.elements.DrawableElement;
import pro.alvetro.components.presentation.canvas.elements.DrawableLayer;
import pro.alvetro.components.presentation.canvas.elements.shape.DrawableShape;
import pro.alvetro.components.presentation.canvas.elements.shape.rect.DrawableRect;
import pro.alvetro.components.presentation.canvas.skin.CanvasElementsList;
import pro.alvetro.components.presentation.canvas.skin.fader.compact.GroupSourceFader;
import pro.alvetro.components.presentation.util.AlvetroService;
import pro.alvetro.directout.facade.maven.channel.MavenPluginChannelFX;
import pro.alvetro.directout.facade.maven.channel.plugin.MavenDspChannelFX;
import pro.alvetro.directout.gui.maven.BasicMavenHome;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenGroupSourceFader extends GroupSourceFader
{
    /**
     * Top y of the bar's path, and the smallest height setGainReduction passes, so a bar at this
     * height has zero extent.
     */
    public static final double OFFSET_REDUCTION = 11d;

    private static final String LAYER_GAIN_REDUCTION = "gain_reduction";

    private MavenPluginChannelFX gainReductionChannel;

    @Override
    protected void init()
    {
        super.init();

        DrawableRect mask = getStyleableElement("mask", 0);
        double height = mask.getOriginalHeight();

        String rect = getGainReductionShape(height);
        DrawableShape shape = new DrawableShape(rect);

        CSSHelper cssHelper = CSSHelper.getInstance();

        shape.fillProperty().bind(cssHelper.accentRedProperty());
        shape.setX(mask.getOriginalX());
        double width = mask.getOriginalWidth();
        shape.setY(mask.getOriginalY() - width / 2);

        DrawableLayer layer = new DrawableLayer(new DrawableElement[]{shape});
        // The bar starts hidden and is shown only once setGainReduction gets a value above -255.
        layer.setAllVisible(false);

        addElement(layer);
        layers.put(LAYER_GAIN_REDUCTION, layer);
    }

    private String getGainReductionShape(double height)
    {
        DrawableRect mask = getStyleableElement("mask", 0);
        double width = mask.getOriginalWidth();

        double rectWidth = width / 2;
        // Builds a closed rectangle half the mask's width, centred on it, running from y =
        // OFFSET_REDUCTION to y = height. For example, a mask 20 wide gives rectWidth 10 and
        // startingX 5, so x spans 5 to 15.
        double startingX = rectWidth / 2;

        return "M " + startingX + "," + OFFSET_REDUCTION + " " + startingX + "," + height + " " + (rectWidth + startingX) + "," + height + " " + (rectWidth + startingX) + "," + OFFSET_REDUCTION + " z";
    }

    @Override
    protected void setDefaultListeners()
    {
        super.setDefaultListeners();

        DrawableLayer back = getLayer("back");
        back.addEventHandler(MouseEvent.MOUSE_CLICKED, buildSelectedChannelEventHandler(back));

        DrawableLayer solo = getLayer("solo");
        solo.addEventHandler(MouseEvent.MOUSE_CLICKED, buildSelectedChannelEventHandler(solo));
    }

    @Override
    protected void onChannelFXChanged()
    {
        super.onChannelFXChanged();

        // when channel fx is changed in its parent
        ChannelFX channelFX = getChannelFX();
        if (channelFX == null)
        {
            return;
        }

        // Only DSP channels supply a gain-reduction channel; for other channels the field is not
        // touched here.
        if (channelFX instanceof MavenDspChannelFX)
        {
            MavenDspChannelFX dspChannelFX = (MavenDspChannelFX) channelFX;
            this.gainReductionChannel = dspChannelFX.getGainReductionChannel();
        }
    }

    private EventHandler<MouseEvent> buildSelectedChannelEventHandler(DrawableLayer layer)
    {
        return event ->
        {
            AlvetroPreferencesFacade preferencesFacade = AlvetroPreferencesFacade.getInstance();
            // With selected-channel protection on, only clicks with a count of 2 or more pass;
            // with it off, a single click is enough.
            boolean isProtected = preferencesFacade.isDoSelectedChannelProtection();

            // event is protected by user
            if (isProtected)
            {
                if (event.getClickCount() < 2)
                {
                    // we cancel the event
                    return;
                }
            }

            // Clicks must land inside the layer this handler was built for, "back" or "solo".
            if (!layer.intersectsEvent(event))
            {
                return;
            }

            VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
            BasicMavenHome home = (BasicMavenHome) AlvetroService.getInstance().getDeviceHomeHashMap().get(virtualDeviceFX);

            ChannelFX channelFX = getChannelFX();
            // The selection changes only when the fader's channel is a MavenDspChannelFX. The cast
            // above needs the device's home to be a BasicMavenHome.
            if (channelFX instanceof MavenDspChannelFX)
            {
                MavenDspChannelFX dspChannelFX = (MavenDspChannelFX) channelFX;
                home.setSelectedDspChannel(dspChannelFX);
            }
        };
    }

    @Override
    public void computeMeterLeft()
    {
        super.computeMeterLeft();

        // Nothing is drawn until a DSP channel has supplied a gain-reduction channel.
        if (gainReductionChannel == null)
        {
            return;
        }

        double levelMeter = gainReductionChannel.getLevelMeter();
        setGainReduction(levelMeter);
    }

    protected void setGainReduction(double value)
    {
        DrawableLayer gain_reduction = getLayer(LAYER_GAIN_REDUCTION);
        DrawableRect mask = getStyleableElement("mask", 0);

        // At or below -255 the bar is hidden and its last shape is kept.
        if (value <= -255.0)
        {
            gain_reduction.setAllVisible(false);
        } else
        {
            gain_reduction.setAllVisible(true);

	        double lowerMeterLimit = -24d;
	        double upperMeterLimit = 0d;

            double factor = upperMeterLimit - lowerMeterLimit;
	        // With limits -24 and 0 the factor is 24, so -24 maps to 0, -12 to 0.5 and 0 to 1. The
	        // height is the mask height times (1 - normalized), floored at OFFSET_REDUCTION. So
	        // -24 gives the full mask height, -12 half of it, and 0 gives 11, a bar of zero
	        // height.
	        double normalized = (value - upperMeterLimit + factor) / factor; // convert [-24, 0] -> [0, 1]
            double newHeight = Math.max(mask.getOriginalHeight() * (1 - normalized), OFFSET_REDUCTION);
            String newShape = getGainReductionShape(newHeight);

            DrawableShape shape = (DrawableShape) gain_reduction.getElements()[0];
            shape.setSVGShape(newShape);
        }
    }

    @Override
    public void assignLayersToCanvas(CanvasElementsList backgroundElements, CanvasElementsList realtimeElements, CanvasElementsList foregroundElements)
    {
        super.assignLayersToCanvas(backgroundElements, realtimeElements, foregroundElements);

        // The bar is added with the realtime elements, next to the layers the superclass assigns,
        // rather than with the background or foreground ones.
        realtimeElements.addLayers(this, LAYER_GAIN_REDUCTION);
    }
}
