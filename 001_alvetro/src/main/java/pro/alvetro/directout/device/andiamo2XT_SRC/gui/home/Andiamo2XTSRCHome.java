/*
 * Home view for this device, built on AndiamoHome. It supplies its own snapshot tab and a
 * seven-tab top menu (home, input, routing, output, sync, snapshot, settings); settings reuses the
 * shared Andiamo tab, and the other tab panes are this device's own classes.
 */
package pro.alvetro.directout.device.andiamo2XT_SRC.gui.home;

import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.layout.StackPane;

import pro.alvetro.components.presentation.tabselector.key.DeviceTabNames;
import pro.alvetro.components.presentation.tabselector.selector.DeviceTabSelector;
import pro.alvetro.components.presentation.tabselector.selector.TabInfo;
import pro.alvetro.directout.gui.andiamo.AndiamoHome;
import pro.alvetro.directout.gui.andiamo.tab.AndiamoSettingsMainTab;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo2XTSRCHome extends AndiamoHome {

    public Andiamo2XTSRCHome(VirtualDeviceFX vd) {
        super(vd);
        // init runs after the base constructor. The width is then pinned at 1240 px by equal min,
        // max and pref values.
        init();
        rack_details_borderpane.setMinWidth(1240);
        rack_details_borderpane.setMaxWidth(1240);
        rack_details_borderpane.setPrefWidth(1240);
    }

    @Override
    protected void initializeTabs() {
        // Only the snapshot tab is created here as an instance; the menu tabs are registered by
        // class.
        snapshotMainTab = new Andiamo2XTSRCSnapshotMainTab(this);
    }

    @Override
    protected void setToggleMenu() {
        // Tabs appear in the order they are added, so selectFirstTab opens HOME.
        tabSelector = new DeviceTabSelector(this);
        tabSelector.addTab(TabInfo.create(DeviceTabNames.HOME, Andiamo2XTSRCHomeMainTab.class));
        tabSelector.addTab(TabInfo.create(DeviceTabNames.INPUT, Andiamo2XSRCTInputMainTab.class));
        tabSelector.addTab(TabInfo.create(DeviceTabNames.ROUTING, Andiamo2XTSRCRoutingMainTab.class));
        tabSelector.addTab(TabInfo.create(DeviceTabNames.OUTPUT, Andiamo2XTSRCOutputMainTab.class));
        tabSelector.addTab(TabInfo.create(DeviceTabNames.SYNC, Andiamo2XTSRCClockMainTab.class));
        tabSelector.addTab(TabInfo.create(DeviceTabNames.SNAPSHOT, Andiamo2XTSRCSnapshotMainTab.class));
        tabSelector.addTab(TabInfo.create(DeviceTabNames.SETTINGS, AndiamoSettingsMainTab.class));
        tabSelector.selectFirstTab();
        // The selector is wrapped with zero padding and placed in the menu stack pane inherited
        // from the base home.
        StackPane topPane = new StackPane(new Node[]{tabSelector});
        topPane.setPadding(new Insets(0.0d, 0.0d, 0.0d, 0.0d));
        tabMenuStackPane.getChildren().add(topPane);
    }
}
