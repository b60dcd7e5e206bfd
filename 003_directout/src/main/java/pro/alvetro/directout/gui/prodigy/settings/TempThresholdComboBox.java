/*
 * Combo box offering the whole-number temperature thresholds 20 to 70 and writing the chosen one
 * to the device's "tempThreshold" property. linkToProperties must run before the user picks a
 * value, because the action handler dereferences that property. updateStatus copies the device
 * value back into the selection.
 */
package pro.alvetro.directout.gui.prodigy.settings;

import java.util.ArrayList;
import java.util.List;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultComboBox;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class TempThresholdComboBox extends DefaultComboBox<Integer> {
    private PropertyFX fanThreshold;

    public TempThresholdComboBox(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, new DefaultControlParameter[0]);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        GUIHelper.setPrefSize(this, 100.0, 30.0);
        List<Integer> values = new ArrayList<>();
        // The bounds are inclusive, which gives 51 items.
        for (int i = 20; i <= 70; i++) {
            values.add(i);
        }
        getItems().setAll(values);
        setOnAction((event) -> {
            // Writes the selected item straight to the device property on every action event.
            fanThreshold.setValue(getSelectionModel().getSelectedItem());
        });
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        fanThreshold = virtualDeviceFX.getProperty("tempThreshold");
        wrap(virtualDeviceFX, (ComponentDomainElementFX) fanThreshold);
    }


    public void updateStatus() {
        // Assumes the property holds an Integer; any other type fails at the cast.
        getSelectionModel().select((Integer) fanThreshold.getValue());
    }
}
