/*
 * Vertical compact gate meter. The channel level is subtracted from the configuration's lower
 * limit, then clamped and scaled to a fraction the same way as the other compact meters. Init
 * hides the clip layer, fills the gradient from green to red, ties the mask and back fills to the
 * shared CSS helper colors, and installs the gate configuration.
 */
package pro.alvetro.components.presentation.canvas.skin.fader.compact;

import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.paint.Color;
import javafx.scene.paint.CycleMethod;
import javafx.scene.paint.LinearGradient;
import javafx.scene.paint.Stop;

import pro.alvetro.components.css.CSSHelper;
import pro.alvetro.components.presentation.canvas.elements.StyleableDrawableElement;
import pro.alvetro.components.presentation.canvas.skin.fader.configuration.DynamicGateConfiguration;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.configuration.meter.MeterConfiguration;

public class GateVerticalCompactFader extends MicroVerticalCompactFader {

    public GateVerticalCompactFader() {
    }

    public GateVerticalCompactFader(ChannelFX channelFX) {
        super(channelFX);
    }

    @Override
    protected void init() {
        super.init();
        CSSHelper cssHelper = CSSHelper.getInstance();

        getLayer("clip").setAllVisible(false);

        // In proportional coordinates the gradient runs top to bottom: solid green for the top
        // half, blending to red at the bottom.
        LinearGradient linearGradient = new LinearGradient(0.5, 0, 0.5, 1.0, true,
                CycleMethod.NO_CYCLE,
                new Stop[]{
                        new Stop(0, Color.GREEN),
                        new Stop(0.5, Color.GREEN),
                        new Stop(1, Color.RED)
                });
        StyleableDrawableElement gradient = getStyleableElement("gradient", 0);
        // Binding to a fresh constant property fixes the fill, and the bound fill can no longer be
        // set directly.
        gradient.fillProperty().bind(new SimpleObjectProperty<>(linearGradient));

        StyleableDrawableElement mask = getStyleableElement("mask", 0);
        mask.fillProperty().bind(cssHelper.faderMaskFillProperty());
        // Fill and original fill both follow the theme color, so rebinding fill to original fill
        // gives the same color.
        mask.originalFillProperty().bind(cssHelper.faderMaskFillProperty());

        StyleableDrawableElement back = getStyleableElement("back", 0);
        back.fillProperty().bind(cssHelper.faderBackFillProperty());
        back.originalFillProperty().bind(cssHelper.faderBackFillProperty());


        // computeMeterLeft reads its lower, upper and headroom limits from this configuration.
        setMeterConfiguration(DynamicGateConfiguration.GATE_CONFIGURATION);
    }

    @Override
    public void computeMeterLeft() {
        ChannelFX channelFX = getChannelFX();
        MeterConfiguration config = getMeterConfiguration();
        if (channelFX == null || config == null) {
            setMeterLeftOff();
            setHeadroom(0);
            return;
        }

        double head = 0;

        double lowerMeterLimit = config.getLowerMeterLimit();
        double gainReduction = channelFX.getLevelMeter();
        // Example with limits -60..0: a level of -20 gives a value of -40 and a fraction of 20/60,
        // about 0.33. Any level above zero pushes the value under the lower limit, which clamps
        // the fraction to 0.
        double value = lowerMeterLimit - gainReduction;

        double upperMeterLimit = config.getUpperMeterLimit();
        double headRoomLimit = config.getHeadRoomLimit();

        if (value < lowerMeterLimit) { // too low
            value = lowerMeterLimit;
        } else if (value >= upperMeterLimit) { // headroom
            // Reaching the upper limit requests a clip before the headroom fraction is computed.
            setClipLeft();
            head = (value - upperMeterLimit) / headRoomLimit;
            value = upperMeterLimit;
        }

        double factor = upperMeterLimit - lowerMeterLimit;
        double x = (value - upperMeterLimit + factor) / factor;

        setRMSLeft(x);
        setHeadroom(head);
    }
}
