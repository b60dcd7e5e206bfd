/*
 * Offers every MADISlot constant, in declaration order, as the choices of a slot-type combo box
 * whose selection is passed to the slot facade by MavenSlotTypeCmb.
 */
package pro.alvetro.directout.gui.maven.cmb.setting;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import pro.alvetro.directout.controller.json.maven.MavenData.MADISlot;
import pro.alvetro.directout.facade.maven.MavenSlotFacade;

public class MavenMadiSlotTypeCmb extends MavenSlotTypeCmb<MADISlot> {

    public MavenMadiSlotTypeCmb(MavenSlotFacade slotFacade) {
        super(slotFacade);
    }

    @Override
    protected ObservableList<MADISlot> buildItems() {
        return FXCollections.observableArrayList(MADISlot.values());
    }
}
