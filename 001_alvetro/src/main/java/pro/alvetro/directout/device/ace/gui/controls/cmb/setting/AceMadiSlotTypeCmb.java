/*
 * Supplies every MADISlot constant, in declaration order, as the items of the MADI slot type
 * selector. Display, selection and facade writes come from AceSlotTypeCmb.
 */
package pro.alvetro.directout.device.ace.gui.controls.cmb.setting;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.facade.ace.AceSlotFacade;

public class AceMadiSlotTypeCmb extends AceSlotTypeCmb<AceData.MADISlot> {
    public AceMadiSlotTypeCmb(AceSlotFacade slotFacade) {
        super(slotFacade);
    }

    @Override
    protected ObservableList<AceData.MADISlot> buildItems() {
        return FXCollections.observableArrayList(
                AceData.MADISlot.values()
        );
    }
}
