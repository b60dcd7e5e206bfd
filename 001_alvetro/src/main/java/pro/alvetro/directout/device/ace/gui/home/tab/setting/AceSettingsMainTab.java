/*
 * Builds the full ACE settings area: a DeviceTabSelector with twelve tabs, each TabInfo pairing a
 * name from AceTabNames.Settings with the pane class to show for it. Next to the general, GPIO,
 * front panel, slots, licenses and mode tabs that the playback and PA settings views in this
 * document also use, it adds LTC, MIDI, monitoring, EARS and redundancy tabs. It takes generators
 * from AceGeneratorsSettingsTab rather than the PA-mode class. The selector fills the container it
 * is given, sits at the top of that container and starts on the first tab.
 */
package pro.alvetro.directout.device.ace.gui.home.tab.setting;

import java.util.Objects;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.ToggleButton;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.components.presentation.tabselector.selector.DeviceTabSelector;
import pro.alvetro.components.presentation.tabselector.selector.TabInfo;
import pro.alvetro.directout.gui.ace.AceHome;
import pro.alvetro.directout.gui.ace.home.pane.setting.AceGeneralSettingsPane;
import pro.alvetro.directout.gui.ace.home.pane.setting.AceMidiSettingsPane;
import pro.alvetro.directout.device.ace.gui.home.tab.AceEARSMainTab;
import pro.alvetro.directout.gui.ace.home.tab.AceFrontPanelSettingsTab;
import pro.alvetro.directout.device.ace.gui.home.tab.AceGPIOSettingsTab;
import pro.alvetro.directout.device.ace.gui.home.tab.AceGeneralMadiRedundancyTab;
import pro.alvetro.directout.gui.ace.home.tab.AceLicensesSettingsTab;
import pro.alvetro.directout.gui.ace.home.tab.AceLtcSettingsTab;
import pro.alvetro.directout.gui.ace.home.tab.AceModeSettingsTab;
import pro.alvetro.directout.gui.ace.home.tab.AceMonitoringSettingsTab;
import pro.alvetro.directout.device.ace.gui.home.tab.AceSlotsSettingsTab;
import pro.alvetro.directout.gui.ace.home.tab.generator.AceGeneratorsSettingsTab;
import pro.alvetro.directout.gui.ace.AceTabNames;
import pro.alvetro.directout.gui.prodigy.settings.ProdigyMirroringListenerHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceSettingsMainTab extends TabStackPane {

  private final AceHome home;

  public AceSettingsMainTab(AceHome home) {
    // home must be set before init() runs, since the selector is constructed from it.
    this.home = home;
    init();
  }

  private void init() {
    VBox container = new VBox();
    // Only the bottom edge of this pane is padded, by 15; the selector row gets its own padding of
    // 10 on every side.
    this.setPadding(new Insets(0, 0, 15, 0));
    container.setAlignment(Pos.CENTER);
    // tabSelector is inherited from TabStackPane; passing container tells the selector where to
    // show the pane for the chosen tab.
    this.tabSelector = new DeviceTabSelector(this.home, container);

    tabSelector.addTab(
        TabInfo.create(AceTabNames.Settings.GENERAL, AceGeneralSettingsPane.class));
    tabSelector.addTab(TabInfo.create(AceTabNames.Settings.LTC, AceLtcSettingsTab.class));
    tabSelector.addTab(
        TabInfo.create(AceTabNames.Settings.GENERATORS, AceGeneratorsSettingsTab.class));
    tabSelector.addTab(TabInfo.create(AceTabNames.Settings.MIDI, AceMidiSettingsPane.class));
    tabSelector.addTab(
        TabInfo.create(AceTabNames.Settings.MONITORING, AceMonitoringSettingsTab.class));
    tabSelector.addTab(TabInfo.create(AceTabNames.Settings.EARS, AceEARSMainTab.class));
    tabSelector.addTab(
        TabInfo.create(AceTabNames.Settings.REDUNDANCY, AceGeneralMadiRedundancyTab.class));
    tabSelector.addTab(TabInfo.create(AceTabNames.Settings.GPIO, AceGPIOSettingsTab.class));
    tabSelector.addTab(
        TabInfo.create(AceTabNames.Settings.FRONT_PANEL, AceFrontPanelSettingsTab.class));
    tabSelector.addTab(TabInfo.create(AceTabNames.Settings.SLOTS, AceSlotsSettingsTab.class));
    tabSelector.addTab(
        TabInfo.create(AceTabNames.Settings.LICENSES, AceLicensesSettingsTab.class));
    tabSelector.addTab(TabInfo.create(AceTabNames.Settings.MODE, AceModeSettingsTab.class));
    // Selection comes after all twelve tabs exist, so GENERAL, added first, is the one shown at
    // start.
    tabSelector.selectFirstTab();
    StackPane buttonOutputPane = new StackPane(tabSelector);
    buttonOutputPane.setPadding(new Insets(10));
    // Index 0 places the selector row above whatever the selector adds to the container.
    container.getChildren().add(0, buttonOutputPane);

    this.getChildren().add(container);
    this.setAlignment(Pos.CENTER);
  }

  private void initializeMirroringListener() {
    String mirrorMode = AceTabNames.Settings.MIRROR_MODE.value();
    ToggleButton toggleButton = null;
    for (ToggleButton button : tabSelector.getButtons()) {
      String text = button.getText();
      if (Objects.equals(text, mirrorMode)) {
        toggleButton = button;
        break;
      }
    }

    VirtualDeviceFX virtualDeviceFX = home.getVirtualDeviceFX();
    ProdigyMirroringListenerHelper.addMirroringListener(virtualDeviceFX, toggleButton, home);
  }

}
