/*
 * Combo box of whole numbers 40 to 69 bound to the device property tempUpperLimit: choosing an
 * item parses it and writes the integer, and updateStatus selects the item whose text equals the
 * property value. setup fills the items, and linkToProperties attaches the property and wraps it.
 */
package pro.alvetro.directout.gui.andiamo.combobox;

import java.util.ArrayList;
import java.util.List;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultComboBox;
import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class FanFastComboBox extends DefaultComboBox<String> {
    private PropertyFX fanFastProperty;
    public FanFastComboBox(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }
    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        fanFastProperty = virtualDeviceFX.getProperty("tempUpperLimit");
        setOnAction(event -> {
            // Items are the decimal strings built in setup, so parsing yields the number shown,
            // e.g. "55" becomes 55.
            int newValue = Integer.parseInt(getSelectionModel().getSelectedItem());
            fanFastProperty.setValue(newValue);
        });
        wrap(virtualDeviceFX, (ComponentDomainElementFX) fanFastProperty);
    }
    @Override
    public void updateStatus() {
        this.getSelectionModel().select("" + fanFastProperty.getValue());
    }
    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        setMinSize(-1.0, -1.0);
        setMaxSize(-1.0, -1.0);
        setPrefSize(150.0, -1.0);
        List<String> lowNumbers = new ArrayList<>();
        // Upper bound is exclusive, giving 30 items, 40 through 69.
        for (int i = 40; i < 70; i++)
            lowNumbers.add("" + i);
        this.getItems().addAll(lowNumbers);
    }
}
