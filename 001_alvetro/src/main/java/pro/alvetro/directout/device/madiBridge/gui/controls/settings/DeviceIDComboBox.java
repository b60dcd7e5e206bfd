/*
 * Drop-down of device IDs 0 to 126, kept in step with the device's "deviceID" property by hand.
 * linkToProperties must run before updateStatus, which pulls the stored value into the selection,
 * while the action handler pushes user choices back.
 */
package pro.alvetro.directout.device.madiBridge.gui.controls.settings;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultComboBox;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class DeviceIDComboBox extends DefaultComboBox<Integer> {

    private PropertyFX deviceID;

    public DeviceIDComboBox(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, new DefaultControlParameter[0]);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        setPrefWidth(70);
        getItems().clear();
        // 127 entries, 0 through 126.
        for (int i = 0; i < 127; i++) {
            getItems().add(i);
        }
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        deviceID = virtualDeviceFX.getProperty("deviceID");
        setOnAction(event-> deviceID.setValue(getSelectionModel().getSelectedItem()));
    }

    public void updateStatus() {
        // Changing the selection also fires the action handler, which writes the same value back.
        getSelectionModel().select((Integer) deviceID.getValue());
    }


}
