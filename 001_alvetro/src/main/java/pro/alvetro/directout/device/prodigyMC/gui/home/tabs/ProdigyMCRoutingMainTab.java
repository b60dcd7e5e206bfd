/*
 * Builds the routing page: a DeviceTabSelector with two tabs, port routing and the matrix pane,
 * whose button row, padded by 10, is placed at the top of a VBox that the selector also receives
 * as its container. The first tab is selected once both are added.
 */
package pro.alvetro.directout.device.prodigyMC.gui.home.tabs;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.components.presentation.tabselector.selector.DeviceTabSelector;
import pro.alvetro.components.presentation.tabselector.selector.TabInfo;
import pro.alvetro.directout.device.prodigyMC.gui.ProdigyMCTabNames;
import pro.alvetro.directout.device.prodigyMC.gui.home.ProdigyMCHome;
import pro.alvetro.directout.device.prodigyMC.gui.home.panes.routing.ProdigyMCDirectOutPane;
import pro.alvetro.directout.device.prodigyMC.gui.home.panes.routing.ProdigyMCPortRoutingPane;

public class ProdigyMCRoutingMainTab extends TabStackPane {

    private final ProdigyMCHome home;

    public ProdigyMCRoutingMainTab(ProdigyMCHome home) {
        this.home = home;
        initialize();
    }

    public void initialize() {
        VBox container = new VBox();

        setPadding(new Insets(0,0,15,0));

        container.setAlignment(Pos.CENTER);

        tabSelector = new DeviceTabSelector(home, container);

        tabSelector.addTab(TabInfo.create(ProdigyMCTabNames.Routing.PORT, ProdigyMCPortRoutingPane.class));
        // The matrix tab passes an extra Class array holding ProdigyMCHome.class, which the port
        // tab does not get.
        tabSelector.addTab(TabInfo.create(ProdigyMCTabNames.Routing.MATRIX, ProdigyMCDirectOutPane.class, new Class<?>[]{ProdigyMCHome.class}));
        tabSelector.selectFirstTab();

        StackPane bottomOutputPane = new StackPane(tabSelector);
        bottomOutputPane.setPadding(new Insets(10));
        // Index 0 puts the button row first in container, ahead of any other child.
        container.getChildren().add(0, bottomOutputPane);

        getChildren().add(container);

        setAlignment(Pos.CENTER);
    }
}
