/*
 * Builds the home view for the AES SRC variant of the Andiamo device on top of AndiamoHome. The
 * constructor passes the device model to the superclass, runs init and then fixes the width of the
 * rack details pane. The two overrides supply the device-specific parts: a snapshot tab instance,
 * and a tab selector with seven entries that is placed into the inherited tabMenuStackPane.
 */
package pro.alvetro.directout.device.andiamoAES_SRC.gui.home;

import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.layout.StackPane;

import pro.alvetro.components.presentation.tabselector.key.DeviceTabNames;
import pro.alvetro.components.presentation.tabselector.selector.DeviceTabSelector;
import pro.alvetro.components.presentation.tabselector.selector.TabInfo;
import pro.alvetro.directout.device.andiamoAES_SRC.gui.home.panes.snapshot.AndiamoAESSRCSnapshotMainTab;
import pro.alvetro.directout.device.andiamoAES_SRC.gui.home.tabs.AndiamoAESSRCClockMainTab;
import pro.alvetro.directout.device.andiamoAES_SRC.gui.home.tabs.AndiamoAESSRCHomeMainTab;
import pro.alvetro.directout.device.andiamoAES_SRC.gui.home.tabs.AndiamoAESSRCInputMainTab;
import pro.alvetro.directout.device.andiamoAES_SRC.gui.home.tabs.AndiamoAESSRCOutputMainTab;
import pro.alvetro.directout.device.andiamoAES_SRC.gui.home.tabs.AndiamoAESSRCRoutingMainTab;
import pro.alvetro.directout.gui.andiamo.AndiamoHome;
import pro.alvetro.directout.gui.andiamo.tab.AndiamoSettingsMainTab;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AndiamoAESSRCHome extends AndiamoHome {

    public AndiamoAESSRCHome(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
        init();
        // Setting min, max and preferred width to 1240 pins the rack details pane at exactly 1240
        // pixels, so it neither grows nor shrinks with its parent.
        rack_details_borderpane.setMinWidth(1240);
        rack_details_borderpane.setMaxWidth(1240);
        rack_details_borderpane.setPrefWidth(1240);
    }

    @Override
    protected void initializeTabs() {
        // Only the snapshot tab is built as an object here, with this home as its argument. The
        // other tabs appear in setToggleMenu only as classes handed to TabInfo.create.
        snapshotMainTab = new AndiamoAESSRCSnapshotMainTab(this);
    }

    @Override
    protected void setToggleMenu() {
        // Tabs are added in the order HOME, INPUT, ROUTING, OUTPUT, SYNC, SNAPSHOT, SETTINGS. The
        // settings entry reuses the shared AndiamoSettingsMainTab instead of an AES SRC class.
        // selectFirstTab comes after all seven addTab calls, so the selector already holds its
        // tabs when it is called.
        tabSelector = new DeviceTabSelector(this);
        tabSelector.addTab(TabInfo.create(DeviceTabNames.HOME, AndiamoAESSRCHomeMainTab.class));
        tabSelector.addTab(TabInfo.create(DeviceTabNames.INPUT, AndiamoAESSRCInputMainTab.class));
        tabSelector.addTab(TabInfo.create(DeviceTabNames.ROUTING, AndiamoAESSRCRoutingMainTab.class));
        tabSelector.addTab(TabInfo.create(DeviceTabNames.OUTPUT, AndiamoAESSRCOutputMainTab.class));
        tabSelector.addTab(TabInfo.create(DeviceTabNames.SYNC, AndiamoAESSRCClockMainTab.class));
        tabSelector.addTab(TabInfo.create(DeviceTabNames.SNAPSHOT, AndiamoAESSRCSnapshotMainTab.class));
        tabSelector.addTab(TabInfo.create(DeviceTabNames.SETTINGS, AndiamoSettingsMainTab.class));
        tabSelector.selectFirstTab();
        // getChildren().add appends, so each call of this method adds one more selector pane to
        // tabMenuStackPane.
        StackPane topPane = new StackPane(tabSelector);
        topPane.setPadding(new Insets(0, 0, 0, 0));
        tabMenuStackPane.getChildren().add(topPane);
    }
}
