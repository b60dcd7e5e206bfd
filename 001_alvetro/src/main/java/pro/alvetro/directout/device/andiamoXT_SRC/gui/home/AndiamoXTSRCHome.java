/*
 * Home view for the device, reusing Andiamo2XTSRCHome but replacing its tab setup. initializeTabs
 * only creates this device's snapshot tab. setToggleMenu builds a tab selector that mixes pages
 * from the Andiamo2XT SRC and Andiamo.XT packages with this package's own home, input and snapshot
 * pages. It then selects the first tab and mounts the selector in tabMenuStackPane.
 */
package pro.alvetro.directout.device.andiamoXT_SRC.gui.home;

import javafx.geometry.Insets;
import javafx.scene.layout.StackPane;

import pro.alvetro.components.presentation.tabselector.key.DeviceTabNames;
import pro.alvetro.components.presentation.tabselector.selector.DeviceTabSelector;
import pro.alvetro.components.presentation.tabselector.selector.TabInfo;
import pro.alvetro.directout.device.andiamo2XT_SRC.gui.home.Andiamo2XTSRCClockMainTab;
import pro.alvetro.directout.device.andiamo2XT_SRC.gui.home.Andiamo2XTSRCHome;
import pro.alvetro.directout.device.andiamo2XT_SRC.gui.home.Andiamo2XTSRCOutputMainTab;
import pro.alvetro.directout.device.andiamoXT.gui.home.AndiamoXTRoutingMainTab;
import pro.alvetro.directout.device.andiamoXT.gui.home.AndiamoXTSettingsMainTab;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AndiamoXTSRCHome extends Andiamo2XTSRCHome {
    public AndiamoXTSRCHome(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    protected void initializeTabs() {
        snapshotMainTab = new AndiamoXTSRCSnapshotMainTab(this);
    }

    @Override
    protected void setToggleMenu() {
        tabSelector = new DeviceTabSelector(this);

        // Seven tabs are added in a fixed order, with HOME added first, so selectFirstTab after
        // the last addTab lands on it.
        tabSelector.addTab(TabInfo.create(DeviceTabNames.HOME, AndiamoXTSRCHomeMainTab.class));
        tabSelector.addTab(TabInfo.create(DeviceTabNames.INPUT, AndiamoXTSRCInputMainTab.class));
        tabSelector.addTab(TabInfo.create(DeviceTabNames.ROUTING, AndiamoXTRoutingMainTab.class));
        tabSelector.addTab(TabInfo.create(DeviceTabNames.OUTPUT, Andiamo2XTSRCOutputMainTab.class));
        tabSelector.addTab(TabInfo.create(DeviceTabNames.SYNC, Andiamo2XTSRCClockMainTab.class));
        tabSelector.addTab(TabInfo.create(DeviceTabNames.SNAPSHOT, AndiamoXTSRCSnapshotMainTab.class));
        tabSelector.addTab(TabInfo.create(DeviceTabNames.SETTINGS, AndiamoXTSettingsMainTab.class));

        tabSelector.selectFirstTab();

        StackPane topPane = new StackPane(tabSelector);
        topPane.setPadding(new Insets(0,0,0,0));

        // tabMenuStackPane is inherited and not set here, so it must exist before this method
        // runs.
        tabMenuStackPane.getChildren().add(topPane);
    }
}
