/*
 * Builds the routing tab: a tab selector with the tabs Mode, Bank and Matrix, added in that order,
 * wrapped in a padded StackPane at the top of a centered VBox. The first tab is selected during
 * construction. tabSelector is a field inherited from TabStackPane.
 */
package pro.alvetro.directout.device.andiamo2AD.gui.home;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.device.DeviceHome;
import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.components.presentation.tabselector.selector.DeviceTabSelector;
import pro.alvetro.components.presentation.tabselector.selector.TabInfo;
import pro.alvetro.directout.device.andiamo2AD.gui.home.routing.Andiamo2ADMatrixContainerPane;
import pro.alvetro.directout.device.andiamo2AD.gui.home.routing.Andiamo2ADStandardRoutingPane;
import pro.alvetro.directout.gui.andiamo.AndiamoTabNames;
import pro.alvetro.directout.gui.andiamo.pane.routing.Andiamo2OutputRoutingPane;

public class Andiamo2ADRoutingMainTab extends TabStackPane {

    /**
     * The field is typed as DeviceHome even though the constructor takes an Andiamo2ADHome; it is
     * used only to build the DeviceTabSelector.
     */
    private final DeviceHome home;

    public Andiamo2ADRoutingMainTab(Andiamo2ADHome home) {
        this.home = home;
        initialize();
    }

    public void initialize() {
        /// Setup
        VBox container = new VBox();
        setPadding(new Insets(0, 0, 15, 0));
        container.setAlignment(Pos.CENTER);

        tabSelector = new DeviceTabSelector(home, container);
        // The Mode pane class comes from the shared andiamo package, while Bank and Matrix use
        // this device's own routing panes.
        tabSelector.addTab(TabInfo.create(AndiamoTabNames.Routing.MODE, Andiamo2OutputRoutingPane.class));
        tabSelector.addTab(TabInfo.create(AndiamoTabNames.Routing.BANK, Andiamo2ADStandardRoutingPane.class));
        tabSelector.addTab(TabInfo.create(AndiamoTabNames.Routing.MATRIX, Andiamo2ADMatrixContainerPane.class));
        tabSelector.selectFirstTab();

        /// Set content
        StackPane bottomOutputPane = new StackPane(tabSelector);
        bottomOutputPane.setPadding(new Insets(10));
        // Inserting at index 0 puts the selector first in the container.
        container.getChildren().add(0, bottomOutputPane);
        getChildren().add(container);

        setAlignment(Pos.CENTER);
    }
}
