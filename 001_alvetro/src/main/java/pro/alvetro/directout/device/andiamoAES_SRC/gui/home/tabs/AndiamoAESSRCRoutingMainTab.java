/*
 * Builds the routing tab: a device tab selector with three sub-tabs for routing mode, bank routing
 * and the matrix, added in that order and set in a padded StackPane at the top of a centred VBox.
 * The constructor stores the home before calling initialize, because creating the selector needs
 * it.
 */
package pro.alvetro.directout.device.andiamoAES_SRC.gui.home.tabs;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.device.DeviceHome;
import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.components.presentation.tabselector.selector.DeviceTabSelector;
import pro.alvetro.components.presentation.tabselector.selector.TabInfo;
import pro.alvetro.directout.device.andiamoAES_SRC.gui.home.AndiamoAESSRCHome;
import pro.alvetro.directout.device.andiamoAES_SRC.gui.home.panes.routing.AndiamoAESSRCMatrixContainerPane;
import pro.alvetro.directout.device.andiamoAES_SRC.gui.home.panes.routing.AndiamoAESSRCStandardRoutingPane;
import pro.alvetro.directout.gui.andiamo.AndiamoTabNames;
import pro.alvetro.directout.gui.andiamo.pane.routing.Andiamo2OutputRoutingPane;

public class AndiamoAESSRCRoutingMainTab extends TabStackPane {
    /**
     * Held as the DeviceHome supertype, which is the type the tab selector is given here.
     */
    private final DeviceHome home;

    public AndiamoAESSRCRoutingMainTab(AndiamoAESSRCHome home) {
        this.home = home;
        initialize();
    }

    public void initialize() {
        VBox container = new VBox();

        setPadding(new Insets(0.,0.,15.,0.));
        container.setAlignment(Pos.CENTER);

        // Assigns the tabSelector field inherited from TabStackPane, giving it the home and the
        // container it sits in.
        tabSelector = new DeviceTabSelector(home, container);
        tabSelector.addTab(TabInfo.create(AndiamoTabNames.Routing.MODE, Andiamo2OutputRoutingPane.class));
        tabSelector.addTab(TabInfo.create(AndiamoTabNames.Routing.BANK, AndiamoAESSRCStandardRoutingPane.class));
        tabSelector.addTab(TabInfo.create(AndiamoTabNames.Routing.MATRIX, AndiamoAESSRCMatrixContainerPane.class));
        // Called after all three tabs are added, so the mode tab is the first one.
        tabSelector.selectFirstTab();

        StackPane buttonOutputPane = new StackPane(tabSelector);
        buttonOutputPane.setPadding(new Insets(10.));

        // Index 0 puts the selector pane at the top of the container.
        container.getChildren().add(0, buttonOutputPane);
        getChildren().add(container);

        setAlignment(Pos.CENTER);
    }
}
