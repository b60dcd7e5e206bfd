/*
 * A compact channel fader with a red gradient whose mask is sized from the bottom in proportion to
 * the RMS value. Clip and mute feedback are turned off by empty overrides. Only the back and
 * gradient layers go to the background list and the mask to the realtime list, so no foreground
 * layers are drawn.
 */
package pro.alvetro.components.presentation.canvas.skin.fader.compact;

import pro.alvetro.components.presentation.canvas.elements.StyleableDrawableElement;
import pro.alvetro.components.presentation.canvas.elements.shape.rect.DrawableRect;
import pro.alvetro.components.presentation.canvas.skin.CanvasElementsList;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.utils.ColorManager;

public class ReverseCompactFader extends MicroCompactFader<ChannelFX> {


    public ReverseCompactFader() {
        super(ReverseCompactFader.class.getClassLoader().getResource("svg/faders/ReverseCompactFader.svg"));
    }

    public ReverseCompactFader(ChannelFX channelFX) {
        this();
        setChannelFX(channelFX);
    }

    @Override
    protected void init() {
        super.init();

        StyleableDrawableElement gradient = getStyleableElement("gradient", 0);
        // The red fill is set once in init(), after the superclass has built the elements.
        gradient.setFill(ColorManager.red);
    }

    @Override
    public synchronized void setClipLeft() {
    }

    @Override
    public void onMuteChanged() {
    }

    @Override
    public void setRMSLeft(double RMSValue) {
        DrawableRect mask = (DrawableRect) getLayer("mask").getElements()[0];
        // With RMS 0.3 and an original height of 100 at y 20, the height is 30 and y is 100 - 30 +
        // 20 = 90, so the mask ends at the original bottom, 120.
        double height = mask.getOriginalHeight() * RMSValue;
        double y = mask.getOriginalHeight() - height + mask.getOriginalY();
        mask.setY(y);
        mask.setHeight(height);
    }

    @Override
    public void setMeterLeftOff() {
        // RMS 1.0 makes the mask span its whole original area: height equals the original height
        // and y equals the original y.
        setRMSLeft(1.0);
    }


    @Override
    public void assignLayersToCanvas(CanvasElementsList backgroundElements, CanvasElementsList realtimeElements, CanvasElementsList foregroundElements) {
        // The superclass is not called, so these two calls alone decide which layers are drawn.
        backgroundElements.addLayers(this, "back", "gradient");
        realtimeElements.addLayers(this, "mask");
    }
}
