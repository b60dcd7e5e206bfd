/*
 * Limits the reset-slot action to the NET_1 and NET_2 slots; all other behaviour comes from the
 * superclass.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.automator.configuration.action;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.action.ResetSlotActionConfigurator;

public class ProdigyMPResetSlotActionConfigurator extends ResetSlotActionConfigurator {
    @Override
    protected ObservableList<Slot> getSlotItems() {
        return FXCollections.observableArrayList(Slot.NET_1, Slot.NET_2);
    }
}
