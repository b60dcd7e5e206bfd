/*
 * Supplies the redundancy ports that an EARS automator action on the MC device may target.
 */
package pro.alvetro.directout.device.prodigyMC.gui.controls.automator.configuration.action;

import java.util.Arrays;
import java.util.List;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import pro.alvetro.directout.gui.prodigy.redundancy.ProdigyEARSPortEnum;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.EARSConfigurator;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.action.EARSActionConfigurator;

public class ProdigyMCEARSActionConfigurator extends EARSActionConfigurator {

    @Override
    protected ObservableList<EARSConfigurator.EARSPortHolder> getTheItems() {
        // The order of this array sets the order of the dropdown: two MADI ports, then the A and B
        // sides of network 1.
        ProdigyEARSPortEnum[] asArray = {ProdigyEARSPortEnum.MADI_1, ProdigyEARSPortEnum.MADI_2, ProdigyEARSPortEnum.NET_1_A, ProdigyEARSPortEnum.NET_1_B};
        // Each port becomes a holder with its code and its first description, so the parent works
        // only with holders and not with the enum.
        List<EARSConfigurator.EARSPortHolder> tmpList = Arrays.stream(asArray).map(portEnum -> new EARSConfigurator.EARSPortHolder(portEnum.getCode(), portEnum.getDescription1())).toList();
        return FXCollections.observableList(tmpList);
    }

}
