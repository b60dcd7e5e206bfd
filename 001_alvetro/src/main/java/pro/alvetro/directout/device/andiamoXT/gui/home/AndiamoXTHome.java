/*
 * Home screen for the Andiamo.XT that reuses the Andiamo 2XT SRC home and swaps in its own tabs.
 * initializeTabs creates only an XT snapshot tab. setToggleMenu builds the top tab bar from
 * XT-specific Home, Input, Routing, Snapshot and Settings tabs plus the SRC Output and Sync tabs.
 * It then places that bar in the inherited tabMenuStackPane.
 */
package pro.alvetro.directout.device.andiamoXT.gui.home;

import javafx.geometry.Insets;
import javafx.scene.layout.StackPane;

import pro.alvetro.components.presentation.tabselector.key.DeviceTabNames;
import pro.alvetro.components.presentation.tabselector.selector.DeviceTabSelector;
import pro.alvetro.components.presentation.tabselector.selector.TabInfo;
import pro.alvetro.directout.device.andiamo2XT_SRC.gui.home.Andiamo2XTSRCClockMainTab;
import pro.alvetro.directout.device.andiamo2XT_SRC.gui.home.Andiamo2XTSRCHome;
import pro.alvetro.directout.device.andiamo2XT_SRC.gui.home.Andiamo2XTSRCOutputMainTab;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AndiamoXTHome extends Andiamo2XTSRCHome {

    public AndiamoXTHome(VirtualDeviceFX virtualDevice) {
        super(virtualDevice);
    }

    @Override
    protected void initializeTabs() {
        // Only snapshotMainTab is set here; the other tabs are created by the selector from the
        // classes given in setToggleMenu.
        snapshotMainTab = new AndiamoXTSnapshotMainTab(this);
    }

    @Override
    protected void setToggleMenu() {
        tabSelector = new DeviceTabSelector(this);
        // Tabs appear in the order they are added, so HOME is the one selectFirstTab opens.
        tabSelector.addTab(TabInfo.create(DeviceTabNames.HOME, AndiamoXTHomeMainTab.class));
        tabSelector.addTab(TabInfo.create(DeviceTabNames.INPUT, AndiamoXTInputMainTab.class));
        tabSelector.addTab(TabInfo.create(DeviceTabNames.ROUTING, AndiamoXTRoutingMainTab.class));
        tabSelector.addTab(TabInfo.create(DeviceTabNames.OUTPUT, Andiamo2XTSRCOutputMainTab.class));
        tabSelector.addTab(TabInfo.create(DeviceTabNames.SYNC, Andiamo2XTSRCClockMainTab.class));
        tabSelector.addTab(TabInfo.create(DeviceTabNames.SNAPSHOT, AndiamoXTSnapshotMainTab.class));
        tabSelector.addTab(TabInfo.create(DeviceTabNames.SETTINGS, AndiamoXTSettingsMainTab.class));
        tabSelector.selectFirstTab();

        // Wrapped in its own StackPane before being added, so it sits on top of any children
        // tabMenuStackPane already holds.
        StackPane topPane = new StackPane(tabSelector);
        topPane.setPadding(new Insets(0.0, 0.0, 0.0, 0.0));
        tabMenuStackPane.getChildren().add(topPane);
    }

}
