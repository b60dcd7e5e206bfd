/*
 * Mute-all configurator for the MC device, built with the device key "Prodigy.MC".
 */
package pro.alvetro.directout.device.prodigyMC.gui.controls.automator.configuration.action;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import pro.alvetro.directout.controller.json.prodigy.domain.settings.MuteGroup;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.action.MuteAllConfigurator;

public class ProdigyMCMuteAllConfigurator extends MuteAllConfigurator {

    public ProdigyMCMuteAllConfigurator() {
        super("Prodigy.MC");
    }

    /**
     * A new list is built on every call and offers two MADI groups, network 1 and all slots.
     */
    @Override
    protected ObservableList<MuteGroup> getMuteGroupItems() {
        return FXCollections.observableArrayList(MuteGroup.MADI1, MuteGroup.MADI2, MuteGroup.NET1, MuteGroup.ALL_SLOTS);
    }

}
