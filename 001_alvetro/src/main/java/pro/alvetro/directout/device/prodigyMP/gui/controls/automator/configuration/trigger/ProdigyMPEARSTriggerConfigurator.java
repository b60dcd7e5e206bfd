/*
 * Offers six fixed ports as EARS trigger choices: MADI 1 and 2, and the A and B sides of NET 1 and
 * NET 2. Each enum value becomes a holder of its code and first description.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.automator.configuration.trigger;

import java.util.Arrays;
import java.util.List;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import pro.alvetro.directout.gui.prodigy.redundancy.ProdigyEARSPortEnum;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.EARSConfigurator;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.trigger.EARSTriggerConfigurator;

public class ProdigyMPEARSTriggerConfigurator extends EARSTriggerConfigurator {
    @Override
    protected ObservableList<EARSConfigurator.EARSPortHolder> getTheItems() {
        ProdigyEARSPortEnum[] asArray = {
                ProdigyEARSPortEnum.MADI_1,
                ProdigyEARSPortEnum.MADI_2,
                ProdigyEARSPortEnum.NET_1_A,
                ProdigyEARSPortEnum.NET_1_B,
                ProdigyEARSPortEnum.NET_2_A,
                ProdigyEARSPortEnum.NET_2_B};
        // Stream.toList gives an unmodifiable list, so the observable list wrapped around it
        // cannot have items added or removed.
        List<EARSConfigurator.EARSPortHolder> tmp =
                Arrays.stream(asArray)
                      .map(portEnum -> new EARSConfigurator.EARSPortHolder(portEnum.getCode(), portEnum.getDescription1()))
                      .toList();
        return FXCollections.observableList(tmp);
    }
}
