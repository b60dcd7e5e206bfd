/*
 * Home view for this device. It extends AndiamoHome, creates the device-specific snapshot tab and
 * builds a selector of seven tabs, from home to settings, which it places in the tab menu pane.
 * The constructor fixes the width of the details pane.
 */
package pro.alvetro.directout.device.andiamo2DA.gui.home;

import javafx.geometry.Insets;
import javafx.scene.layout.StackPane;

import pro.alvetro.components.presentation.tabselector.key.DeviceTabNames;
import pro.alvetro.components.presentation.tabselector.selector.DeviceTabSelector;
import pro.alvetro.components.presentation.tabselector.selector.TabInfo;
import pro.alvetro.directout.device.andiamo2DA.gui.home.snapshot.Andiamo2DASnapshotMainTab;
import pro.alvetro.directout.gui.andiamo.AndiamoHome;
import pro.alvetro.directout.gui.andiamo.tab.AndiamoSettingsMainTab;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo2DAHome extends AndiamoHome {

    public Andiamo2DAHome(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
        init();
        // Setting min, max and preferred width to the same 1240 keeps the pane from growing or
        // shrinking.
        rack_details_borderpane.setMinWidth(1240);
        rack_details_borderpane.setMaxWidth(1240);
        rack_details_borderpane.setPrefWidth(1240);
    }

    @Override
    protected void initializeTabs() {
        // Fills the inherited snapshotMainTab field with the device-specific snapshot tab.
        snapshotMainTab = new Andiamo2DASnapshotMainTab(this);
    }

    @Override
    protected void setToggleMenu() {
        tabSelector = new DeviceTabSelector(this);

        // Tabs are registered by class, so the selector can create each tab's content from its
        // class.
        tabSelector.addTab(TabInfo.create(DeviceTabNames.HOME, Andiamo2DAHomeMainTab.class));
        tabSelector.addTab(TabInfo.create(DeviceTabNames.INPUT, Andiamo2DAInputMainTab.class));
        tabSelector.addTab(TabInfo.create(DeviceTabNames.ROUTING, Andiamo2DARoutingMainTab.class));
        tabSelector.addTab(TabInfo.create(DeviceTabNames.OUTPUT, Andiamo2DAOutputMainTab.class));
        tabSelector.addTab(TabInfo.create(DeviceTabNames.SYNC, Andiamo2DAClockMainTab.class));
        tabSelector.addTab(TabInfo.create(DeviceTabNames.SNAPSHOT, Andiamo2DASnapshotMainTab.class));
        tabSelector.addTab(TabInfo.create(DeviceTabNames.SETTINGS, AndiamoSettingsMainTab.class));
        tabSelector.selectFirstTab();

        // The selector is wrapped in a zero-padded StackPane before it is added to the inherited
        // tab menu pane.
        StackPane topPane = new StackPane(tabSelector);
        topPane.setPadding(new Insets(0, 0, 0, 0));
        tabMenuStackPane.getChildren().add(topPane);
    }

}
