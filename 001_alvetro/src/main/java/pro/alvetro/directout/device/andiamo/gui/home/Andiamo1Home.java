/*
 * Home view for the first-generation device. It reuses the second-generation home and overrides
 * two setup hooks. initializeTabs builds only the snapshot tab; setToggleMenu builds the tab bar,
 * mixing this package's tab classes with the second-generation output and sync tabs.
 */
package pro.alvetro.directout.device.andiamo.gui.home;

import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.layout.StackPane;

import pro.alvetro.components.presentation.tabselector.key.DeviceTabNames;
import pro.alvetro.components.presentation.tabselector.selector.DeviceTabSelector;
import pro.alvetro.components.presentation.tabselector.selector.TabInfo;
import pro.alvetro.directout.device.andiamo2.gui.home.Andiamo2ClockMainTab;
import pro.alvetro.directout.device.andiamo2.gui.home.Andiamo2Home;
import pro.alvetro.directout.device.andiamo2.gui.home.Andiamo2OutputMainTab;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo1Home extends Andiamo2Home {
    public Andiamo1Home(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    protected void initializeTabs() {
        // Only the snapshot tab is created here; the selector gets every other tab as a class.
        snapshotMainTab = new Andiamo1SnapshotMainTab(this);
    }
    @Override
    protected void setToggleMenu() {
        tabSelector = new DeviceTabSelector(this);
        // Tabs appear in the order they are added, so HOME comes first and is the tab
        // selectFirstTab picks.
        tabSelector.addTab(TabInfo.create(DeviceTabNames.HOME, Andiamo1HomeMainTab.class));
        tabSelector.addTab(TabInfo.create(DeviceTabNames.INPUT, Andiamo1InputMainTab.class));
        tabSelector.addTab(TabInfo.create(DeviceTabNames.ROUTING, Andiamo1RoutingMainTab.class));
        tabSelector.addTab(TabInfo.create(DeviceTabNames.OUTPUT, Andiamo2OutputMainTab.class));
        tabSelector.addTab(TabInfo.create(DeviceTabNames.SYNC, Andiamo2ClockMainTab.class));
        tabSelector.addTab(TabInfo.create(DeviceTabNames.SNAPSHOT, Andiamo1SnapshotMainTab.class));
        tabSelector.addTab(TabInfo.create(DeviceTabNames.SETTINGS, Andiamo1SettingsMainTab.class));
        tabSelector.selectFirstTab();
        StackPane topPane = new StackPane(tabSelector);
        topPane.setPadding(new Insets(0, 0, 0, 0));
        // tabSelector and tabMenuStackPane are inherited fields that this override fills.
        tabMenuStackPane.getChildren().add(topPane);
    }
}
