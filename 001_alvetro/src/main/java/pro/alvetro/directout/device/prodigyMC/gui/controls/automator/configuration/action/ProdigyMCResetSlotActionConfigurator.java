/*
 * Slot-reset configurator for the MC device, whose only slot choice is network 1.
 */
package pro.alvetro.directout.device.prodigyMC.gui.controls.automator.configuration.action;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.action.ResetSlotActionConfigurator;

public class ProdigyMCResetSlotActionConfigurator extends ResetSlotActionConfigurator {

    /**
     * A singleton list cannot be changed, so network 1 stays the only choice.
     */
    @Override
    protected ObservableList<ResetSlotActionConfigurator.Slot> getSlotItems() {
        return FXCollections.singletonObservableList(ResetSlotActionConfigurator.Slot.NET_1);
    }
}
