/*
 * Edits the screensaver timeout directly in minutes while the stored value is between 1 and 120.
 * Outside that range it hides itself: 0 means no timeout, and larger values are edited in hours.
 */
package pro.alvetro.directout.gui.prodigy.settings.display;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;

import pro.alvetro.components.presentation.util.devicecontrols.spinner.DefaultIntegerSpinner;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class DisplayScreenTimeoutMinuteSpinner extends DefaultIntegerSpinner {
    private PropertyFX screenTimeout;

    public DisplayScreenTimeoutMinuteSpinner(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);

        GUIHelper.setPrefSize(this, 70D, 25D);
        setMax(121);
        setMin(1);
        setTooltip(null);

        setOnAction(() -> {
            Integer value = screenTimeout.getValue(Integer.class);

            // Writes only while the stored value is in minute mode, copying the spinner value
            // unchanged because both are in minutes.
            if (value != 0 && value <= 120) {
                screenTimeout.setValue(getValue());
            }
            else if (value == 121) {
                screenTimeout.setValue(180);
            }
        });
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        screenTimeout = virtualDeviceFX.getProperty("screensaverTimeout");

        BooleanBinding timeUnitBinding = Bindings.createBooleanBinding(() -> {
            Integer value = screenTimeout.getValue(Integer.class);

            // 0 is left out because it means no timeout, not zero minutes.
            return value <= 120 && value != 0;
        }, screenTimeout.valueProperty());

        visibleProperty().bind(timeUnitBinding);
        managedProperty().bind(timeUnitBinding);
    }

    public void updateStatus() {
        Integer value = screenTimeout.getValue(Integer.class);

        // A stored 0 leaves the spinner at its previous value instead of pushing it below its
        // minimum of 1.
        if (value != 0) {
            setValue(value);
        }
    }
}
