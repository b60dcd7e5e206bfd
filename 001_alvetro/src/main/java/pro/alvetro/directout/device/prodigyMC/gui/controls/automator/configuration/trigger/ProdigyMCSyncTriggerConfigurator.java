/*
 * Ties the sync trigger configurator to a ProdigyMC. The superclass is constructed with
 * ProdigyType.MC, and the selectable sources are a fixed list of four.
 */
package pro.alvetro.directout.device.prodigyMC.gui.controls.automator.configuration.trigger;

import java.util.Arrays;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.gui.prodigy.ProdigyType;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.trigger.SyncTriggerConfigurator;

/**
 * Sync trigger configurator offering the sync sources available on a ProdigyMC.
 */
public class ProdigyMCSyncTriggerConfigurator extends SyncTriggerConfigurator {

    public ProdigyMCSyncTriggerConfigurator() {
        super(ProdigyType.MC);
    }

    protected ObservableList<ProdigyData.SyncSource> getSourceItems() {
        // The list holds MADI1, MADI2, NETWORK1 and WCK1, in that order. Being backed by
        // Arrays.asList, it is fixed-size, so adds and removes throw.
        return FXCollections.observableList(Arrays.asList(ProdigyData.SyncSource.MADI1
                , ProdigyData.SyncSource.MADI2
                , ProdigyData.SyncSource.NETWORK1
                , ProdigyData.SyncSource.WCK1
                )
        );
    }
}
