/*
 * Reset-slot configurator that offers every ResetSlotActionConfigurator.Slot value, in declaration
 * order, as a choice.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.automator.configuration.action;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.action.ResetSlotActionConfigurator;

public class ProdigyMXResetSlotActionConfigurator extends ResetSlotActionConfigurator {
    @Override
    protected ObservableList<ResetSlotActionConfigurator.Slot> getSlotItems() {
        // Returns a new modifiable list on each call.
        return FXCollections.observableArrayList(
                ResetSlotActionConfigurator.Slot.values()
        );
    }
}
