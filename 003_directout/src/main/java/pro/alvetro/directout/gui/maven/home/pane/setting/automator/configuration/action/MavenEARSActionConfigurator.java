/*
 * Fills the EARS action's port list from MavenData.EARSPortEnum: each constant, in declaration
 * order, becomes an EARSPortHolder with its code and first description.
 */
package pro.alvetro.directout.gui.maven.home.pane.setting.automator.configuration.action;

import java.util.Arrays;
import java.util.List;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.EARSConfigurator;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.action.EARSActionConfigurator;

public class MavenEARSActionConfigurator extends EARSActionConfigurator {

    @Override
    protected ObservableList<EARSConfigurator.EARSPortHolder> getTheItems() {
        List<EARSConfigurator.EARSPortHolder> tmp = Arrays.stream(MavenData.EARSPortEnum.values())
                .map(earsPortEnum -> new EARSConfigurator.EARSPortHolder(earsPortEnum.getCode(), earsPortEnum.getDescription1()))
                .toList();

        // Stream.toList gives an unmodifiable list, so the observable wrapper rejects add and
        // remove calls.
        return FXCollections.observableList(tmp);
    }
}
