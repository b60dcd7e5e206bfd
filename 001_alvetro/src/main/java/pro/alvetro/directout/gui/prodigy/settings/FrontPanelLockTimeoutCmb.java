/*
 * Combo box offering whole-number timeouts for the writable "frontPanelLockTimeout" property.
 * Choosing an item writes it back, and updateStatus selects the item matching the current value.
 */
package pro.alvetro.directout.gui.prodigy.settings;

import java.util.ArrayList;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultComboBox;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class FrontPanelLockTimeoutCmb extends DefaultComboBox<Integer> {
    private PropertyFX frontPanelLockTimeout;

    public FrontPanelLockTimeoutCmb(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        GUIHelper.setPrefSize(this, 100, 30);
        ArrayList<Integer> list = new ArrayList<>();
        // The bounds are inclusive, giving 171 items from 10 to 180.
        for (int i = 10; i <= 180; i++)
            list.add(i);
        getItems().setAll(list);
        // The handler reads the field when the event fires, so linkToProperties may run after
        // setup but must run before the first choice.
        setOnAction((event) -> frontPanelLockTimeout.setValue(getSelectionModel().getSelectedItem()));
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        frontPanelLockTimeout = virtualDeviceFX.getProperty("frontPanelLockTimeout");
    }

    public void updateStatus() {
        // Selects the item by value, not by index
        getSelectionModel().select((Integer) frontPanelLockTimeout.getValue());
    }
}
