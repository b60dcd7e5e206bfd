/*
 * Combo box for choosing the module in one numbered MADI slot of a device, tied to that device's
 * "madi<index>Module" status property. The full list of MADI slot descriptions is given to the
 * superclass at construction. setup only sizes the box and binds it to be enabled and visible
 * while the device is VIRTUAL. linkToProperties stores the chosen module's code on each action,
 * and updateStatus selects the description for the stored code, which requires linkToProperties to
 * have set the property first.
 */
package pro.alvetro.directout.gui.prodigy.slots;

import javafx.beans.binding.BooleanBinding;
import javafx.collections.FXCollections;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultComboBox;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.VirtualDevice;

/**
 * Combo box list to select a module to insert into the MADI Slot of a Prodigy device.
 */
public class MadiSlotCmb extends DefaultComboBox<String> {
    private PropertyFX module;

    public MadiSlotCmb(VirtualDeviceFX virtualDeviceFX, Integer index) {
        super(virtualDeviceFX, FXCollections.observableArrayList(ProdigyData.MADISlot.descriptions()),
                new DefaultControlParameter("index", index));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        GUIHelper.setPrefWidth(this, 140);
        BooleanBinding isOfflineProperty = virtualDeviceFX.stateProperty().isNotEqualTo(VirtualDevice.State.VIRTUAL);
        disableProperty().bind(isOfflineProperty);
        visibleProperty().bind(isOfflineProperty.not());
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        int index = (Integer) getParameters().get("index");
        module = virtualDeviceFX.getStatusProperty("madi" + index + "Module");

        setOnAction(event -> module.setValue(
                ProdigyData.MADISlot.getFromDescription(getSelectionModel().getSelectedItem()).getCode()
        ));
    }

    public void updateStatus() {
        // The raw property value is cast straight to Integer, so the property must hold a boxed
        // integer code.
        getSelectionModel().select(ProdigyData.MADISlot.getFromCode((Integer) module.getValue()).getDescription());
    }
}
