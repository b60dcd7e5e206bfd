/*
 * Rectangular on/off LED labelled Split that drives the same splitModeEnabled property as the
 * Normal LED, but in reverse. A click sets the property to true, and updateStatus lights blue when
 * it is true and gray otherwise. Once both LEDs have updated, exactly one of them is blue.
 */
package pro.alvetro.directout.device.madiSRC.gui.controls.home.mode;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultRectangularOnOffLed;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ModeSplitLed extends DefaultRectangularOnOffLed {
    private PropertyFX splitModeEnabled;
    public ModeSplitLed(VirtualDeviceFX virtualDeviceFX) {
        super(
                virtualDeviceFX,
                "Split"
        );
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        // This binding must happen before updateStatus runs, or the field is still null.
        splitModeEnabled = virtualDeviceFX.getProperty("splitModeEnabled");
        setOnMouseClicked(event -> splitModeEnabled.setValue(true));
    }

    @Override
    public void updateStatus() {
        if (splitModeEnabled.getValue().equals(true)) {
            setBlue();
        } else {
            setGray();
        }
    }
}
