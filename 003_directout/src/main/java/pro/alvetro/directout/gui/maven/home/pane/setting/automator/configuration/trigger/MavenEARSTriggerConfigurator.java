/*
 * Supplies the EARS trigger editor's choices for Maven devices by building one port holder per
 * Maven EARS port enum constant, in declaration order, from that constant's code and first
 * description.
 */
package pro.alvetro.directout.gui.maven.home.pane.setting.automator.configuration.trigger;

import java.util.Arrays;
import java.util.List;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.EARSConfigurator;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.trigger.EARSTriggerConfigurator;

public class MavenEARSTriggerConfigurator extends EARSTriggerConfigurator {
    /**
     * Builds a new list on each call. Stream.toList returns an unmodifiable list, so the
     * observable list wrapping it cannot be changed either.
     */
    @Override
    protected ObservableList<EARSConfigurator.EARSPortHolder> getTheItems() {
        List<EARSConfigurator.EARSPortHolder> tmp = Arrays.stream(MavenData.EARSPortEnum.values()).map(p -> new EARSConfigurator.EARSPortHolder(p.getCode(), p.getDescription1())).toList();
        return FXCollections.observableList(tmp);
    }
}
