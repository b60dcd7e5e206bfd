/*
 * Edits the screensaver timeout in whole hours. The stored value is in minutes, and anything above
 * 120 counts as hour mode. The spinner shows itself only in that mode, converting minutes to hours
 * when reading and hours to minutes when writing.
 */
package pro.alvetro.directout.gui.prodigy.settings.display;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;

import pro.alvetro.components.presentation.util.devicecontrols.spinner.DefaultIntegerSpinner;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class DisplayScreenTimeoutHourSpinner extends DefaultIntegerSpinner {
    private PropertyFX screenTimeout;

    public DisplayScreenTimeoutHourSpinner(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);

        GUIHelper.setPrefSize(this, 70D, 25D);
        // 96 hours corresponds to a stored value of 5760 minutes.
        setMax(96);
        setMin(1);

        setOnAction(() -> {
            Integer value = screenTimeout.getValue(Integer.class);

            // Writes only while the stored value is already in hour mode, so minute-mode values
            // are never overwritten from here; a spinner value of 5 stores 300.
            if (value != 0 && value > 120) {
                screenTimeout.setValue(getValue() * 60);
            }
        });
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        screenTimeout = virtualDeviceFX.getProperty("screensaverTimeout");

        BooleanBinding timeUnitBinding = Bindings.createBooleanBinding(() -> {
            Integer value = screenTimeout.getValue(Integer.class);

            return value > 120;
        }, screenTimeout.valueProperty());

        // Binding managed as well as visible takes the spinner out of layout while it is hidden.
        visibleProperty().bind(timeUnitBinding);
        managedProperty().bind(timeUnitBinding);
    }

    public void updateStatus() {
        Integer value = screenTimeout.getValue(Integer.class);

        if (value != 0) {
            // Uses integer division, so 180 shows 3 and 150 shows 2. A stored 0 leaves the spinner
            // unchanged.
            setValue(value / 60);
        }
    }
}
