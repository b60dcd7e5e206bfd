/*
 * An on/off LED bound to the device's Integer "outputDark" property, which is treated as 0 or 1. A
 * click toggles the value, and updateStatus selects the LED only when it equals 1.
 * linkToProperties must run first.
 */
package pro.alvetro.directout.device.madiSRC.gui.controls.settings;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class OutputDarkSelector extends DefaultOnOffLed {

    private PropertyFX outputDark;

    public OutputDarkSelector(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        outputDark = virtualDeviceFX.getProperty("outputDark");
        setOnMouseClicked(event -> {
            Integer value = (Integer) outputDark.getValue();
            // Adding one and taking the result modulo 2 swaps 0 and 1, so 0 becomes 1 and 1
            // becomes 0; an out-of-range value such as 3 becomes 0.
            value = (value + 1) % 2;
            outputDark.setValue(value);
        });
        wrap(virtualDeviceFX, outputDark);
    }

    public void updateStatus() {
        if (outputDark.getValue().equals(1)) {
            setSelected(true);
        } else {
            setSelected(false);
        }
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
    }
}
