/*
 * Pane for a manager tied to a virtual device. It offers the devices from
 * DeviceTriggerConfigurations in a combo box. create and edit wrap the chosen device in an
 * InternalAdapter set as the manager's interface, and fillFields selects the device of an existing
 * adapter.
 */
package pro.alvetro.components.trigger.gui.managercreation.specific;

import java.util.List;

import javafx.collections.FXCollections;
import javafx.fxml.FXML;
import javafx.scene.control.ComboBox;
import javafx.util.StringConverter;

import pro.alvetro.components.trigger.core.AbstractTriggerManager;
import pro.alvetro.components.trigger.gui.managercreation.Creatable;
import pro.alvetro.components.trigger.internal.DeviceTriggerConfigurations;
import pro.alvetro.components.trigger.internal.InternalAdapter;
import pro.alvetro.components.trigger.internal.InternalManager;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class DeviceManagerCreation extends Creatable {
    /**
     * Its items are set in initialize and are shown through the converter below.
     */
    @FXML
    protected ComboBox<VirtualDeviceFX> device;

    public DeviceManagerCreation() {
        super("layouts/triggers/trigger_device_creation.fxml");
    }

    @Override
    protected void initialize() {
        DeviceTriggerConfigurations deviceTriggerConfigurations = DeviceTriggerConfigurations.getInstance();
        List<VirtualDeviceFX> supportedDevices = deviceTriggerConfigurations.getSupportedDevices();
        // The device list is read once, when the FXML loads, so devices added later do not appear
        // until a new pane is built.
        device.setItems(FXCollections.observableArrayList(supportedDevices));

        device.setConverter(new StringConverter<VirtualDeviceFX>() {
            @Override
            public String toString(VirtualDeviceFX object) {
                // A device with identifier 3 named "Dimmer" is shown as "ID #3 - Dimmer", and a
                // null item as an empty string.
                String s = "";
                if (object != null) {
                    s += "ID #" + object.getProjectIdentifier() + " - " + object.getName();
                }
                return s;
            }

            @Override
            public VirtualDeviceFX fromString(String string) {
                // Typed text is never turned back into a device.
                return null;
            }
        });
    }

    @Override
    public InternalManager create(String managerName) {
        // With no device selected, the manager is returned with a null interface.
        InternalManager internalManager = new InternalManager(managerName);
        InternalAdapter adapter = null;

        VirtualDeviceFX selectedDevice = device.getSelectionModel().getSelectedItem();
        if (selectedDevice != null) {
            adapter = new InternalAdapter(selectedDevice, internalManager);
        }

        internalManager.setInterface(adapter);
        return internalManager;
    }

    @Override
    public void fillFields(AbstractTriggerManager manager) {
        // The cast expects the manager's interface to be an InternalAdapter or null; a manager
        // without one leaves the selection untouched.
        InternalAdapter internalAdapter = (InternalAdapter) manager.getInterface();
        if (internalAdapter == null) {
            return;
        }
        VirtualDeviceFX virtualDeviceFX = internalAdapter.getVirtualDeviceFX();
        // Selecting an object that is not equal to an item in the list does not select any listed
        // device.
        device.getSelectionModel().select(virtualDeviceFX);
    }

    @Override
    public void edit(AbstractTriggerManager manager) {
        // A new adapter always replaces the old one. Clearing the selection sets the interface to
        // null.
        VirtualDeviceFX selectedItem = device.getSelectionModel().getSelectedItem();
        InternalAdapter adapter = null;
        if (selectedItem != null) {
            adapter = new InternalAdapter(selectedItem, (InternalManager) manager);
        }

        manager.setInterface(adapter);
    }
}
