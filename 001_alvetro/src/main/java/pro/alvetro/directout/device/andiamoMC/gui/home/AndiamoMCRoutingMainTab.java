/*
 * Builds the device's routing page as one tab selector with mode, bank and matrix tabs. It is
 * centred in a padded container, and the page opens on the mode tab. Each TabInfo gives only a
 * name and a pane class, with no callback. This page has no overlays to show or hide when the tab
 * changes.
 */
package pro.alvetro.directout.device.andiamoMC.gui.home;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.components.presentation.tabselector.selector.DeviceTabSelector;
import pro.alvetro.components.presentation.tabselector.selector.TabInfo;
import pro.alvetro.directout.device.andiamoMC.gui.home.routing.AndiamoMCMatrixContainerPane;
import pro.alvetro.directout.device.andiamoMC.gui.home.routing.AndiamoMCStandardRoutingPane;
import pro.alvetro.directout.gui.andiamo.AndiamoTabNames;
import pro.alvetro.directout.gui.andiamo.pane.routing.Andiamo2OutputRoutingPane;

public class AndiamoMCRoutingMainTab extends TabStackPane {

    private final AndiamoMCHome home;

    public AndiamoMCRoutingMainTab(AndiamoMCHome home) {
        this.home = home;
        initialize();
    }

    public void initialize() {

        final VBox container = new VBox();

        setPadding(new Insets(0.0, 0.0, 15.0, 0.0));
        container.setAlignment(Pos.CENTER);

        tabSelector = new DeviceTabSelector(home, container);
        // No callback argument: switching between these tabs changes nothing outside the tab
        // selector itself.
        tabSelector.addTab(TabInfo.create(AndiamoTabNames.Routing.MODE, Andiamo2OutputRoutingPane.class));
        tabSelector.addTab(TabInfo.create(AndiamoTabNames.Routing.BANK, AndiamoMCStandardRoutingPane.class));
        tabSelector.addTab(TabInfo.create(AndiamoTabNames.Routing.MATRIX, AndiamoMCMatrixContainerPane.class));
        tabSelector.selectFirstTab();

        StackPane bottomOutputPane = new StackPane(tabSelector);
        bottomOutputPane.setPadding(new Insets(10));
        // Index 0 puts the tab selector first in the container's children.
        container.getChildren().add(0, bottomOutputPane);

        getChildren().add(container);
        setAlignment(Pos.CENTER);

    }

}
