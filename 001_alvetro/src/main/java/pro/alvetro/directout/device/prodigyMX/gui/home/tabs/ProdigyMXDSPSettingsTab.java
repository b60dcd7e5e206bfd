/*
 * Sub-tab pane for DSP settings, reached from the DSP main tab, with three pages for flex channel,
 * 64 matrix mix and automix settings. It is built the same way as the main tab: a centered VBox
 * with a DeviceTabSelector inserted at its top. Like the main tab it extends RefsTabStackPane,
 * while the plugin tabs extend TabStackPane.
 */
package pro.alvetro.directout.device.prodigyMX.gui.home.tabs;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.components.presentation.tabselector.selector.DeviceTabSelector;
import pro.alvetro.components.presentation.tabselector.selector.TabInfo;
import pro.alvetro.directout.device.prodigyMX.gui.ProdigyMXTabNames;
import pro.alvetro.directout.device.prodigyMX.gui.home.ProdigyMXHome;
import pro.alvetro.directout.device.prodigyMX.gui.home.panes.dsp.settings.ProdigyMXDspAutomixSettingsPane;
import pro.alvetro.directout.device.prodigyMX.gui.home.panes.dsp.settings.ProdigyMXDspChannelsSettingsPane;
import pro.alvetro.directout.device.prodigyMX.gui.home.panes.dsp.settings.ProdigyMXMatrixSettingsPane;

public class ProdigyMXDSPSettingsTab extends RefsTabStackPane {
    private final ProdigyMXHome home;

    public ProdigyMXDSPSettingsTab(final ProdigyMXHome home) {
        this.home = home;
        // init is private and is called only from here, so the layout is built once and never
        // rebuilt after construction.
        this.init();
    }

    private void init() {
        VBox container = new VBox();
        container.setAlignment(Pos.CENTER);
        this.tabSelector = new DeviceTabSelector(this.home, container);
        this.tabSelector.addTab(TabInfo.create(ProdigyMXTabNames.Dsp.DspSettings.FLEX_CHANNELS, ProdigyMXDspChannelsSettingsPane.class));
        this.tabSelector.addTab(TabInfo.create(ProdigyMXTabNames.Dsp.DspSettings.MATMIX_64, ProdigyMXMatrixSettingsPane.class));
        this.tabSelector.addTab(TabInfo.create(ProdigyMXTabNames.Dsp.DspSettings.AUTOMIX_SETTINGS, ProdigyMXDspAutomixSettingsPane.class));
        // This is called after the three pages are added, so the flex channel settings page starts
        // selected.
        this.tabSelector.selectFirstTab();

        StackPane buttonOutputPane = new StackPane(new Node[]{tabSelector});
        buttonOutputPane.setPadding(new Insets(10, 10, 10 , 10));
        container.getChildren().add(0, buttonOutputPane);
        getChildren().add(container);
        setAlignment(Pos.CENTER);
    }
}
