/*
 * Sync trigger set up for the MP device type. It offers the same MADI and network sources as the
 * fast SRC trigger plus the two word-clock inputs, six in all. The list is fixed-size because it
 * comes from Arrays.asList.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.automator.configuration.trigger;

import java.util.Arrays;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.gui.prodigy.ProdigyType;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.trigger.SyncTriggerConfigurator;

public class ProdigyMPSyncTriggerConfigurator extends SyncTriggerConfigurator {
    public ProdigyMPSyncTriggerConfigurator() {
        super(ProdigyType.MP);
    }

    @Override
    protected ObservableList<ProdigyData.SyncSource> getSourceItems() {
        return FXCollections.observableList(Arrays.asList(ProdigyData.SyncSource.MADI1,
                                                          ProdigyData.SyncSource.MADI2,
                                                          ProdigyData.SyncSource.NETWORK1,
                                                          ProdigyData.SyncSource.NETWORK2,
                                                          ProdigyData.SyncSource.WCK1,
                                                          ProdigyData.SyncSource.WCK2));
    }
}
