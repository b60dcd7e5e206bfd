/*
 * Builds the routing area of the device home as a tab selector with four sub-tabs (mode, bank,
 * matrix and bus), each registered by the class of the pane it shows. The constructor stores the
 * home and then calls initialize, which needs that home to create the DeviceTabSelector, so the
 * assignment must come first.
 */
package pro.alvetro.directout.device.andiamo.gui.home;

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
import pro.alvetro.directout.gui.andiamo.pane.routing.Andiamo1OutputRoutingPane;

public class Andiamo1RoutingMainTab extends TabStackPane {

    /**
     * Held as the base DeviceHome type even though the constructor accepts only an Andiamo1Home;
     * it is handed to the tab selector.
     */
    private final DeviceHome home;

    public Andiamo1RoutingMainTab(Andiamo1Home deviceDetails) {
        this.home = deviceDetails;
        initialize();
    }

    public  void initialize() {
        VBox container = new VBox();
        this.setPadding(new Insets(0, 0, 15, 0));
        container.setAlignment(Pos.CENTER);
        this.tabSelector = new DeviceTabSelector(home, container);

        this.tabSelector.addTab(TabInfo.create(AndiamoTabNames.Routing.MODE, Andiamo1OutputRoutingPane.class));
        this.tabSelector.addTab(TabInfo.create(AndiamoTabNames.Routing.BANK, Andiamo2StandardRoutingPane.class));
        this.tabSelector.addTab(TabInfo.create(AndiamoTabNames.Routing.MATRIX, Andiamo2MatrixContainerPane.class));
        this.tabSelector.addTab(TabInfo.create(AndiamoTabNames.Routing.BUS, Andiamo2BusContainerPane.class));

        // Runs after all four tabs are added, so the selector has tabs to choose from.
        this.tabSelector.selectFirstTab();

        final StackPane bottomOutputPane = new StackPane(this.tabSelector);
        bottomOutputPane.setPadding(new Insets(10));
        // Index 0 puts the padded selector at the top of the vertical box; calling initialize a
        // second time would add another container to this pane and replace tabSelector.
        container.getChildren().add(0, bottomOutputPane);

        this.getChildren().add(container);
        this.setAlignment(Pos.CENTER);
    }
}
