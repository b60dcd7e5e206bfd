/*
 * Output-dark configurator for this device. It removes the AES slot type, offers every
 * MADI/Netbase slot value, and lists six network sync sources.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.automator.configuration.action;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.gui.prodigy.settings.automator.combobox.ConfiguratorMadiNetbaseSlotCmb;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.action.OutputDarkConfigurator;

public class ProdigyMXOutputDarkConfigurator extends OutputDarkConfigurator {
    public ProdigyMXOutputDarkConfigurator() {
        super("Prodigy.MX");
    }

    @Override
    protected void initialize() {
        // super.initialize runs first, so slotTypeCmb is already filled before "AES" is removed.
        // If "AES" is absent, the removal leaves the items unchanged.
        super.initialize();

        slotTypeCmb.getItems().remove("AES");
    }

    @Override
    protected void setMadiNetbaseSlotItems() {
        // Offers every ConfiguratorMadiNetbaseSlotCmb.MadiNetbaseSlot value, in declaration order,
        // as a new modifiable list.
        madiNetbaseSlotCmb.setItems(FXCollections.observableArrayList(ConfiguratorMadiNetbaseSlotCmb.MadiNetbaseSlot.values()));
    }

    @Override
    protected ObservableList<ProdigyData.SyncSource> buildAESItemList() {
        // No AES source list is built here, which fits with AES having been removed from the slot
        // types in initialize.
        return null;
    }

    @Override
    protected ObservableList<ProdigyData.SyncSource> buildNetworkItemList() {
        // Six sources, NETWORK1 to NETWORK6, in that order.
        return FXCollections.observableArrayList(
                ProdigyData.SyncSource.NETWORK1,
                ProdigyData.SyncSource.NETWORK2,
                ProdigyData.SyncSource.NETWORK3,
                ProdigyData.SyncSource.NETWORK4,
                ProdigyData.SyncSource.NETWORK5,
                ProdigyData.SyncSource.NETWORK6
        );
    }
}
