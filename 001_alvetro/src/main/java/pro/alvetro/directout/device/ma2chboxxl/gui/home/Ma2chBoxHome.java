/*
 * Device home for the box. It builds the snapshot tab, registers the top-level tabs in display
 * order and places the tab selector into the tab menu pane.
 */
package pro.alvetro.directout.device.ma2chboxxl.gui.home;

import javafx.geometry.Insets;
import javafx.scene.layout.StackPane;

import pro.alvetro.components.presentation.device.DeviceHome;
import pro.alvetro.components.presentation.tabselector.key.DeviceTabNames;
import pro.alvetro.components.presentation.tabselector.selector.DeviceTabSelector;
import pro.alvetro.components.presentation.tabselector.selector.TabInfo;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Ma2chBoxHome extends DeviceHome {

    public Ma2chBoxHome(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
        // The fixed widths below are set only after init() has run.
        init();
        // Width fixed at 940 by setting equal min, max and pref: the home tab's row of LEDs, meter eyes,
        // faders and selectors is 916 wide.
        this.rack_details_borderpane.setMinWidth(940.0);
        this.rack_details_borderpane.setMaxWidth(940.0);
        this.rack_details_borderpane.setPrefWidth(940.0);

    }


    @Override
    protected void initializeTabs() {
        // The snapshot tab is built here as an instance, while the others are registered by class
        // below.
        snapshotMainTab = new Ma2chBoxSnapshotMainTab(this);
    }

    @Override
    protected void setToggleMenu() {
        tabSelector = new DeviceTabSelector(this);
        // Tabs appear in the order they are added here. selectFirstTab then opens HOME.
        tabSelector.addTab(TabInfo.create(DeviceTabNames.HOME, Ma2chBoxHomeMainTab.class));
        tabSelector.addTab(TabInfo.create(DeviceTabNames.INPUT, Ma2chBoxInputMainTab.class));
        tabSelector.addTab(TabInfo.create(DeviceTabNames.ROUTING, Ma2chBoxRoutingMainTab.class));
        tabSelector.addTab(TabInfo.create(DeviceTabNames.OUTPUT, Ma2chBoxOutputMainTab.class));
        tabSelector.addTab(TabInfo.create(DeviceTabNames.SYNC, Ma2chBoxClockMainTab.class));
        tabSelector.addTab(TabInfo.create(DeviceTabNames.SNAPSHOT, Ma2chBoxSnapshotMainTab.class));
        tabSelector.addTab(TabInfo.create(DeviceTabNames.SETTINGS, Ma2chBoxSettingsMainTab.class));
        tabSelector.selectFirstTab();

        // The selector is wrapped in a StackPane with zero padding before it goes into the tab
        // menu pane.
        StackPane topPane = new StackPane(tabSelector);
        topPane.setPadding(new Insets(0.0, 0.0, 0.0, 0.0));
        tabMenuStackPane.getChildren().add(topPane);

    }

}
