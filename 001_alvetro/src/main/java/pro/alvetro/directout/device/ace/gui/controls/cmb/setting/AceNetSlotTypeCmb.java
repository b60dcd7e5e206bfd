/*
 * Offers exactly two network slot types, DANTE_IO followed by MILAN_IO, to the selector inherited
 * from AceSlotTypeCmb. The items are named explicitly instead of being taken from all enum values.
 */
package pro.alvetro.directout.device.ace.gui.controls.cmb.setting;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.facade.ace.AceSlotFacade;

public class AceNetSlotTypeCmb extends AceSlotTypeCmb<AceData.NetworkSlot> {

    public AceNetSlotTypeCmb(AceSlotFacade slotFacade) {
        super(slotFacade);
    }

    @Override
    protected ObservableList<AceData.NetworkSlot> buildItems() {
        final ObservableList<AceData.NetworkSlot> networkSlots = FXCollections.observableArrayList(
                AceData.NetworkSlot.DANTE_IO
        );
        // The order added here is the order shown in the drop-down.
        networkSlots.add(AceData.NetworkSlot.MILAN_IO);

        return networkSlots;
    }
}
