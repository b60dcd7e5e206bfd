/*
 * Supplies the items for the hardware I/O slot type selector: every IOSlot constant except ten
 * whose names contain HYBRID or ESS. AceSlotTypeCmb calls buildItems when it links to the slot
 * facade, and it handles rendering, selection and writes.
 */
package pro.alvetro.directout.device.ace.gui.controls.cmb.setting;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.facade.ace.AceSlotFacade;

public class AceHwSlotSlotTypeCmb extends AceSlotTypeCmb<AceData.IOSlot> {
    public AceHwSlotSlotTypeCmb(AceSlotFacade slotFacade) {
        super(slotFacade);
    }

    @Override
    protected ObservableList<AceData.IOSlot> buildItems() {
        AceData.IOSlot[] values = AceData.IOSlot.values();
        ObservableList<AceData.IOSlot> tmp = FXCollections.observableArrayList(values);
        // The filter runs on a new list built from values(), so each call returns its own list in
        // enum order, minus these ten constants.
        tmp.removeAll(
                AceData.IOSlot.AN8_IO_HYBRID,
                AceData.IOSlot.AN8_IO_ESS,
                AceData.IOSlot.AN8_I_ESS,
                AceData.IOSlot.AN8_O_ESS,
                AceData.IOSlot.MIC_HD_I_ESS,
                AceData.IOSlot.MIC8_LINE_I_ESS,
                AceData.IOSlot.MIC_HD_IO_HYBRID,
                AceData.IOSlot.MIC_HD_IO_ESS,
                AceData.IOSlot.MIC8_LINE_IO_HYBRID,
                AceData.IOSlot.MIC8_LINE_IO_ESS
        );
        return tmp;
    }
}
