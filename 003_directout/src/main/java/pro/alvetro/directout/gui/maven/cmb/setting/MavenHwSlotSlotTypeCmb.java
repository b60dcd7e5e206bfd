/*
 * Offers every IOSlot value except a fixed set of slot types as the choices of a slot-type combo
 * box. Selection handling, display text and linking come from MavenSlotTypeCmb, which calls
 * buildItems when it is linked to the slot facade.
 */
package pro.alvetro.directout.gui.maven.cmb.setting;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.directout.controller.json.maven.MavenData.IOSlot;
import pro.alvetro.directout.facade.maven.MavenSlotFacade;

public class MavenHwSlotSlotTypeCmb extends MavenSlotTypeCmb<IOSlot> {

    public MavenHwSlotSlotTypeCmb(MavenSlotFacade slotFacade) {
        super(slotFacade);
    }

    @Override
    protected ObservableList<MavenData.IOSlot> buildItems() {
        IOSlot[] values = IOSlot.values();
        ObservableList<IOSlot> tmp = FXCollections.observableArrayList(values);
        // Each listed constant is removed wherever it occurs. The remaining items keep the
        // declaration order of IOSlot.values(), and a fresh list is built on every call.
        tmp.removeAll(
                        IOSlot.AN8_IO_HYBRID,
                        IOSlot.AN8_IO_ESS,
                        IOSlot.AN8_IO_CIRRUS,
                        IOSlot.AN8_I_ESS,
                        IOSlot.AN8_O_ESS,
                        IOSlot.AN8_O_CIRRUS,
                        IOSlot.MIC_HD_I_ESS,
                        IOSlot.MIC8_LINE_I_ESS,
                        IOSlot.MIC_HD_IO_HYBRID,
                        IOSlot.MIC_HD_IO_ESS,
                        IOSlot.MIC_HD_IO_CIRRUS,
                        IOSlot.MIC8_LINE_IO_HYBRID,
                        IOSlot.MIC8_LINE_IO_ESS,
                        IOSlot.MIC8_LINE_IO_CIRRUS,
                        IOSlot.AES4_SRC_IO_2
        );
        return tmp;
    }
}
