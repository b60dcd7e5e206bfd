/*
 * Offers a combo box for choosing the module fitted in one I/O slot while the device is in the
 * virtual state. setup sizes it, ties its enabled and visible state to the device state, and fills
 * it with the slot module descriptions minus a fixed set. linkToProperties resolves the
 * slotNModule status property and writes the chosen module's code to it. updateStatus reads the
 * code back and selects the matching description. linkToProperties must run before updateStatus,
 * since only it sets moduleProperty.
 */
package pro.alvetro.directout.gui.prodigy.slots;

import javafx.beans.binding.BooleanBinding;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultComboBox;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.VirtualDevice;

public class IOSlotCmb extends DefaultComboBox<String> {
    private PropertyFX moduleProperty;

    public IOSlotCmb(VirtualDeviceFX virtualDeviceFX, Integer index) {
        super(virtualDeviceFX, new DefaultControlParameter<>("index", index));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {

        GUIHelper.setPrefWidth(this, 140);
        // Shown and enabled only while the device is VIRTUAL; in any other state the combo is
        // hidden and disabled.
        BooleanBinding stateNotVirtual = virtualDeviceFX.stateProperty().isNotEqualTo(VirtualDevice.State.VIRTUAL);
        disableProperty().bind(stateNotVirtual);
        visibleProperty().bind(stateNotVirtual.not());

        ObservableList<String> items = FXCollections.observableArrayList(ProdigyData.IOSlot.descriptions());
        // Ten module variants are removed from the choices, so they cannot be picked here.
        items.removeAll(ProdigyData.IOSlot.AN8_IO_HYBRID.getDescription(), ProdigyData.IOSlot.AN8_IO_ESS.getDescription(), ProdigyData.IOSlot.AN8_I_ESS.getDescription(), ProdigyData.IOSlot.AN8_O_ESS.getDescription()
                , ProdigyData.IOSlot.MIC_HD_I_ESS.getDescription(), ProdigyData.IOSlot.MIC8_LINE_I_ESS.getDescription(), ProdigyData.IOSlot.MIC_HD_IO_HYBRID.getDescription(), ProdigyData.IOSlot.MIC_HD_IO_ESS.getDescription()
                , ProdigyData.IOSlot.MIC8_LINE_IO_HYBRID.getDescription(), ProdigyData.IOSlot.MIC8_LINE_IO_ESS.getDescription());
        setItems(items);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        // Example: index 3 reads the status property slot3Module.
        int index = (Integer) getParameters().get("index");
        moduleProperty = virtualDeviceFX.getStatusProperty("slot" + index + "Module");
        setOnAction(event -> {
            String selectedItem = getSelectionModel().getSelectedItem();
            // The chosen description is mapped back to its module, and that module's code is
            // written to the property.
            ProdigyData.IOSlot ioSlot = ProdigyData.IOSlot.getFromDescription(selectedItem);
            int code = ioSlot.getCode();
            moduleProperty.setValue(code);
        });

    }

    public void updateStatus() {
        Integer code = moduleProperty.getValue(Integer.class);
        ProdigyData.IOSlot fromCode = ProdigyData.IOSlot.getFromCode(code);
        String description = fromCode.getDescription();
        getSelectionModel().select(description);
    }
}
