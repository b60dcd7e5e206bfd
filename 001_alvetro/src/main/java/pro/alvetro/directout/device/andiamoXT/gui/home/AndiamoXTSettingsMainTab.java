/*
 * Builds this device's settings tab with a single GENERAL sub-tab, using the same layout steps as
 * the routing tab. A DeviceTabSelector is bound to a VBox and its first tab is selected. The
 * selector is wrapped in a StackPane padded by 10, and that pane is placed at the top of the
 * container.
 */
package pro.alvetro.directout.device.andiamoXT.gui.home;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.tabselector.selector.DeviceTabSelector;
import pro.alvetro.components.presentation.tabselector.selector.TabInfo;
import pro.alvetro.directout.device.andiamo2XT_SRC.gui.home.Andiamo2XTSRCHome;
import pro.alvetro.directout.gui.andiamo.AndiamoTabNames;
import pro.alvetro.directout.gui.andiamo.pane.settings.Andiamo1GeneralSettingsPane;
import pro.alvetro.directout.gui.andiamo.tab.AndiamoSettingsMainTab;

public class AndiamoXTSettingsMainTab extends AndiamoSettingsMainTab {

    public AndiamoXTSettingsMainTab(Andiamo2XTSRCHome home) {
        super(home);
    }

    public void initialize() {
        VBox container = new VBox();
        setPadding(new Insets(0, 0, 15, 0));
        container.setAlignment(Pos.CENTER);

        tabSelector = new DeviceTabSelector(home, container);

        // With only one tab added, selectFirstTab has just this general settings pane to choose.
        tabSelector.addTab(TabInfo.create(AndiamoTabNames.Settings.GENERAL, Andiamo1GeneralSettingsPane.class));
        tabSelector.selectFirstTab();

        StackPane bottomOutputPane = new StackPane(tabSelector);
        bottomOutputPane.setPadding(new Insets(10));

        container.getChildren().add(0, bottomOutputPane);
        getChildren().add(container);

        setAlignment(Pos.CENTER);
    }

}
