/*
 * Shows the inverse of the device's extendedRouting flag as an on/off LED: selected means
 * extendedRouting is false. Selection changes write the negated value back, and updateStatus
 * copies the negated property into the selection.
 */
package pro.alvetro.directout.gui.andiamo.led;

import javafx.beans.value.ChangeListener;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class RedundancyModeEnabled extends DefaultOnOffLed {
    private PropertyFX extendedRoutingProperty;

    public RedundancyModeEnabled(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, 35);

    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        extendedRoutingProperty = virtualDeviceFX.getProperty("extendedRouting");

        // Writes only when the new selection equals the stored flag, that is when the two are not
        // already inverse; for example, selecting (true) while extendedRouting is true sets it to
        // false.
        selectedProperty().addListener((ChangeListener<Boolean>) (observable, oldValue, newValue) -> {
            if (newValue == extendedRoutingProperty.getValue()) {
                extendedRoutingProperty.setValue(!newValue);
            }
        });

        wrap(virtualDeviceFX, extendedRoutingProperty);
    }

    public void updateStatus() {
        setSelected(!(Boolean) extendedRoutingProperty.getValue());
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        setShowText(true);
    }
}
