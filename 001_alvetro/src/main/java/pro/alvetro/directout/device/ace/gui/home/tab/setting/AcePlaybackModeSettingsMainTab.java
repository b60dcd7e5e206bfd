/*
 * Builds the settings area used in playback mode: a DeviceTabSelector holding seven tabs, from
 * general settings through mode, where each TabInfo pairs a name from AceTabNames.Settings with
 * the class of the pane to show. The selector is handed the container it fills, placed at the top
 * of that same container, and starts on its first tab.
 */
package pro.alvetro.directout.device.ace.gui.home.tab.setting;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.components.presentation.tabselector.selector.DeviceTabSelector;
import pro.alvetro.components.presentation.tabselector.selector.TabInfo;
import pro.alvetro.directout.gui.ace.AceHome;
import pro.alvetro.directout.gui.ace.home.pane.setting.AceGeneralSettingsPane;
import pro.alvetro.directout.gui.ace.home.tab.AceFrontPanelSettingsTab;
import pro.alvetro.directout.device.ace.gui.home.tab.AceGPIOSettingsTab;
import pro.alvetro.directout.gui.ace.home.tab.AceLicensesSettingsTab;
import pro.alvetro.directout.gui.ace.home.tab.AceModeSettingsTab;
import pro.alvetro.directout.device.ace.gui.home.tab.AceSlotsSettingsTab;
import pro.alvetro.directout.gui.ace.home.tab.generator.AcePAModeGeneratorsSettingsTab;
import pro.alvetro.directout.gui.ace.AceTabNames;

public class AcePlaybackModeSettingsMainTab extends TabStackPane {

  private final AceHome home;

  public AcePlaybackModeSettingsMainTab(final AceHome home) {
    this.home = home;
    // home must be assigned before init(), because the selector is built from it.
    init();
  }

  private void init() {
    VBox container = new VBox();
    this.setPadding(new Insets(0, 0, 15, 0));
    container.setAlignment(Pos.CENTER);
    // tabSelector is the field inherited from TabStackPane; the selector gets the container as the
    // area where it shows the chosen pane.
    this.tabSelector = new DeviceTabSelector(this.home, container);

    tabSelector.addTab(
        TabInfo.create(AceTabNames.Settings.GENERAL, AceGeneralSettingsPane.class));
    tabSelector.addTab(
        TabInfo.create(AceTabNames.Settings.GENERATORS, AcePAModeGeneratorsSettingsTab.class));
    tabSelector.addTab(TabInfo.create(AceTabNames.Settings.GPIO, AceGPIOSettingsTab.class));
    tabSelector.addTab(
        TabInfo.create(AceTabNames.Settings.FRONT_PANEL, AceFrontPanelSettingsTab.class));
    tabSelector.addTab(TabInfo.create(AceTabNames.Settings.SLOTS, AceSlotsSettingsTab.class));
    tabSelector.addTab(
        TabInfo.create(AceTabNames.Settings.LICENSES, AceLicensesSettingsTab.class));
    tabSelector.addTab(TabInfo.create(AceTabNames.Settings.MODE, AceModeSettingsTab.class));
    // Selecting only after every tab is added makes GENERAL, the first added, the starting tab.
    tabSelector.selectFirstTab();
    StackPane buttonOutputPane = new StackPane(tabSelector);
    buttonOutputPane.setPadding(new Insets(10));
    // Inserting at index 0 keeps the selector row above anything the selector places in the
    // container.
    container.getChildren().add(0, buttonOutputPane);

    this.getChildren().add(container);
    this.setAlignment(Pos.CENTER);
  }

}
