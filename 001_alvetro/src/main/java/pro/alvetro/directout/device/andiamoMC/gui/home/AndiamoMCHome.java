/*
 * Andiamo.MC home screen: it reuses the AndiamoHome shell and supplies the model's own tabs.
 * initializeTabs creates the snapshot tab bound to this home. setToggleMenu registers seven tabs
 * by class in a fixed order, selects the first (HOME) and mounts the selector in the tab menu
 * pane.
 */
package pro.alvetro.directout.device.andiamoMC.gui.home;

import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.layout.StackPane;

import pro.alvetro.components.presentation.tabselector.key.DeviceTabNames;
import pro.alvetro.components.presentation.tabselector.selector.DeviceTabSelector;
import pro.alvetro.components.presentation.tabselector.selector.TabInfo;
import pro.alvetro.directout.device.andiamoMC.gui.home.snapshot.AndiamoMCSnapshotMainTab;
import pro.alvetro.directout.gui.andiamo.AndiamoHome;
import pro.alvetro.directout.gui.andiamo.tab.AndiamoSettingsMainTab;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AndiamoMCHome extends AndiamoHome {


    /**
     * The rack pane is pinned to 1240 px (min = max = pref) after init(), so it neither grows nor
     * shrinks.
     */
    public AndiamoMCHome(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
        // init() runs before the width is pinned, so any width it sets on that pane is overridden
        // by the three lines below.
        init();
        this.rack_details_borderpane.setMinWidth(1240);
        this.rack_details_borderpane.setMaxWidth(1240);
        this.rack_details_borderpane.setPrefWidth(1240);
    }

    @Override
    protected void initializeTabs() {
        snapshotMainTab = new AndiamoMCSnapshotMainTab(this);
    }

    @Override
    protected void setToggleMenu() {
        tabSelector = new DeviceTabSelector(this);
        tabSelector.addTab(TabInfo.create(DeviceTabNames.HOME, AndiamoMCHomeMainTab.class));
        tabSelector.addTab(TabInfo.create(DeviceTabNames.INPUT, AndiamoMCInputMainTab.class));
        tabSelector.addTab(TabInfo.create(DeviceTabNames.ROUTING, AndiamoMCRoutingMainTab.class));
        tabSelector.addTab(TabInfo.create(DeviceTabNames.OUTPUT, AndiamoMCOutputMainTab.class));
        tabSelector.addTab(TabInfo.create(DeviceTabNames.SYNC, AndiamoMCClockMainTab.class));
        tabSelector.addTab(TabInfo.create(DeviceTabNames.SNAPSHOT, AndiamoMCSnapshotMainTab.class));
        tabSelector.addTab(TabInfo.create(DeviceTabNames.SETTINGS, AndiamoSettingsMainTab.class));
        // Selecting must follow registration; before any addTab call there is no first tab to
        // pick.
        tabSelector.selectFirstTab();
        StackPane topPane = new StackPane(tabSelector);
        // Zero insets keep the selector flush with the edges of the menu pane.
        topPane.setPadding(new Insets(0, 0, 0, 0));
        tabMenuStackPane.getChildren().add(topPane);
    }

}
