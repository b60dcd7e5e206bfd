/*
 * Meter-only compact fader drawn from the reverse compact SVG, with its gradient filled green.
 * Clipping and mute do nothing, and turning the meter off sets the fill fraction to 1. Back and
 * gradient go to the background list and the mask to the realtime list; no foreground layer is
 * added.
 */
package pro.alvetro.components.presentation.canvas.skin.fader.compact;

import pro.alvetro.components.presentation.canvas.elements.StyleableDrawableElement;
import pro.alvetro.components.presentation.canvas.skin.CanvasElementsList;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.utils.ColorManager;

public class ExpanderCompactFader extends MicroCompactFader<ChannelFX> {
    public ExpanderCompactFader() {
        // The SVG is loaded through ReverseCompactFader's class loader and uses that fader's file.
        super(ReverseCompactFader.class.getClassLoader().getResource("svg/faders/ReverseCompactFader.svg"));
    }

    public ExpanderCompactFader(ChannelFX channelFX) {
        this();
        setChannelFX(channelFX);
    }

    @Override
    protected void init() {
        super.init();
        StyleableDrawableElement gradient = getStyleableElement("gradient", 0);
        gradient.setFill(ColorManager.green);
    }

    @Override
    public synchronized void setClipLeft() {
        // Can't be clipped
    }

    @Override
    public void onMuteChanged() {
        // Can't be muted
    }

    @Override
    public void setMeterLeftOff() {
        // Off means passing a full fraction of 1 to the inherited setRMSLeft.
        setRMSLeft(1);
    }

    @Override
    public void assignLayersToCanvas(CanvasElementsList backgroundElements, CanvasElementsList realtimeElements, CanvasElementsList foregroundElements) {
        backgroundElements.addLayers(this, "back", "gradient");
        realtimeElements.addLayers(this, "mask");
    }
}
