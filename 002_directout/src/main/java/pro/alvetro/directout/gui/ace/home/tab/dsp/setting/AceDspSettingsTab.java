/*
 * Hosts the DSP settings sub-tabs (flex channels, 64-channel matrix, automix) behind a device tab
 * selector. A tab is registered by its class, and the first tab is selected when the page is
 * built.
 */
package pro.alvetro.directout.gui.ace.home.tab.dsp.setting;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.components.presentation.tabselector.selector.DeviceTabSelector;
import pro.alvetro.components.presentation.tabselector.selector.TabInfo;
import pro.alvetro.directout.gui.ace.AceHome;
import pro.alvetro.directout.gui.ace.AceTabNames;

public class AceDspSettingsTab extends TabStackPane {
  private final AceHome home;

  public AceDspSettingsTab(final AceHome home) {
    super();
    this.home = home;
    initialize();
  }

  public void initialize() {
    final VBox container = new VBox();
    container.setAlignment(Pos.CENTER);

    // tabSelector is the field inherited from the superclass; the selector is given the container
    // it works with.
    super.tabSelector = new DeviceTabSelector(this.home, container);
    super.tabSelector.addTab(TabInfo.create(AceTabNames.Dsp.DspSettings.FLEX_CHANNELS, AceDspChannelsSettingsTab.class));
    super.tabSelector.addTab(TabInfo.create(AceTabNames.Dsp.DspSettings.MATMIX_64, AceMatrixSettingsTab.class));
    super.tabSelector.addTab(TabInfo.create(AceTabNames.Dsp.DspSettings.AUTOMIX_SETTINGS, AceDspAutomixSettingsTab.class));

    super.tabSelector.selectFirstTab();

    final StackPane buttonOutputPane = new StackPane(tabSelector);
    buttonOutputPane.setPadding(new Insets(10.0));

    // Index 0 puts the selector pane ahead of anything else in the container, so it sits at the
    // top of the VBox.
    container.getChildren().add(0, buttonOutputPane);
    getChildren().add(container);

    setAlignment(Pos.CENTER);
  }
}
