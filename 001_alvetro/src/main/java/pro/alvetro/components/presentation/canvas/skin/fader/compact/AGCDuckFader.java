/*
 * Draws a compact fader whose meter runs both ways from zero: negative channel levels show the red
 * bar and zero or positive levels the green bar, and each sign has its own meter configuration.
 * computeMeterLeft reads the channel level, hides the unused bar, picks the configuration by sign,
 * clamps the value and turns it into a 0..1 fraction for setRMSLeft and a headroom fraction.
 * setRMSLeft resizes the mask itself for negative levels and uses the inherited behavior for the
 * rest. Clipping and mute handling do nothing here.
 */
package pro.alvetro.components.presentation.canvas.skin.fader.compact;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;

import pro.alvetro.components.presentation.canvas.elements.shape.DrawableShape;
import pro.alvetro.components.presentation.canvas.elements.shape.rect.DrawableRect;
import pro.alvetro.components.presentation.canvas.skin.CanvasElementsList;
import pro.alvetro.components.presentation.canvas.skin.GUIComponent;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.configuration.meter.MeterConfiguration;

public class AGCDuckFader extends MicroCompactFader<ChannelFX> {
    /**
     * Scale used for zero or positive levels; it starts null, and while it is null
     * computeMeterLeft switches the meter off.
     */
    private ObjectProperty<MeterConfiguration> aboveZeroConfiguration;

    {
        aboveZeroConfiguration = new SimpleObjectProperty<>(null);
    }

    public AGCDuckFader(ChannelFX channelFX) {
        super(AGCDuckFader.class.getClassLoader().getResource("svg/faders/UpDownFader.svg"));
        setChannelFX(channelFX);
    }

    @Override
    public synchronized void setClipLeft() {
        // AGCDuck fader can't be clipped
    }

    @Override
    public void onMuteChanged() {
        // AGCDuck fader has no mute functionality
    }

    @Override
    public void computeMeterLeft() {
        ChannelFX channelFX = getChannelFX();
        MeterConfiguration config = getMeterConfiguration();
        MeterConfiguration azConfig = getAboveZeroConfiguration();
        if (channelFX == null || config == null || azConfig == null) {
            setMeterLeftOff();
            setHeadroom(0);
            return;
        }

        double head = 0;
        double value = channelFX.getLevelMeter();

        // Each bar layer's first element is its shape. Both bars are made opaque first, so only
        // the one hidden below stays hidden.
        DrawableShape redBar = (DrawableShape) getLayer("redBar").getElements()[0];
        DrawableShape greenBar = (DrawableShape) getLayer("greenBar").getElements()[0];

        redBar.setOpacity(1);
        greenBar.setOpacity(1);

        GUIComponent container = getContainer();
        // The unused bar is hidden only when a container exists to redraw it; without a container
        // both bars stay opaque.
        if (value < 0) {
            if (container != null) {
                greenBar.setOpacity(0);
                container.requestRedraw();

            }
        } else {
            if (container != null) {
                redBar.setOpacity(0);
                container.requestRedraw();

            }
        }

        // Negative values use the regular configuration, the rest the above-zero one
        double lowerMeterLimit;
        double upperMeterLimit;
        double headRoomLimit;
        if (value < 0) {
            lowerMeterLimit = config.getLowerMeterLimit();
            upperMeterLimit = config.getUpperMeterLimit();
            headRoomLimit = config.getHeadRoomLimit();
        } else {
            lowerMeterLimit = azConfig.getLowerMeterLimit();
            upperMeterLimit = azConfig.getUpperMeterLimit();
            headRoomLimit = azConfig.getHeadRoomLimit();
        }


        // Example with an above-zero scale of 0..12 and headroom 6: a value of 15 gives head
        // (15-12)/6 = 0.5, and the value is clamped to 12.
        if (value < lowerMeterLimit) { // too low
            value = lowerMeterLimit;
        } else if (value >= upperMeterLimit) { // headroom
            head = (value - upperMeterLimit) / headRoomLimit;
            value = upperMeterLimit;
        }

        double factor = upperMeterLimit - lowerMeterLimit;
        // This reduces to (value - lower) / (upper - lower), so the lower limit maps to 0 and the
        // upper to 1. With -40..0 and a value of -10: (-10 - 0 + 40) / 40 = 0.75.
        double x = (value - upperMeterLimit + factor) / factor;

        setRMSLeft(x);
        setHeadroom(head);
    }

    /**
     * The branch follows the sign of the channel's live level, not the argument. For negative
     * levels the mask keeps its bottom edge and shrinks from the top. With original height 100,
     * original y 10 and fraction 0.25, the height is 25 and y is 75 + 10 = 85. Other levels reset
     * the mask top and let the inherited method size it.
     */
    @Override
    public void setRMSLeft(double RMSValue) {
        ChannelFX channelFX = getChannelFX();
        if (channelFX == null) {
            return;
        }
        double value = channelFX.getLevelMeter();
        DrawableRect mask = (DrawableRect) getLayer("mask").getElements()[0];
        if (value < 0) {
            double height = mask.getOriginalHeight() * RMSValue;
            double y = (mask.getOriginalHeight() - height) + mask.getOriginalY();

            mask.setY(y);
            mask.setHeight(height);
        } else {
            mask.setY(mask.getOriginalY());
            super.setRMSLeft(RMSValue);
        }
    }

    @Override
    public void setMeterLeftOff() {
        // Off passes a full fraction of 1. With no channel set, setRMSLeft returns at once and the
        // mask stays as it was.
        setRMSLeft(1);
    }

    public ObjectProperty<MeterConfiguration> aboveZeroConfigurationProperty() {
        return aboveZeroConfiguration;
    }

    public MeterConfiguration getAboveZeroConfiguration() {
        return aboveZeroConfiguration.get();
    }

    public void setAboveZeroConfiguration(MeterConfiguration aboveZeroConfiguration) {
        this.aboveZeroConfiguration.set(aboveZeroConfiguration);
    }

    @Override
    public void assignLayersToCanvas(CanvasElementsList backgroundElements, CanvasElementsList realtimeElements, CanvasElementsList foregroundElements) {
        // Unlike the parent, this override adds nothing to the foreground list, so no clip layer
        // is placed.
        backgroundElements.addLayers(this, "back", "redBar", "greenBar");
        realtimeElements.addLayers(this, "mask");
    }
}
