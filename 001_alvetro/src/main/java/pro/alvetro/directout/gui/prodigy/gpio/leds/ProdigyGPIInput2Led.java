/*
 * Shows the live state of general-purpose input 2 as a read-only LED, taken from the "gpiInput2"
 * status property. It lights green when the value is true and gray otherwise.
 */
package pro.alvetro.directout.gui.prodigy.gpio.leds;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyLed;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyGPIInput2Led extends DefaultReadOnlyLed {
    private PropertyFX property;

    public ProdigyGPIInput2Led(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    /**
     * Same as the other constructor but also passes a radius to the base LED.
     */
    public ProdigyGPIInput2Led(VirtualDeviceFX virtualDeviceFX, double rad) {
        super(virtualDeviceFX, rad);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFx) {
        property = virtualDeviceFx.getStatusProperty("gpiInput2");
    }

    @Override
    public void updateStatus() {
        // The status value is unboxed as a Boolean.
        if ((Boolean) property.getValue()) {
            setGreen();
        } else {
            setGray();
        }
    }
}
