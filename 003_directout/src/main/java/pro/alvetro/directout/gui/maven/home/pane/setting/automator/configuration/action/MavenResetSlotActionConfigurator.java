/*
 * Restricts the reset-slot action to the two network slots, NET_1 and NET_2, by returning only
 * those from getSlotItems.
 */
package pro.alvetro.directout.gui.maven.home.pane.setting.automator.configuration.action;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.action.ResetSlotActionConfigurator;

public class MavenResetSlotActionConfigurator extends ResetSlotActionConfigurator {

    @Override
    protected ObservableList<Slot> getSlotItems() {
        return FXCollections.observableArrayList(
                Slot.NET_1,
                Slot.NET_2
        );
    }
}
