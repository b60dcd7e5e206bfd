/*
 * Provides a clickable on/off LED for the polarity of general-purpose output 1, backed by the
 * "gpo1Polarity" property. Each click inverts the stored Boolean, and updateStatus shows the
 * current value as selected or not.
 */
package pro.alvetro.directout.gui.prodigy.gpio.leds;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyGPOutput1PolarityLed extends DefaultOnOffLed {
    private PropertyFX propertyFX;

    public ProdigyGPOutput1PolarityLed(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFx) {
        setShowText(true);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFx) {
        this.propertyFX = virtualDeviceFx.getProperty("gpo1Polarity");
        setOnMouseClicked(event -> {
            // The value is read at click time, so each click flips whatever the device currently
            // holds.
            Boolean value = propertyFX.<Boolean>getValue();
            propertyFX.setValue(!value);
        });
        wrap(virtualDeviceFx, propertyFX);
    }

    @Override
    public void updateStatus() {
        setSelected(propertyFX.getValue());
    }
}
