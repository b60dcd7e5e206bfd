/*
 * Builds the routing section of the device home: a tab selector with mode, bank and matrix tabs,
 * each bound to its pane class, placed in a padded StackPane inside a centred VBox. Unlike the
 * output tab, it adds no overlays and no tab callbacks, so switching tabs changes only the content
 * pane.
 */
package pro.alvetro.directout.device.andiamo2DA.gui.home;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.device.DeviceHome;
import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.components.presentation.tabselector.selector.DeviceTabSelector;
import pro.alvetro.components.presentation.tabselector.selector.TabInfo;
import pro.alvetro.directout.device.andiamo2DA.gui.home.routing.Andiamo2DAMatrixContainerPane;
import pro.alvetro.directout.device.andiamo2DA.gui.home.routing.Andiamo2DAStandardRoutingPane;
import pro.alvetro.directout.gui.andiamo.AndiamoTabNames;
import pro.alvetro.directout.gui.andiamo.pane.routing.Andiamo2OutputRoutingPane;

public class Andiamo2DARoutingMainTab extends TabStackPane {
    /**
     * Stored with the wider DeviceHome type, since it is only handed to DeviceTabSelector.
     */
    private final DeviceHome home;

    public Andiamo2DARoutingMainTab(Andiamo2DAHome deviceDetails) {
        this.home = deviceDetails;
        initialize();
    }

    public void initialize() {
        VBox container = new VBox();
        setPadding(new Insets(0, 0, 15, 0));
        container.setAlignment(Pos.CENTER);

        tabSelector = new DeviceTabSelector(home, container);

        tabSelector.addTab(TabInfo.create(AndiamoTabNames.Routing.MODE, Andiamo2OutputRoutingPane.class));
        tabSelector.addTab(TabInfo.create(AndiamoTabNames.Routing.BANK, Andiamo2DAStandardRoutingPane.class));
        tabSelector.addTab(TabInfo.create(AndiamoTabNames.Routing.MATRIX, Andiamo2DAMatrixContainerPane.class));

        // Called after all three tabs are added; MODE is the first one added.
        tabSelector.selectFirstTab();

        StackPane bottomOutputPane = new StackPane(tabSelector);
        bottomOutputPane.setPadding(new Insets(10));
        // Index 0 puts the selector first in the container.
        container.getChildren().add(0, bottomOutputPane);

        getChildren().add(container);
        setAlignment(Pos.CENTER);

    }
}
