/*
 * Rectangular on/off LED labelled Normal that reads and writes the device's splitModeEnabled
 * property. A click sets the property to false, and updateStatus shows blue while split mode is
 * off and gray while it is on. linkToProperties must run before updateStatus, because the property
 * field stays null until then.
 */
package pro.alvetro.directout.device.madiSRC.gui.controls.home.mode;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultRectangularOnOffLed;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ModeNormalLed extends DefaultRectangularOnOffLed {
    private PropertyFX splitModeEnabled;

    public ModeNormalLed(VirtualDeviceFX virtualDeviceFX) {
        super(
                virtualDeviceFX,
                "Normal"
        );
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        splitModeEnabled = virtualDeviceFX.getProperty("splitModeEnabled");
        // A click only writes the property; the colour changes the next time updateStatus runs.
        setOnMouseClicked(event -> splitModeEnabled.setValue(false));
    }

    @Override
    public void updateStatus() {
        if (splitModeEnabled.getValue().equals(true)) {
            setGray();
        } else {
            setBlue();
        }
    }
}
