/*
 * Shows the MADI redundancy settings as two sub-tabs: one for MADI 1-2 and one for MADI 3-4. A
 * DeviceTabSelector built over a VBox holds a settings pane class for each tab. The selector
 * itself is placed at the top of that VBox, and the VBox is centred in this pane.
 */
package pro.alvetro.directout.device.ace.gui.home.tab;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.components.presentation.tabselector.selector.DeviceTabSelector;
import pro.alvetro.components.presentation.tabselector.selector.TabInfo;
import pro.alvetro.directout.gui.ace.AceHome;
import pro.alvetro.directout.gui.ace.home.pane.setting.AceMadi12RedundancySettingsPane;
import pro.alvetro.directout.gui.ace.home.pane.setting.AceMadi34RedundancySettingsPane;
import pro.alvetro.directout.gui.ace.AceTabNames;

public class AceGeneralMadiRedundancyTab extends RefsTabStackPane {

  public AceGeneralMadiRedundancyTab(AceHome home) {
    VBox container = new VBox();
    setPadding(new Insets(0, 0, 15, 0));
    container.setAlignment(Pos.CENTER);
    // tabSelector is the field inherited from RefsTabStackPane. The selector gets the container it
    // works with.
    tabSelector = new DeviceTabSelector(home, container);
    tabSelector.addTab(
        TabInfo.create(AceTabNames.Settings.MadiRedundancy.MADI_1_2, AceMadi12RedundancySettingsPane.class));
    tabSelector.addTab(
        TabInfo.create(AceTabNames.Settings.MadiRedundancy.MADI_3_4, AceMadi34RedundancySettingsPane.class));
    // Selects MADI 1-2, the first tab added, so the tab opens with content chosen.
    tabSelector.selectFirstTab();
    StackPane buttonOutputPane = new StackPane(tabSelector);
    // Index 0 puts the selector row before any children the container already has, such as those
    // added while the tabs were set up.
    container.getChildren().add(0, buttonOutputPane);
    getChildren().add(container);
    setAlignment(Pos.CENTER);
  }
}
