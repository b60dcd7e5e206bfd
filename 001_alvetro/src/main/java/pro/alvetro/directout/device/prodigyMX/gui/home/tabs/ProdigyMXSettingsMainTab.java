/*
 * Builds the settings area of the ProdigyMX home view: a tab selector whose buttons switch between
 * twelve settings panes, placed above a centered container that the selector receives at
 * construction. Construction runs initialize, which registers the tabs, selects the first one,
 * lays out the selector and then wires the mirroring listener. That last step searches the tab
 * buttons, so it must stay after the addTab calls.
 */
package pro.alvetro.directout.device.prodigyMX.gui.home.tabs;

import java.util.Objects;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.ToggleButton;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.components.presentation.tabselector.selector.DeviceTabSelector;
import pro.alvetro.components.presentation.tabselector.selector.TabInfo;
import pro.alvetro.directout.device.prodigyMX.gui.home.ProdigyMXHome;
import pro.alvetro.directout.device.prodigyMX.gui.home.panes.settings.ProdigyMXGeneratorsSettingsPane;
import pro.alvetro.directout.device.prodigyMX.gui.home.panes.settings.ProdigyMXLicenseSettingsPane;
import pro.alvetro.directout.device.prodigyMX.gui.home.panes.settings.ProdigyMXMIDISettingsPane;
import pro.alvetro.directout.device.prodigyMX.gui.home.panes.settings.ProdigyMXMonitoringSettingsPane;
import pro.alvetro.directout.device.prodigyMX.gui.home.panes.settings.ProdigyMXSlotsSettingsPane;
import pro.alvetro.directout.device.prodigyMX.gui.home.tabs.mirroring.ProdigyMXMirroringMainTab;
import pro.alvetro.directout.gui.prodigy.ProdigyTabNames;
import pro.alvetro.directout.gui.prodigy.gpio.ProdigyGPIOSettingsPane;
import pro.alvetro.directout.gui.prodigy.settings.ProdigyFrontPanelSettingsPane;
import pro.alvetro.directout.gui.prodigy.settings.ProdigyGeneralSettingsPane;
import pro.alvetro.directout.gui.prodigy.settings.ProdigyMirroringListenerHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXSettingsMainTab extends TabStackPane {
    private final ProdigyMXHome home;

    public ProdigyMXSettingsMainTab(ProdigyMXHome home) {
        this.home = home;
        initialize();
    }

    private void initialize() {
        // Only the bottom edge is padded (15); the other three sides are zero.
        this.setPadding(new Insets(0, 0, 15, 0));

        VBox container = new VBox();
        container.setAlignment(Pos.CENTER);

        // tabSelector is inherited from TabStackPane rather than declared here, and the selector
        // is handed the same container that this pane shows.
        tabSelector = new DeviceTabSelector(this.home, container);
        // Tabs are registered by pane class, not by instance, and the order of these calls sets
        // the button order; GENERAL is added first, so selectFirstTab below opens it.
        tabSelector.addTab(TabInfo.create(ProdigyTabNames.Settings.GENERAL, ProdigyGeneralSettingsPane.class));
        tabSelector.addTab(TabInfo.create(ProdigyTabNames.Settings.LTC, ProdigyMXLTCSettingsPane.class));
        tabSelector.addTab(TabInfo.create(ProdigyTabNames.Settings.GENERATORS, ProdigyMXGeneratorsSettingsPane.class));
        tabSelector.addTab(TabInfo.create(ProdigyTabNames.Settings.MIDI, ProdigyMXMIDISettingsPane.class));
        tabSelector.addTab(TabInfo.create(ProdigyTabNames.Settings.MONITORING, ProdigyMXMonitoringSettingsPane.class));
        tabSelector.addTab(TabInfo.create(ProdigyTabNames.Settings.EARS, ProdigyMXEARSSettingsPane.class));
        tabSelector.addTab(TabInfo.create(ProdigyTabNames.Settings.REDUNDANCY, ProdigyMXGeneralMadiRedundancyTab.class));
        tabSelector.addTab(TabInfo.create(ProdigyTabNames.Settings.GPIO, ProdigyGPIOSettingsPane.class));
        tabSelector.addTab(TabInfo.create(ProdigyTabNames.Settings.FRONT_PANEL, ProdigyFrontPanelSettingsPane.class));
        tabSelector.addTab(TabInfo.create(ProdigyTabNames.Settings.MIRROR_MODE, ProdigyMXMirroringMainTab.class));
        tabSelector.addTab(TabInfo.create(ProdigyTabNames.Settings.SLOTS, ProdigyMXSlotsSettingsPane.class));
        tabSelector.addTab(TabInfo.create(ProdigyTabNames.Settings.LICENSES, ProdigyMXLicenseSettingsPane.class));
        tabSelector.selectFirstTab();

        final StackPane buttonOutputPane = new StackPane(tabSelector);
        buttonOutputPane.setPadding(new Insets(10));
        // Inserting at index 0 puts the padded selector row at the top of the VBox, above any
        // children the selector has already placed in the container.
        container.getChildren().add(0, buttonOutputPane);

        this.getChildren().add(container);
        this.setAlignment(Pos.CENTER);

        this.initializeMirroringListener();
    }

    /**
     * Finds the button whose text equals the MIRROR_MODE tab name and passes it, with the device
     * model and the home, to the shared mirroring helper.
     */
    private void initializeMirroringListener() {
        final String value = ProdigyTabNames.Settings.MIRROR_MODE.value();
        // Stays null if no button text matches, and in that case null is passed to the helper
        // unchanged.
        ToggleButton toggleButton = null;

        for (ToggleButton button : tabSelector.getButtons()) {
            final String text = button.getText();

            // Objects.equals also handles a button with null text without throwing.
            if (Objects.equals(text, value)) {
                toggleButton = button;
                break;
            }
        }

        final VirtualDeviceFX virtualDeviceFX = this.home.getVirtualDeviceFX();
        ProdigyMirroringListenerHelper.addMirroringListener(virtualDeviceFX, toggleButton, this.home);
    }
}
