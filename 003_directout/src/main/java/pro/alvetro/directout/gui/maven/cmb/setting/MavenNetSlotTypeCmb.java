/*
 * Offers every NetworkSlot constant, in declaration order, as the choices of a slot-type combo box
 * whose linking, display and selection handling are inherited from MavenSlotTypeCmb.
 */
package pro.alvetro.directout.gui.maven.cmb.setting;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.directout.controller.json.maven.MavenData.NetworkSlot;
import pro.alvetro.directout.facade.maven.MavenSlotFacade;

public class MavenNetSlotTypeCmb extends MavenSlotTypeCmb<NetworkSlot> {

    public MavenNetSlotTypeCmb(MavenSlotFacade slotFacade) {
        super(slotFacade);
    }

    @Override
    protected ObservableList<MavenData.NetworkSlot> buildItems() {
        return FXCollections.observableArrayList(NetworkSlot.values());
    }
}
