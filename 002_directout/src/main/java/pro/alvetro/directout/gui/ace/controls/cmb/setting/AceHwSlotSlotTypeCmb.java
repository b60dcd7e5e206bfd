/*
 * Lists the hardware I/O slot choices for a slot-type combo box. It takes every IOSlot constant
 * and drops ten hybrid and ESS variants, while the base class handles display, selection and
 * writing to the slot facade.
 */
package pro.alvetro.directout.gui.ace.controls.cmb.setting;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import pro.alvetro.directout.controller.json.ace.AceData.IOSlot;
import pro.alvetro.directout.facade.ace.AceSlotFacade;

public class AceHwSlotSlotTypeCmb extends AceSlotTypeCmb<IOSlot> {
    public AceHwSlotSlotTypeCmb(AceSlotFacade slotFacade) {
        super(slotFacade);
    }

    @Override
    protected ObservableList<IOSlot> buildItems() {
        IOSlot[] hardwareAceSlots = IOSlot.values();
        ObservableList<IOSlot> tmp = FXCollections.observableArrayList(hardwareAceSlots);
        // removeAll with these ten constants deletes each of them wherever it occurs, so the
        // remaining entries keep the declaration order of IOSlot.values().
        tmp.removeAll(IOSlot.AN8_IO_HYBRID,
                IOSlot.AN8_IO_ESS,
                IOSlot.AN8_I_ESS,
                IOSlot.AN8_O_ESS,
                IOSlot.MIC_HD_I_ESS,
                IOSlot.MIC8_LINE_I_ESS,
                IOSlot.MIC_HD_IO_HYBRID,
                IOSlot.MIC_HD_IO_ESS,
                IOSlot.MIC8_LINE_IO_HYBRID,
                IOSlot.MIC8_LINE_IO_ESS);

        return tmp;
    }
}
