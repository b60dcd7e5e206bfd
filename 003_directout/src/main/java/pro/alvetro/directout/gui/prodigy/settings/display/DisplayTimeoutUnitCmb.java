/*
 * A two-item combo box that shows whether the device's screensaverTimeout property is in minutes
 * or hours, and rewrites that property when the user changes the unit. The initial selection
 * follows the current value. The action handler writes a default value for the chosen unit. A
 * listener on the property moves the selection when the value changes elsewhere.
 */
package pro.alvetro.directout.gui.prodigy.settings.display;

import java.util.List;

import javafx.beans.value.ChangeListener;
import javafx.scene.control.ComboBox;

import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class DisplayTimeoutUnitCmb extends ComboBox<String> {

    public DisplayTimeoutUnitCmb(VirtualDeviceFX virtualDeviceFX) {
        setup(virtualDeviceFX);
    }

    public void setup(VirtualDeviceFX virtualDeviceFX) {
        getItems().addAll(List.of("Minutes", "Hours"));
        PropertyFX screensaverTimeout = virtualDeviceFX.getProperty("screensaverTimeout");
        Integer value = screensaverTimeout.getValue(Integer.class);
        // Values up to 120 count as minutes, so 90 selects Minutes and 180 selects Hours.
        if(value <= 120){
            getSelectionModel().selectFirst();
        }else{
            getSelectionModel().selectLast();
        }
        setOnAction((event -> {
            String selectedItem = getSelectionModel().getSelectedItem();
            if(selectedItem.equals("Hours")){
                screensaverTimeout.setValue(180);
            }else{
                // Switching to Minutes resets the value to 120 unless it is 0, 1 or 60, which are
                // kept; for example 180 becomes 120.
                if(screensaverTimeout.getValue(Integer.class) > 1){
                    if(screensaverTimeout.getValue(Integer.class) != 60){
                        screensaverTimeout.setValue(120);
                    }
                }
            }
        }));
        screensaverTimeout.valueProperty().addListener((ChangeListener) (observable, oldValue, newValue) -> {
            Integer value1 = (Integer) newValue;
            // A zero value leaves the current selection as it is.
            if(value1 == 0) {
                return;
            }
            if (value1 > 120) {
                getSelectionModel().selectLast();
            } else {
                getSelectionModel().selectFirst();
            }
        });
    }
}
