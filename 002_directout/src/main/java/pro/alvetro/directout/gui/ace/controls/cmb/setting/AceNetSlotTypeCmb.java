/*
 * Supplies the network slot choices for the shared slot-type combo box, offering exactly two
 * entries rather than all NetworkSlot constants.
 */
package pro.alvetro.directout.gui.ace.controls.cmb.setting;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import pro.alvetro.directout.controller.json.ace.AceData.NetworkSlot;
import pro.alvetro.directout.facade.ace.AceSlotFacade;

public class AceNetSlotTypeCmb extends AceSlotTypeCmb<NetworkSlot> {
    public AceNetSlotTypeCmb(AceSlotFacade slotFacade) {
        super(slotFacade);
    }

    @Override
    protected ObservableList<NetworkSlot> buildItems() {
        ObservableList<NetworkSlot> networkSlots = FXCollections.observableArrayList(
                NetworkSlot.DANTE_IO
        );

        // It is appended after DANTE_IO, so the list shows DANTE_IO first and MILAN_IO second.
        networkSlots.add(NetworkSlot.MILAN_IO);

        return networkSlots;
    }
}
