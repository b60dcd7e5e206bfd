/*
 * Builds the EARS action choices from ProdigyMXData.EARSPortEnum. Each constant becomes an
 * EARSPortHolder that holds its code and its first description, in declaration order.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.automator.configuration.action;

import java.util.Arrays;
import java.util.List;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import pro.alvetro.directout.device.prodigyMX.ProdigyMXData;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.EARSConfigurator;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.action.EARSActionConfigurator;

public class ProdigyMXEARSActionConfigurator extends EARSActionConfigurator{
    @Override
    protected ObservableList<EARSPortHolder> getTheItems() {
        // Stream.toList gives an unmodifiable list, and FXCollections.observableList wraps that
        // list instead of copying it. Adding or removing items on the result therefore fails.
        List<EARSConfigurator.EARSPortHolder> tmp = Arrays.stream(ProdigyMXData.EARSPortEnum.values()).map(p -> new EARSConfigurator.EARSPortHolder(p.getCode(), p.getDescription1())).toList();
        return FXCollections.observableList(tmp);
    }
}
