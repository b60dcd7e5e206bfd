/*
 * Adapts AndiamoHome to Andiamo2. The constructor runs the base setup, calls init() and then pins
 * the rack-details width. initializeTabs creates the snapshot tab as an instance. setToggleMenu
 * registers seven tab classes with a DeviceTabSelector, selects the first one and places the
 * selector in tabMenuStackPane. Both methods fill fields inherited from AndiamoHome.
 */
package pro.alvetro.directout.device.andiamo2.gui.home;

import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.layout.StackPane;

import pro.alvetro.components.presentation.tabselector.key.DeviceTabNames;
import pro.alvetro.components.presentation.tabselector.selector.DeviceTabSelector;
import pro.alvetro.components.presentation.tabselector.selector.TabInfo;
import pro.alvetro.directout.gui.andiamo.AndiamoHome;
import pro.alvetro.directout.gui.andiamo.tab.AndiamoSettingsMainTab;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo2Home extends AndiamoHome {

    public Andiamo2Home(VirtualDeviceFX virtualDeviceFX)
    {
        super(virtualDeviceFX);
        init();

        // Min, max and pref set to 1240 fix the rack details width.
        rack_details_borderpane.setMinWidth(1240);
        rack_details_borderpane.setMaxWidth(1240);
        rack_details_borderpane.setPrefWidth(1240);
    }


    protected void initializeTabs() {

        // Unlike the other tabs, which are given to the selector only as classes, the snapshot tab
        // is created here with this home.
        snapshotMainTab = new Andiamo2SnapshotMainTab(this);

    }

    protected void setToggleMenu() {
        tabSelector = new DeviceTabSelector(this);
        // Tabs appear in the order they are added, so HOME comes first and is the one
        // selectFirstTab picks.
        tabSelector.addTab(TabInfo.create(DeviceTabNames.HOME, Andiamo2HomeMainTab.class));
        tabSelector.addTab(TabInfo.create(DeviceTabNames.INPUT, Andiamo2InputMainTab.class));
        tabSelector.addTab(TabInfo.create(DeviceTabNames.ROUTING, Andiamo2RoutingMainTab.class));
        tabSelector.addTab(TabInfo.create(DeviceTabNames.OUTPUT, Andiamo2OutputMainTab.class));
        tabSelector.addTab(TabInfo.create(DeviceTabNames.SYNC, Andiamo2ClockMainTab.class));
        tabSelector.addTab(TabInfo.create(DeviceTabNames.SNAPSHOT, Andiamo2SnapshotMainTab.class));
        tabSelector.addTab(TabInfo.create(DeviceTabNames.SETTINGS, AndiamoSettingsMainTab.class));
        // Called after all tabs are added so that a first tab exists to select.
        tabSelector.selectFirstTab();

        // The selector is wrapped in a zero-padding StackPane before it joins the tab menu pane.
        StackPane topPane = new StackPane(new Node[]{tabSelector});
        topPane.setPadding(new Insets(0,0,0,0));
        tabMenuStackPane.getChildren().add(topPane);
    }
}
