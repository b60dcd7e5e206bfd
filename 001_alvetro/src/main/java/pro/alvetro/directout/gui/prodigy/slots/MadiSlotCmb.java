/*
 * Offers a combo box for choosing the MADI module of one slot while the device is in the virtual
 * state, listing every MADISlot description. linkToProperties resolves the madiNModule status
 * property and writes the code of each selection to it. updateStatus selects the description for
 * the stored code, so linkToProperties must have run first.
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

public class MadiSlotCmb extends DefaultComboBox<String> {
    private PropertyFX module;

    public MadiSlotCmb(VirtualDeviceFX virtualDeviceFX, Integer index){
        // Items are passed to the superclass here rather than set in setup, and no description is
        // filtered out.
        super(virtualDeviceFX, FXCollections.observableArrayList(ProdigyData.MADISlot.descriptions()), new DefaultControlParameter<>("index", index));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        GUIHelper.setPrefWidth(this, 140);
        // Enabled and visible only while the device is VIRTUAL.
        BooleanBinding stateNotVirtual = virtualDeviceFX.stateProperty().isNotEqualTo(VirtualDevice.State.VIRTUAL);
        disableProperty().bind(stateNotVirtual);
        visibleProperty().bind(stateNotVirtual.not());

    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        int index = (int) getParameters().get("index");
        // Example: index 2 reads the status property madi2Module.
        module = virtualDeviceFX.getStatusProperty("madi" + index + "Module");
        setOnAction(event -> {
            module.setValue(ProdigyData.MADISlot.getFromDescription(getSelectionModel().getSelectedItem()).getCode());
        });
    }

    public void updateStatus() {
        // The raw property value must already be an Integer, or the cast fails.
        getSelectionModel().select(ProdigyData.MADISlot.getFromCode(((Integer)module.getValue()).intValue()).getDescription());
    }
}
