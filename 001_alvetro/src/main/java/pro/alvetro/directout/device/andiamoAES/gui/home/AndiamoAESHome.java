/*
 * Home view for Andiamo.AES, built on the AES-SRC home but with its own set of tabs.
 * initializeTabs creates only the AES snapshot tab. setToggleMenu builds a tab selector that
 * combines the AES home, input and snapshot tabs with the routing, output and clock tabs of the
 * AES-SRC home and the shared Andiamo settings tab.
 */
package pro.alvetro.directout.device.andiamoAES.gui.home;

import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.layout.StackPane;

import pro.alvetro.components.presentation.tabselector.key.DeviceTabNames;
import pro.alvetro.components.presentation.tabselector.selector.DeviceTabSelector;
import pro.alvetro.components.presentation.tabselector.selector.TabInfo;
import pro.alvetro.directout.device.andiamoAES.gui.home.panes.snapshot.AndiamoAESSnapshotMainTab;
import pro.alvetro.directout.device.andiamoAES.gui.home.tabs.AndiamoAESHomeMainTab;
import pro.alvetro.directout.device.andiamoAES.gui.home.tabs.AndiamoAESInputMainTab;
import pro.alvetro.directout.device.andiamoAES_SRC.gui.home.AndiamoAESSRCHome;
import pro.alvetro.directout.device.andiamoAES_SRC.gui.home.tabs.AndiamoAESSRCClockMainTab;
import pro.alvetro.directout.device.andiamoAES_SRC.gui.home.tabs.AndiamoAESSRCOutputMainTab;
import pro.alvetro.directout.device.andiamoAES_SRC.gui.home.tabs.AndiamoAESSRCRoutingMainTab;
import pro.alvetro.directout.gui.andiamo.tab.AndiamoSettingsMainTab;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AndiamoAESHome extends AndiamoAESSRCHome {

    public AndiamoAESHome(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    protected void initializeTabs() {

        // Overrides the parent so that only the AES snapshot tab instance is created here; the
        // other tabs are registered by class in setToggleMenu.
        snapshotMainTab   = new AndiamoAESSnapshotMainTab(this);
    }

    @Override
    protected void setToggleMenu() {

        tabSelector  = new DeviceTabSelector(this);

        // HOME is added first, so selectFirstTab lands on it.
        tabSelector.addTab(TabInfo.create(DeviceTabNames.HOME, AndiamoAESHomeMainTab.class));
        tabSelector.addTab(TabInfo.create(DeviceTabNames.INPUT, AndiamoAESInputMainTab.class));
        // Routing, output and sync reuse the AES-SRC tab classes unchanged.
        tabSelector.addTab(TabInfo.create(DeviceTabNames.ROUTING, AndiamoAESSRCRoutingMainTab.class));
        tabSelector.addTab(TabInfo.create(DeviceTabNames.OUTPUT, AndiamoAESSRCOutputMainTab.class));
        tabSelector.addTab(TabInfo.create(DeviceTabNames.SYNC, AndiamoAESSRCClockMainTab.class));
        tabSelector.addTab(TabInfo.create(DeviceTabNames.SNAPSHOT, AndiamoAESSnapshotMainTab.class));
        tabSelector.addTab(TabInfo.create(DeviceTabNames.SETTINGS, AndiamoSettingsMainTab.class));

        tabSelector.selectFirstTab();

        // The selector is wrapped in a StackPane with zero padding and then added to the inherited
        // tabMenuStackPane, which must already exist when this runs.
        StackPane topPane = new StackPane(new Node[]{tabSelector});
        topPane.setPadding(new Insets(0, 0, 0, 0));

        tabMenuStackPane.getChildren().add(topPane);
    }

}
