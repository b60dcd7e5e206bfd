/*
 * Builds the routing area of the device home as a tab selector with four tabs, each tied to a pane
 * class, inside a padded stack pane in a centered vertical box. The constructor stores the home
 * before calling initialize, because initialize hands that home to the selector.
 */
package pro.alvetro.directout.device.andiamo2XT_SRC.gui.home;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.device.DeviceHome;
import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.components.presentation.tabselector.selector.DeviceTabSelector;
import pro.alvetro.components.presentation.tabselector.selector.TabInfo;
import pro.alvetro.directout.device.andiamo2XT_SRC.gui.home.routing.Andiamo2XTSRCBusContainerPane;
import pro.alvetro.directout.device.andiamo2XT_SRC.gui.home.routing.Andiamo2XTSRCMatrixContainerPane;
import pro.alvetro.directout.device.andiamo2XT_SRC.gui.home.routing.Andiamo2XTSRCStandardRoutingPane;
import pro.alvetro.directout.gui.andiamo.AndiamoTabNames;
import pro.alvetro.directout.gui.andiamo.pane.routing.Andiamo2OutputRoutingPane;

public class Andiamo2XTSRCRoutingMainTab extends RefsTabStackPane {

    /**
     * Kept as the general DeviceHome type, since the tab selector only needs that type.
     */
    protected final DeviceHome home;

    public Andiamo2XTSRCRoutingMainTab(Andiamo2XTSRCHome home) {
        this.home = home;
        initialize();
    }

    public void initialize() {
        VBox container = new VBox();

        setPadding(new Insets(0, 0, 15, 0));
        container.setAlignment(Pos.CENTER);

        // tabSelector is the field inherited from RefsTabStackPane; the selector also receives the
        // container it will work in.
        tabSelector = new DeviceTabSelector(home, container);
        tabSelector.addTab(TabInfo.create(AndiamoTabNames.Routing.MODE, Andiamo2OutputRoutingPane.class));
        tabSelector.addTab(TabInfo.create(AndiamoTabNames.Routing.BANK, Andiamo2XTSRCStandardRoutingPane.class));
        tabSelector.addTab(TabInfo.create(AndiamoTabNames.Routing.MATRIX, Andiamo2XTSRCMatrixContainerPane.class));
        tabSelector.addTab(TabInfo.create(AndiamoTabNames.Routing.BUS, Andiamo2XTSRCBusContainerPane.class));
        // Called after all four tabs are added, so the first tab added (the mode tab) is the one
        // shown when the pane opens.
        tabSelector.selectFirstTab();

        StackPane bottomOutputPane = new StackPane(tabSelector);
        bottomOutputPane.setPadding(new Insets(10));

        // Inserting at index 0 keeps the selector pane first in the container, ahead of any other
        // child.
        container.getChildren().add(0, bottomOutputPane);
        getChildren().add(container);
        setAlignment(Pos.CENTER);
    }

}
