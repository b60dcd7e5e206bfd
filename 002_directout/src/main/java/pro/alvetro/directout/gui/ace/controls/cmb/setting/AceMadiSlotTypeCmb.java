/*
 * Supplies the MADI slot choices for the shared slot-type combo box: every MADISlot constant, in
 * declaration order, with nothing filtered out.
 */
package pro.alvetro.directout.gui.ace.controls.cmb.setting;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import pro.alvetro.directout.controller.json.ace.AceData.MADISlot;
import pro.alvetro.directout.facade.ace.AceSlotFacade;

public class AceMadiSlotTypeCmb extends AceSlotTypeCmb<MADISlot> {
    public AceMadiSlotTypeCmb(AceSlotFacade slotFacade) {
        super(slotFacade);
    }

    @Override
    protected ObservableList<MADISlot> buildItems() {
        MADISlot[] maDeviceSlots = MADISlot.values();
        return FXCollections.observableArrayList(maDeviceSlots);
    }
}
