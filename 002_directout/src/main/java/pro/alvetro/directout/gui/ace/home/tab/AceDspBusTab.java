/*
 * Builds the summing-bus view: a device tab selector with two bus level sub-tabs and one
 * assignment sub-tab. The selector sits in a padded StackPane that is placed at the top of a
 * centered column. The first level tab is selected before the layout is assembled.
 */
package pro.alvetro.directout.gui.ace.home.tab;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.components.presentation.tabselector.selector.DeviceTabSelector;
import pro.alvetro.components.presentation.tabselector.selector.TabInfo;
import pro.alvetro.directout.gui.ace.AceHome;
import pro.alvetro.directout.gui.ace.AceTabNames;
import pro.alvetro.directout.gui.ace.home.pane.dsp.bus.AceDspBusAssignPane;
import pro.alvetro.directout.gui.ace.home.pane.dsp.bus.AceDspBusLevelsPane32;
import pro.alvetro.directout.gui.ace.home.pane.dsp.bus.AceDspBusLevelsPane64;
import pro.alvetro.directout.gui.prodigy.ProdigyTabNames;

public class AceDspBusTab extends TabStackPane {

    private final AceHome home;

    public AceDspBusTab(AceHome home) {
        this.home = home;
        init();
    }

    private void init() {
        VBox container = new VBox();
        container.setAlignment(Pos.CENTER);

        tabSelector = new DeviceTabSelector(home, container);

        tabSelector.addTab(TabInfo.create(AceTabNames.Dsp.SummingBusses.SUM_BUS_LEVEL_32, AceDspBusLevelsPane32.class));
        tabSelector.addTab(TabInfo.create(AceTabNames.Dsp.SummingBusses.SUM_BUS_LEVEL_64, AceDspBusLevelsPane64.class));
        // The assignment tab takes its name key from ProdigyTabNames, while the other two take
        // theirs from AceTabNames.
        tabSelector.addTab(TabInfo.create(ProdigyTabNames.Dsp.SummingBusses.ASSIGN, AceDspBusAssignPane.class));

        // This runs after all three addTab calls, so the first tab added is the one that opens.
        tabSelector.selectFirstTab();

        StackPane buttonOutputPane = new StackPane(tabSelector);
        buttonOutputPane.setPadding(new Insets(10));
        // Index 0 puts the selector row first in the column, ahead of any nodes the container
        // already holds.
        container.getChildren().add(0, buttonOutputPane);

        getChildren().add(container);
        setAlignment(Pos.CENTER);
    }
}
