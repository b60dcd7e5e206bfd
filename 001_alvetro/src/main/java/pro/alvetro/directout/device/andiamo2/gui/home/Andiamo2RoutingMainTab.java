/*
 * Builds the routing page of the device home as a tab selector with four tabs: mode, bank, matrix
 * and bus. Each tab is given only a name and a pane class, so there are no overlays and no per-tab
 * callbacks. The selector is wrapped in a padded stack pane and placed at the top of a centred
 * VBox. Unlike the input and output pages, no snapshot wrapper is registered here.
 */
package pro.alvetro.directout.device.andiamo2.gui.home;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.device.DeviceHome;
import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.components.presentation.tabselector.selector.DeviceTabSelector;
import pro.alvetro.components.presentation.tabselector.selector.TabInfo;
import pro.alvetro.directout.device.andiamo2.gui.home.routing.Andiamo2BusContainerPane;
import pro.alvetro.directout.device.andiamo2.gui.home.routing.Andiamo2MatrixContainerPane;
import pro.alvetro.directout.device.andiamo2.gui.home.routing.Andiamo2StandardRoutingPane;
import pro.alvetro.directout.gui.andiamo.AndiamoTabNames;
import pro.alvetro.directout.gui.andiamo.pane.routing.Andiamo2OutputRoutingPane;

public class Andiamo2RoutingMainTab extends TabStackPane {
    /**
     * Held as the general DeviceHome type, since it is only passed on to the tab selector.
     */
    private final DeviceHome home;

    /**
     * The field is set before initialize, which hands it to the tab selector.
     */
    public Andiamo2RoutingMainTab(Andiamo2Home deviceDetails) {
        home = deviceDetails;
        this.initialize();
    }

    public void initialize() {
        VBox container = new VBox();
        this.setPadding(new Insets(0, 0, 15, 0));
        container.setAlignment(Pos.CENTER);

        this.tabSelector = new DeviceTabSelector(home, container);
        // Tabs appear in the order they are added, and the mode tab, added first, is the one
        // selected below.
        this.tabSelector.addTab(
                TabInfo.create(AndiamoTabNames.Routing.MODE, Andiamo2OutputRoutingPane.class)
        );
        this.tabSelector.addTab(
                TabInfo.create(AndiamoTabNames.Routing.BANK, Andiamo2StandardRoutingPane.class)
        );

        this.tabSelector.addTab(
                TabInfo.create(AndiamoTabNames.Routing.MATRIX, Andiamo2MatrixContainerPane.class)
        );
        this.tabSelector.addTab(
                TabInfo.create(AndiamoTabNames.Routing.BUS, Andiamo2BusContainerPane.class)
        );

        this.tabSelector.selectFirstTab();

        StackPane bottomOutputPane = new StackPane(this.tabSelector);
        bottomOutputPane.setPadding(new Insets(10));
        // Index 0 puts the selector at the top of the VBox.
        container.getChildren().add(0, bottomOutputPane);

        this.getChildren().add(container);

        setAlignment(Pos.CENTER);
    }
}
