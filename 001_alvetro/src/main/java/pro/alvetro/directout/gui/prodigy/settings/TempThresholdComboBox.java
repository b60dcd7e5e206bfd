/*
 * Combo box of whole-number temperature thresholds tied to the device's "tempThreshold" property.
 * linkToProperties stores the property and passes it to wrap, and updateStatus selects the current
 * device value. A user selection is written back to the property through the action handler.
 */
package pro.alvetro.directout.gui.prodigy.settings;

import java.util.ArrayList;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultComboBox;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class TempThresholdComboBox extends DefaultComboBox<Integer> {

    private PropertyFX fanThreshold;

    public TempThresholdComboBox(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        GUIHelper.setPrefSize(this, 100, 30);

        ArrayList<Integer> list = new ArrayList<>();
        // Inclusive bounds give 51 items, 20 through 70.
        for (int i = 20; i <= 70; i++) {
            list.add(i);
        }

        this.getItems().setAll(list);
        // fanThreshold is set only in linkToProperties, so this handler needs that call to have
        // happened before the first action.
        this.setOnAction(event -> this.fanThreshold.setValue(this.getSelectionModel().getSelectedItem()));
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        this.fanThreshold = virtualDeviceFX.getProperty("tempThreshold");

        wrap(virtualDeviceFX, this.fanThreshold);
    }

    public void updateStatus() {
        // The cast expects the property to hold an Integer.
        getSelectionModel().select((Integer) this.fanThreshold.getValue());
    }
}
