/*
 * Builds the DSP settings view as a tab stack for flex channels, the 16x4 matrix mix, the 8x8
 * matrix mix and automix. Each tab is registered by its settings pane class, and the flex channels
 * tab is selected first. The padded selector bar sits at the top of a centered vertical container.
 */
package pro.alvetro.directout.device.prodigyMP.gui.home.panes.dsp;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.components.presentation.tabselector.selector.DeviceTabSelector;
import pro.alvetro.components.presentation.tabselector.selector.TabInfo;
import pro.alvetro.directout.device.prodigyMP.gui.ProdigyMPTabNames;
import pro.alvetro.directout.device.prodigyMP.gui.home.ProdigyMPHome;
import pro.alvetro.directout.device.prodigyMP.gui.home.panes.dsp.settings.ProdigyMPDspAutomixSettingsPane;
import pro.alvetro.directout.device.prodigyMP.gui.home.panes.dsp.settings.ProdigyMPDspChannelsSettingsPane;
import pro.alvetro.directout.device.prodigyMP.gui.home.panes.dsp.settings.ProdigyMPDspMatrix16x4SettingsPane;
import pro.alvetro.directout.device.prodigyMP.gui.home.panes.dsp.settings.ProdigyMPDspMatrix8x8SettingsPane;

public class ProdigyMPDspSettingsPane extends TabStackPane {

    private final ProdigyMPHome home;

    public ProdigyMPDspSettingsPane(ProdigyMPHome home) {
        // The assignment must come before initialize(), which passes home to the tab selector.
        this.home = home;
        initialize();
    }

    public void initialize() {
        final VBox container = new VBox();
        container.setAlignment(Pos.CENTER);

        tabSelector = new DeviceTabSelector(home, container);
        tabSelector.addTab(TabInfo.create(ProdigyMPTabNames.Dsp.DspSettings.FLEX_CHANNELS, ProdigyMPDspChannelsSettingsPane.class));
        tabSelector.addTab(TabInfo.create(ProdigyMPTabNames.Dsp.DspSettings.MATMIX_16, ProdigyMPDspMatrix16x4SettingsPane.class));
        tabSelector.addTab(TabInfo.create(ProdigyMPTabNames.Dsp.DspSettings.MATMIX_8, ProdigyMPDspMatrix8x8SettingsPane.class));
        tabSelector.addTab(TabInfo.create(ProdigyMPTabNames.Dsp.DspSettings.AUTOMIX_SETTINGS, ProdigyMPDspAutomixSettingsPane.class));

        // Tabs are selected in the order they were added, so flex channels shows first.
        tabSelector.selectFirstTab();

        final StackPane buttonOutputPane = new StackPane(tabSelector);
        // Unlike the plugins view, this bar gets 10 units of padding on every side.
        buttonOutputPane.setPadding(new Insets(10));
        // Index 0 places the bar above the other children of the container.
        container.getChildren().add(0, buttonOutputPane);
        getChildren().add(container);
        setAlignment(Pos.CENTER);
    }
}
