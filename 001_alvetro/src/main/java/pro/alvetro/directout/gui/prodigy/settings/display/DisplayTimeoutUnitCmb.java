/*
 * Chooses whether the screensaver timeout is edited in minutes or hours, and keeps that choice in
 * step with the stored value, with 120 minutes as the boundary. The property is read during
 * construction, so the device must already hold a timeout value at that point.
 */
package pro.alvetro.directout.gui.prodigy.settings.display;

import javafx.beans.value.ChangeListener;
import javafx.scene.control.ComboBox;

import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class DisplayTimeoutUnitCmb extends ComboBox<String> {
    public DisplayTimeoutUnitCmb(VirtualDeviceFX virtualDeviceFX) {
        setup(virtualDeviceFX);
    }

    public void setup(VirtualDeviceFX virtualDeviceFX) {
        getItems().addAll("Minutes", "Hours");

        PropertyFX screensaverTimeout = virtualDeviceFX.getProperty("screensaverTimeout");
        Integer value = screensaverTimeout.getValue(Integer.class);

        // 0 also selects Minutes, since it is not above 120.
        if (value <= 120) {
            getSelectionModel().selectFirst();
        }
        else {
            getSelectionModel().selectLast();
        }

        setOnAction(event -> {
            String selectedItem = getSelectionModel().getSelectedItem();
            if (selectedItem.equals("Hours")) {
                // Switching to hours jumps to 180, which is three hours and the smallest
                // whole-hour value above 120.
                screensaverTimeout.setValue(180);
            }
            else {
                // Switching to minutes clamps the value to 120. Stored values of 1 or less, and
                // exactly 60, are kept; for example, 180 becomes 120.
                if (screensaverTimeout.getValue(Integer.class) > 1 && screensaverTimeout.getValue(Integer.class) != 60) {
                    screensaverTimeout.setValue(120);
                }
            }
        });

        screensaverTimeout.valueProperty().addListener((ChangeListener) (observable, oldValue, newValue) -> {
            Integer intValue = (Integer) newValue;
            // A stored 0 leaves the current unit selected.
            if (intValue == 0) return;

            if (intValue > 120) {
                getSelectionModel().selectLast();
            }
            else {
                getSelectionModel().selectFirst();
            }
        });
    }
}
