/*
 * Gives the EARS trigger configurator its port choices for a ProdigyMC. Four fixed enum ports are
 * wrapped as code-and-description holders in an observable list.
 */
package pro.alvetro.directout.device.prodigyMC.gui.controls.automator.configuration.trigger;

import java.util.Arrays;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import pro.alvetro.directout.gui.prodigy.redundancy.ProdigyEARSPortEnum;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.EARSConfigurator;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.trigger.EARSTriggerConfigurator;

/**
 * EARS trigger configurator offering the EARS ports available on a ProdigyMC.
 */
public class ProdigyMCEARSTriggerConfigurator extends EARSTriggerConfigurator {

    protected ObservableList<EARSConfigurator.EARSPortHolder> getTheItems() {
        // The order of this array is the order in which the ports appear in the returned list.
        var itemArray = new ProdigyEARSPortEnum[] { ProdigyEARSPortEnum.MADI_1, ProdigyEARSPortEnum.MADI_2, ProdigyEARSPortEnum.NET_1_A, ProdigyEARSPortEnum.NET_1_B };
        // Each holder pairs the enum's code with its first description. Stream.toList yields an
        // unmodifiable list, so adding to or removing from the observable wrapper throws
        // UnsupportedOperationException.
        var tmpList = Arrays.stream(itemArray).map(portEnum -> new EARSConfigurator.EARSPortHolder(portEnum.getCode(), portEnum.getDescription1())).toList();
        return FXCollections.observableList(tmpList);
    }
}
