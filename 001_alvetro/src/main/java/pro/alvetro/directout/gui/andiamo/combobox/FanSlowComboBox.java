/*
 * Combo box of whole numbers 30 to 60 bound to the device property tempLowerLimit. setup fills the
 * items, linkToProperties attaches the property and writes the parsed choice back on each action,
 * and updateStatus selects the item whose text equals the current value.
 */
package pro.alvetro.directout.gui.andiamo.combobox;

import java.util.ArrayList;
import java.util.List;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultComboBox;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class FanSlowComboBox extends DefaultComboBox<String> {
    private PropertyFX fanSlowProperty;
    public FanSlowComboBox(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }
    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        fanSlowProperty = virtualDeviceFX.getProperty("tempLowerLimit");
        setOnAction(event -> {
            fanSlowProperty.setValue(Integer.parseInt(getSelectionModel().getSelectedItem()));
        });
    }
    @Override
    public void updateStatus() {
        this.getSelectionModel().select("" + fanSlowProperty.getValue());
    }
    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        setMinSize(-1.0, -1.0);
        setMaxSize(-1.0, -1.0);
        setPrefSize(150.0, -1.0);
        List<String> lowNumbers = new ArrayList<>();
        // Upper bound is exclusive, giving 31 items, 30 through 60; this range overlaps the 40 to
        // 69 range of the upper-limit box.
        for (int i = 30; i < 61; i++)
            lowNumbers.add("" + i);
        this.getItems().addAll(lowNumbers);
    }
}
