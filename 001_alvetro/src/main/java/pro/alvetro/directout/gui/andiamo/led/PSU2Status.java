/*
 * Shows a read-only LED for the device status entry "PSU2Status": green while its value is true,
 * gray while false. The constructor reads the status property, subscribes to its changes through a
 * weak listener, then paints once so the LED is right before any change arrives.
 */
package pro.alvetro.directout.gui.andiamo.led;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.WeakChangeListener;

import pro.alvetro.components.presentation.stagecomponent.led.readonly.ReadOnlyLed;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class PSU2Status extends ReadOnlyLed {

    private PropertyFX PSU1StatusProperty;

    public PSU2Status(VirtualDeviceFX virtualDeviceFX) {
        this(virtualDeviceFX, 11);
    }

    public PSU2Status(VirtualDeviceFX virtualDeviceFX, double radius) {
        super(radius);
        this.PSU1StatusProperty = virtualDeviceFX.getStatusProperty("PSU2Status");

        ChangeListener changeListener = (observable, oldValue, newValue) -> {
            check(PSU1StatusProperty);
        };
        // The property holds the listener only weakly, so this strong reference keeps it from
        // being garbage collected while the LED exists, which would otherwise stop all updates.
        storeStrongReference(changeListener);
        this.PSU1StatusProperty.valueProperty().addListener(new WeakChangeListener(changeListener));
        check(this.PSU1StatusProperty);
    }

    private void check(PropertyFX PSU1StatusProperty) {
        if ((Boolean)PSU1StatusProperty.getValue()) {
            setGreen();
        } else {
            setGray();
        }
    }
}
