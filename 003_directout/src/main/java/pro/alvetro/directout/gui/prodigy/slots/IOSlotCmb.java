/*
 * Combo box for choosing which I/O module sits in one numbered slot of a device, kept in step with
 * that device's "slot<index>Module" status property. setup sizes the box and offers every module
 * description except a fixed set of variants. It also makes the box enabled and visible only while
 * the device state is VIRTUAL. linkToProperties resolves the property from the index parameter and
 * writes the chosen module's code back on each action. updateStatus reads that code and selects
 * the matching description, so it needs linkToProperties to have run first.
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

/**
 * Combo box list to select a module to insert into the IO Slot of a Prodigy device.
 */
public class IOSlotCmb extends DefaultComboBox<String> {
    /**
     * Resolved in linkToProperties and null until then.
     */
    private PropertyFX moduleProperty;

    public IOSlotCmb(VirtualDeviceFX virtualDeviceFX, Integer index) {
        super(virtualDeviceFX, new DefaultControlParameter("index", index));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        GUIHelper.setPrefWidth(this, 140);

        // The binding is true for every state except VIRTUAL, so the box is disabled and hidden in
        // all other states.
        final BooleanBinding isOfflineProperty = virtualDeviceFX.stateProperty().isNotEqualTo(VirtualDevice.State.VIRTUAL);
        disableProperty().bind(isOfflineProperty);
        visibleProperty().bind(isOfflineProperty.not());

        ObservableList<String> items = FXCollections.observableArrayList(ProdigyData.IOSlot.descriptions());
        // remove the module variants that are not offered for selection
        items.removeAll(
                ProdigyData.IOSlot.AN8_IO_HYBRID.getDescription(),
                ProdigyData.IOSlot.AN8_IO_ESS.getDescription(),
                ProdigyData.IOSlot.AN8_IO_CIRRUS.getDescription(),
                ProdigyData.IOSlot.AN8_I_ESS.getDescription(),
                ProdigyData.IOSlot.AN8_O_ESS.getDescription(),
                ProdigyData.IOSlot.AN8_O_CIRRUS.getDescription(),

                ProdigyData.IOSlot.MIC_HD_I_ESS.getDescription(),
                ProdigyData.IOSlot.MIC8_LINE_I_ESS.getDescription(),

                ProdigyData.IOSlot.MIC_HD_IO_HYBRID.getDescription(),
                ProdigyData.IOSlot.MIC_HD_IO_ESS.getDescription(),
                ProdigyData.IOSlot.MIC_HD_IO_CIRRUS.getDescription(),
                ProdigyData.IOSlot.MIC8_LINE_IO_HYBRID.getDescription(),
                ProdigyData.IOSlot.MIC8_LINE_IO_ESS.getDescription(),
                ProdigyData.IOSlot.MIC8_LINE_IO_CIRRUS.getDescription(),

                ProdigyData.IOSlot.AES4_SRC_IO_2.getDescription()
        );

        setItems(items);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        // The constructor stores the index as a control parameter, so index 3 yields the key
        // "slot3Module".
        int index = (Integer) getParameters().get("index");
        moduleProperty = virtualDeviceFX.getStatusProperty("slot" + index + "Module");

        setOnAction(event -> {
            String selectedItem = getSelectionModel().getSelectedItem();
            // The selected description is mapped back to its module code before it is stored, so
            // the property holds the code rather than the display text.
            ProdigyData.IOSlot ioSlot = ProdigyData.IOSlot.getFromDescription(selectedItem);
            int code = ioSlot.getCode();
            moduleProperty.setValue(code);
        });
    }

    public void updateStatus() {
        Integer code = (Integer) moduleProperty.getValue(Integer.class);
        ProdigyData.IOSlot ioSlot = ProdigyData.IOSlot.getFromCode(code);
        String description = ioSlot.getDescription();
        getSelectionModel().select(description);
    }
}
