/*
 * Combo box for the front panel lock timeout that writes the user's choice to the device's
 * frontPanelLockTimeout property; updateStatus reads that property back into the selection.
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
        ArrayList<Integer> list=new ArrayList<>();
        // Inclusive bounds, so 10 through 180 gives 171 entries.
        for(int i=10; i<=180 ; i++){
            list.add(i);
        }
        getItems().setAll(list);
        // Needs linkToProperties to have run first, because the handler writes through
        // frontPanelLockTimeout.
        setOnAction(event -> {
                frontPanelLockTimeout.setValue(getSelectionModel().getSelectedItem());
           });
    }



    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        frontPanelLockTimeout=virtualDeviceFX.getProperty("frontPanelLockTimeout");
    }

    public void updateStatus() {
        // The property value must be an Integer or the cast fails.
        getSelectionModel().select((Integer) frontPanelLockTimeout.getValue());
    }
}
