/*
 * Fast SRC trigger set up for the MP device type, offering four sources: MADI 1, MADI 2, network 1
 * and network 2.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.automator.configuration.trigger;

import java.util.Arrays;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.gui.prodigy.ProdigyType;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.trigger.FastSRCTriggerConfigurator;

public class ProdigyMPFastSRCTriggerConfigurator extends FastSRCTriggerConfigurator {
    public ProdigyMPFastSRCTriggerConfigurator() {
        super(ProdigyType.MP);
    }

    @Override
    protected ObservableList<ProdigyData.SyncSource> getSourceItems() {
        // Arrays.asList is fixed-size, so the returned list cannot grow or shrink.
        return FXCollections.observableList(Arrays.asList(ProdigyData.SyncSource.MADI1,
                                                          ProdigyData.SyncSource.MADI2,
                                                          ProdigyData.SyncSource.NETWORK1,
                                                          ProdigyData.SyncSource.NETWORK2));
    }

}
