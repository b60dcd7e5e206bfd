/*
 * Builds the routing tab: a tab selector with the mode (bank) pane and the matrix pane, whose
 * strip sits at the top of a centered VBox that the selector is also given. Unlike the other main
 * tabs here it extends TabStackPane and holds home as a DeviceHome.
 */
package pro.alvetro.directout.device.andiamo3.gui.home.tab.routing;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.device.DeviceHome;
import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.components.presentation.tabselector.selector.DeviceTabSelector;
import pro.alvetro.components.presentation.tabselector.selector.TabInfo;
import pro.alvetro.directout.device.andiamo3.gui.Andiamo3Home;
import pro.alvetro.directout.device.andiamo3.gui.Andiamo3TabNames;
import pro.alvetro.directout.device.andiamo3.gui.home.panes.routing.bank.Andiamo3BankPane;
import pro.alvetro.directout.device.andiamo3.gui.home.panes.routing.matrix.Andiamo3MatrixPane;

public class Andiamo3RoutingMainTab extends TabStackPane {

    private final DeviceHome home;

    public Andiamo3RoutingMainTab(Andiamo3Home home) {
        this.home = home;
        initialize();
    }

    /**
     * selectFirstTab runs after both tabs are added, so the mode pane is chosen first; the
     * selector pane is inserted at index 0 to stay above anything already in container.
     */
    public void initialize() {
        VBox container = new VBox();
        container.setAlignment(Pos.CENTER);
        tabSelector = new DeviceTabSelector(home, container);
        tabSelector.addTab(TabInfo.create(Andiamo3TabNames.Routing.MODE, Andiamo3BankPane.class));
        tabSelector.addTab(TabInfo.create(Andiamo3TabNames.Routing.MATRIX, Andiamo3MatrixPane.class));
        tabSelector.selectFirstTab();
        StackPane bottomOutputPane = new StackPane(tabSelector);
        bottomOutputPane.setPadding(new Insets(10));
        container.getChildren().add(0, bottomOutputPane);
        getChildren().add(container);
        setAlignment(Pos.CENTER);
    }

}
