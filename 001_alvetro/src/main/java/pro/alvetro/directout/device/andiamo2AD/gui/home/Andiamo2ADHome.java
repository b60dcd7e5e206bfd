/*
 * Home view for the Andiamo2.AD. It builds on the shared Andiamo home, setting the snapshot tab
 * and the list of tabs in the tab selector for this model. Tabs are registered by class in display
 * order, and the first one is selected.
 */
package pro.alvetro.directout.device.andiamo2AD.gui.home;

import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.layout.StackPane;

import pro.alvetro.components.presentation.tabselector.key.DeviceTabNames;
import pro.alvetro.components.presentation.tabselector.selector.DeviceTabSelector;
import pro.alvetro.components.presentation.tabselector.selector.TabInfo;
import pro.alvetro.directout.device.andiamo2AD.gui.home.snapshot.Andiamo2ADSnapshotMainTab;
import pro.alvetro.directout.gui.andiamo.AndiamoHome;
import pro.alvetro.directout.gui.andiamo.tab.AndiamoSettingsMainTab;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo2ADHome extends AndiamoHome {

    public Andiamo2ADHome(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);

        // init() runs after the super constructor has set the device. The details pane is then
        // fixed at 1240 wide.
        init();
        rack_details_borderpane.setMinWidth(1240);
        rack_details_borderpane.setMaxWidth(1240);
        rack_details_borderpane.setPrefWidth(1240);
    }

    @Override
    protected void initializeTabs() {
        // Only the snapshot tab is created here; the tab list in setToggleMenu registers the other
        // tabs by class.
        snapshotMainTab = new Andiamo2ADSnapshotMainTab(this);
    }

    @Override
    protected void setToggleMenu() {
        tabSelector = new DeviceTabSelector(this);
        // The tabs are shown in the order they are added, so HOME becomes the first tab and is the
        // one selectFirstTab picks.
        tabSelector.addTab(TabInfo.create(DeviceTabNames.HOME, Andiamo2ADHomeMainTab.class));
        tabSelector.addTab(TabInfo.create(DeviceTabNames.INPUT, Andiamo2ADInputMainTab.class));
        tabSelector.addTab(TabInfo.create(DeviceTabNames.ROUTING, Andiamo2ADRoutingMainTab.class));
        tabSelector.addTab(TabInfo.create(DeviceTabNames.OUTPUT, Andiamo2ADOutputMainTab.class));
        tabSelector.addTab(TabInfo.create(DeviceTabNames.SYNC, Andiamo2ADClockMainTab.class));
        tabSelector.addTab(TabInfo.create(DeviceTabNames.SNAPSHOT, Andiamo2ADSnapshotMainTab.class));
        tabSelector.addTab(TabInfo.create(DeviceTabNames.SETTINGS, AndiamoSettingsMainTab.class));

        tabSelector.selectFirstTab();
        StackPane stackPane = new StackPane(tabSelector);
        stackPane.setPadding(new Insets(0, 0, 0, 0));
        // The selector is put in the tab menu pane that the superclass provides.
        tabMenuStackPane.getChildren().add(stackPane);
    }
}
