/*
 * Ties the Fast SRC trigger configurator to a ProdigyMC. The constructor passes ProdigyType.MC to
 * the superclass, and getSourceItems offers three sync sources: MADI1, MADI2 and NETWORK1.
 */
package pro.alvetro.directout.device.prodigyMC.gui.controls.automator.configuration.trigger;

import java.util.Arrays;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.gui.prodigy.ProdigyType;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.trigger.FastSRCTriggerConfigurator;

/**
 * Fast SRC trigger configurator offering the sync sources available on a ProdigyMC.
 */
public class ProdigyMCFastSRCTriggerConfigurator extends FastSRCTriggerConfigurator {
    public ProdigyMCFastSRCTriggerConfigurator() {
        super(ProdigyType.MC);
    }

    protected ObservableList<ProdigyData.SyncSource> getSourceItems() {
        // Arrays.asList gives a fixed-size list, so the observable list cannot grow or shrink.
        // Unlike the sync trigger list, WCK1 is not offered here.
        return FXCollections.observableList(Arrays.asList(ProdigyData.SyncSource.MADI1
                , ProdigyData.SyncSource.MADI2
                , ProdigyData.SyncSource.NETWORK1
                )
        );
    }
}
