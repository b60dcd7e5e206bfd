/*
 * Output-dark configurator for the MC device, built with the device key "Prodigy.MC".
 */
package pro.alvetro.directout.device.prodigyMC.gui.controls.automator.configuration.action;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.action.OutputDarkConfigurator;

public class ProdigyMCOutputDarkConfigurator extends OutputDarkConfigurator{

    public ProdigyMCOutputDarkConfigurator() {
        super("Prodigy.MC");
    }

    /**
     * The AES choices are slots 1 to 8, in slot order, in a new list on each call.
     */
    @Override
    protected ObservableList<ProdigyData.SyncSource> buildAESItemList()  {
        return FXCollections.observableArrayList(ProdigyData.SyncSource.SLOT1, ProdigyData.SyncSource.SLOT2, ProdigyData.SyncSource.SLOT3, ProdigyData.SyncSource.SLOT4, ProdigyData.SyncSource.SLOT5, ProdigyData.SyncSource.SLOT6, ProdigyData.SyncSource.SLOT7, ProdigyData.SyncSource.SLOT8);
    }

    /**
     * The network choice is only network 1, in a singleton list that cannot be changed.
     */
    @Override
    protected ObservableList<ProdigyData.SyncSource> buildNetworkItemList() {
        return FXCollections.singletonObservableList(ProdigyData.SyncSource.NETWORK1);
    }
}
