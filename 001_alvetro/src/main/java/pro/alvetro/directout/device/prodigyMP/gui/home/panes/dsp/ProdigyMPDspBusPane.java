/*
 * Builds the summing-bus section of the DSP view as a tab stack with a levels tab and an assign
 * tab, and selects the first tab on construction. The tab selector is wrapped in a padded
 * StackPane and placed at the top of a centered VBox, which is added to this pane.
 */
package pro.alvetro.directout.device.prodigyMP.gui.home.panes.dsp;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.components.presentation.tabselector.selector.DeviceTabSelector;
import pro.alvetro.components.presentation.tabselector.selector.TabInfo;
import pro.alvetro.directout.device.prodigyMP.gui.home.ProdigyMPHome;
import pro.alvetro.directout.device.prodigyMP.gui.home.panes.dsp.bus.ProdigyMPDspBusAssignPane;
import pro.alvetro.directout.device.prodigyMP.gui.home.panes.dsp.bus.ProdigyMPDspBusLevelsPane;
import pro.alvetro.directout.gui.prodigy.ProdigyTabNames;

public class ProdigyMPDspBusPane extends TabStackPane {

    private final ProdigyMPHome home;

    /**
     * home is stored before initialize runs because initialize passes it to the DeviceTabSelector.
     */
    public ProdigyMPDspBusPane(ProdigyMPHome home) {
        this.home = home;
        initialize();
    }

    public void initialize() {
        VBox container = new VBox();

        container.setAlignment(Pos.CENTER);

        tabSelector = new DeviceTabSelector(home, container);
        tabSelector.addTab(TabInfo.create(ProdigyTabNames.Dsp.SummingBusses.LEVELS, ProdigyMPDspBusLevelsPane.class));
        tabSelector.addTab(TabInfo.create(ProdigyTabNames.Dsp.SummingBusses.ASSIGN, ProdigyMPDspBusAssignPane.class));

        tabSelector.selectFirstTab();

        StackPane buttonOutputPane = new StackPane(tabSelector);
        buttonOutputPane.setPadding(new Insets(10));
        // Index 0 places the selector ahead of any nodes already in the container, so the tab
        // buttons sit at the top.
        container.getChildren().add(0, buttonOutputPane);
        getChildren().add(container);

        setAlignment(Pos.CENTER);
    }
}
