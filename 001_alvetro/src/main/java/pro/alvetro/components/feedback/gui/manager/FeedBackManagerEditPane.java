/*
 * Reuses the creation dialog to edit an existing manager. Once the parent constructor has loaded
 * the layout and run its initialize, this pane fills in the name, narrows the device list to the
 * manager's device type and preselects the current device when its interface is valid. It also
 * swaps the add action for one that updates the manager in place.
 */
package pro.alvetro.components.feedback.gui.manager;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import pro.alvetro.components.feedback.core.FeedBackManagerDeviceWrapper;
import pro.alvetro.components.feedback.core.FeedbackManager;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class FeedBackManagerEditPane extends FeedBackManagerCreationPane {

    private final FeedbackManager toEdit;

    public FeedBackManagerEditPane(FeedbackManager toEdit) {
        this.toEdit = toEdit;
        // Runs after super(), so it overrides what initialize set: the default name, the item list
        // and the add handler.
        init();
    }

    private void init() {
        String name = toEdit.getName();
        nameField.setText(name);
        FeedBackManagerDeviceWrapper deviceWrapper = toEdit.getDeviceWrapper();
        String deviceType = deviceWrapper.getDeviceType();
        deviceCmb.setItems(retainTypeDevices(deviceType));
        // Otherwise nothing is selected and the inherited listener keeps OK disabled until the
        // user picks a device.
        if (deviceWrapper.isValidInterface()) {
            VirtualDeviceFX virtualDeviceFX = deviceWrapper.getVirtualDeviceFX();
            deviceCmb.getSelectionModel().select(virtualDeviceFX);
        }
        addBtn.setText("OK");
        addBtn.setOnAction(event -> {
            toEdit.setName(nameField.getText());
            VirtualDeviceFX selectedDeviceFX = deviceCmb.getSelectionModel().getSelectedItem();
            toEdit.editAssociatedDeviceFX(selectedDeviceFX);
            getScene().getWindow().hide();
        });
    }

    private ObservableList<VirtualDeviceFX> retainTypeDevices(String deviceType) {
        // Filters the list installed by initialize, i.e. the facade's valid devices, keeping those
        // whose type string equals the manager's.
        ObservableList<VirtualDeviceFX> devices = deviceCmb.getItems();
        ObservableList<VirtualDeviceFX> validDevices = FXCollections.observableArrayList();
        for (VirtualDeviceFX device : devices) {
            if (device.getDeviceType().equals(deviceType)) {
                validDevices.add(device);
            }
        }
        return validDevices;
    }
}
