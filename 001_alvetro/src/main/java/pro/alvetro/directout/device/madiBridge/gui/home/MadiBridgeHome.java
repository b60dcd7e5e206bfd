/*
 * Device screen for the bridge: it builds on the shared device home, fixes the rack details area
 * at 900 pixels wide, supplies the snapshot tab and fills the tab menu with home, routing,
 * snapshot and settings tabs.
 */
package pro.alvetro.directout.device.madiBridge.gui.home;

import javafx.geometry.Insets;
import javafx.scene.layout.StackPane;

import pro.alvetro.components.presentation.device.DeviceHome;
import pro.alvetro.components.presentation.tabselector.key.DeviceTabNames;
import pro.alvetro.components.presentation.tabselector.selector.DeviceTabSelector;
import pro.alvetro.components.presentation.tabselector.selector.TabInfo;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MadiBridgeHome extends DeviceHome {


   public MadiBridgeHome(VirtualDeviceFX virtualDeviceFX) {
      super(virtualDeviceFX);
      init();
      // Setting minimum, maximum and preferred width to the same value keeps the width at 900
      // whatever the parent offers.
      rack_details_borderpane.setMinWidth(900);
      rack_details_borderpane.setMaxWidth(900);
      rack_details_borderpane.setPrefWidth(900);
   }

   @Override
   protected void initializeTabs() {
       snapshotMainTab = new MadiBridgeSnapshotMainTab(this);
   }

   @Override
   protected void setToggleMenu() {
      tabSelector = new DeviceTabSelector(this);

      tabSelector.addTab(TabInfo.create(DeviceTabNames.HOME, MadiBridgeHomeMainTab.class));
      tabSelector.addTab(TabInfo.create(DeviceTabNames.ROUTING, MadiBridgeRoutingMainTab.class));
      tabSelector.addTab(TabInfo.create(DeviceTabNames.SNAPSHOT, MadiBridgeSnapshotMainTab.class));
      tabSelector.addTab(TabInfo.create(DeviceTabNames.SETTINGS, MadiBridgeSettingsMainTab.class));

      // Selection happens only after all four tabs are registered.
      tabSelector.selectFirstTab();
      StackPane topPane = new StackPane(tabSelector);
      // Zero padding puts the selector flush against the menu area.
      topPane.setPadding(new Insets(0,0,0,0));
      tabMenuStackPane.getChildren().add(topPane);

   }

}
