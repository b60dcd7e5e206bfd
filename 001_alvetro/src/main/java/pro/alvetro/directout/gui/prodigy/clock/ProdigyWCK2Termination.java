/*
 * Links an on/off LED to the device property wck2OutTerm75 in both directions: toggling the LED
 * writes the property, and updateStatus copies the property value into the LED.
 */
package pro.alvetro.directout.gui.prodigy.clock;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyWCK2Termination extends DefaultOnOffLed {

    private PropertyFX term75;

    public ProdigyWCK2Termination(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        term75 = virtualDeviceFX.getProperty("wck2OutTerm75");

        selectedProperty().addListener((observable, oldValue, newValue) -> {
            // The write is skipped when the value already matches, so updateStatus setting the LED
            // does not send the same value back to the device.
            if (newValue != term75.getValue()) term75.setValue(newValue);
        });

        wrap(virtualDeviceFX, term75);
    }

    public void updateStatus() {
        setSelected((Boolean) term75.getValue());
    }
}
