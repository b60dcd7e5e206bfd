/*
 * Routing tab that holds a nested tab selector switching between the port routing pane and the
 * matrix pane. The selector sits inside a centered VBox.
 */
package pro.alvetro.directout.device.ma2chboxxl.gui.home;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.components.presentation.tabselector.selector.DeviceTabSelector;
import pro.alvetro.components.presentation.tabselector.selector.TabInfo;
import pro.alvetro.directout.device.ma2chboxxl.gui.Ma2chBoxTabNames;
import pro.alvetro.directout.device.ma2chboxxl.gui.home.routing.Ma2chBoxDirectOutPane;
import pro.alvetro.directout.device.ma2chboxxl.gui.home.routing.Ma2chBoxPortRoutingPane;

public class Ma2chBoxRoutingMainTab extends TabStackPane {

    private final Ma2chBoxHome home;

    public Ma2chBoxRoutingMainTab(Ma2chBoxHome home) {
        this.home = home;

        initialize();
    }

    public void initialize() {
        VBox container = new VBox();
        // This is bottom-only padding on the tab itself; the selector's StackPane has its own
        // 10-unit padding.
        setPadding(new Insets(0.0, 0.0, 15.0, 0.0));
        container.setAlignment(Pos.CENTER);

        // Unlike the home's selector, this one also receives the container. PORT is registered
        // first and becomes the initial selection.
        tabSelector = new DeviceTabSelector(home,container);
        tabSelector.addTab(TabInfo.create(Ma2chBoxTabNames.Routing.PORT, Ma2chBoxPortRoutingPane.class));
        tabSelector.addTab(TabInfo.create(Ma2chBoxTabNames.Routing.MATRIX, Ma2chBoxDirectOutPane.class));
        tabSelector.selectFirstTab();

        StackPane bottomOutputPane = new StackPane(tabSelector);
        bottomOutputPane.setPadding(new Insets(10.0));
        // Inserting at index 0 puts the selector above anything else in the container.
        container.getChildren().add(0, bottomOutputPane);
        getChildren().add(container);
        setAlignment(Pos.CENTER);
    }

}
