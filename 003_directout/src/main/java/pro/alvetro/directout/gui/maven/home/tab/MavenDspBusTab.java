/*
 * Builds the summing bus section as a three-tab selector, with bus levels in a 32 and a 64 layout
 * plus bus assignment, and selects the first tab at start.
 */
package pro.alvetro.directout.gui.maven.home.tab;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.components.presentation.tabselector.selector.DeviceTabSelector;
import pro.alvetro.components.presentation.tabselector.selector.TabInfo;
import pro.alvetro.directout.gui.maven.BasicMavenHome;
import pro.alvetro.directout.gui.maven.MavenTabNames;
import pro.alvetro.directout.gui.maven.home.pane.dsp.bus.MavenDspBusAssignPane;
import pro.alvetro.directout.gui.maven.home.pane.dsp.bus.MavenDspBusLevelsPane32;
import pro.alvetro.directout.gui.maven.home.pane.dsp.bus.MavenDspBusLevelsPane64;
import pro.alvetro.directout.gui.prodigy.ProdigyTabNames;

public class MavenDspBusTab extends TabStackPane {


    private final BasicMavenHome home;

    public MavenDspBusTab(BasicMavenHome home) {
        this.home = home;
        init();
    }

    private void init() {
        VBox container = new VBox();
        container.setAlignment(Pos.CENTER);

        this.tabSelector = new DeviceTabSelector(home, container);

        // Tabs appear in the order they are added. The assign tab takes its key from the Prodigy
        // tab names, while the level tabs use the Maven ones.
        this.tabSelector.addTab(TabInfo.create(MavenTabNames.Dsp.SummingBusses.SUM_BUS_LEVEL_32, MavenDspBusLevelsPane32.class));
        this.tabSelector.addTab(TabInfo.create(MavenTabNames.Dsp.SummingBusses.SUM_BUS_LEVEL_64, MavenDspBusLevelsPane64.class));
        this.tabSelector.addTab(TabInfo.create(ProdigyTabNames.Dsp.SummingBusses.ASSIGN, MavenDspBusAssignPane.class));

        this.tabSelector.selectFirstTab();

        // The button strip is wrapped in a padded StackPane and inserted at index 0 of the
        // container the selector was given, so it sits above any other child of that container.
        StackPane buttonOutputPane = new StackPane(this.tabSelector);
        buttonOutputPane.setPadding(new Insets(10));

        container.getChildren().add(0, buttonOutputPane);
        getChildren().add(container);

        this.setAlignment(Pos.CENTER);
    }
}
