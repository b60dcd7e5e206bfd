/*
 * Builds the settings page the same way as the other ProdigyMC main tabs: twelve tabs registered
 * on a DeviceTabSelector whose padded button row sits at the top of a VBox the selector also
 * receives. Once the first tab is selected and the layout is attached, it finds the mirror-mode
 * tab button and passes it, with the device model and home, to
 * ProdigyMirroringListenerHelper.addMirroringListener.
 */
package pro.alvetro.directout.device.prodigyMC.gui.home.tabs;

import java.util.Objects;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.ToggleButton;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.components.presentation.tabselector.selector.DeviceTabSelector;
import pro.alvetro.components.presentation.tabselector.selector.TabInfo;
import pro.alvetro.directout.device.prodigyMC.gui.home.ProdigyMCHome;
import pro.alvetro.directout.device.prodigyMC.gui.home.panes.settings.ProdigyMCGeneratorsSettingsPane;
import pro.alvetro.directout.device.prodigyMC.gui.home.panes.settings.ProdigyMCLicenseSettingsPane;
import pro.alvetro.directout.device.prodigyMC.gui.home.panes.settings.ProdigyMCMidiSettingsPane;
import pro.alvetro.directout.device.prodigyMC.gui.home.panes.settings.ProdigyMCMirroringMainTab;
import pro.alvetro.directout.device.prodigyMC.gui.home.panes.settings.ProdigyMCMonitoringSettingsPane;
import pro.alvetro.directout.device.prodigyMC.gui.home.panes.settings.ProdigyMCSlotsSettingsPane;
import pro.alvetro.directout.gui.prodigy.ProdigyTabNames;
import pro.alvetro.directout.gui.prodigy.gpio.ProdigyGPIOSettingsPane;
import pro.alvetro.directout.gui.prodigy.settings.ProdigyFrontPanelSettingsPane;
import pro.alvetro.directout.gui.prodigy.settings.ProdigyGeneralSettingsPane;
import pro.alvetro.directout.gui.prodigy.settings.ProdigyLTCSettingsPane;
import pro.alvetro.directout.gui.prodigy.settings.ProdigyMirroringListenerHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

import static pro.alvetro.directout.gui.prodigy.ProdigyTabNames.Settings.*;

public class ProdigyMCSettingsMainTab extends TabStackPane {

    private final ProdigyMCHome home;

    public ProdigyMCSettingsMainTab(ProdigyMCHome home) {
        this.home = home;
        initialize();
    }

    public void initialize() {
        VBox container = new VBox();

        setPadding(new Insets(0,0,15,0));

        container.setAlignment(Pos.CENTER);

        tabSelector = new DeviceTabSelector(home, container);

        // Tab titles come from the statically imported ProdigyTabNames.Settings constants; the
        // MIRROR_MODE one is matched again by text in initializeMirroringListener.
        tabSelector.addTab(TabInfo.create(GENERAL, ProdigyGeneralSettingsPane.class));
        tabSelector.addTab(TabInfo.create(LTC, ProdigyLTCSettingsPane.class));
        tabSelector.addTab(TabInfo.create(GENERATORS, ProdigyMCGeneratorsSettingsPane.class));
        tabSelector.addTab(TabInfo.create(MIDI, ProdigyMCMidiSettingsPane.class));
        tabSelector.addTab(TabInfo.create(MONITORING, ProdigyMCMonitoringSettingsPane.class));
        tabSelector.addTab(TabInfo.create(EARS, ProdigyMCEARSSettingsPane.class));
        tabSelector.addTab(TabInfo.create(REDUNDANCY, ProdigyMCGeneralMadiRedundancyTab.class));
        tabSelector.addTab(TabInfo.create(GPIO, ProdigyGPIOSettingsPane.class));
        tabSelector.addTab(TabInfo.create(FRONT_PANEL, ProdigyFrontPanelSettingsPane.class));
        tabSelector.addTab(TabInfo.create(MIRROR_MODE, ProdigyMCMirroringMainTab.class));
        tabSelector.addTab(TabInfo.create(SLOTS, ProdigyMCSlotsSettingsPane.class));
        tabSelector.addTab(TabInfo.create(LICENSES, ProdigyMCLicenseSettingsPane.class));
        // Selected only after all twelve tabs are registered.
        tabSelector.selectFirstTab();

        StackPane buttonOutputPane = new StackPane(tabSelector);
        buttonOutputPane.setPadding(new Insets(10));
        container.getChildren().add(0, buttonOutputPane);

        getChildren().add(container);
        setAlignment(Pos.CENTER);

        // Must run after every addTab call, because it searches the selector's buttons for the
        // mirror-mode one.
        initializeMirroringListener();
    }

    /**
     * Scans the tab buttons for the first whose text exactly equals the MIRROR_MODE title and
     * stops there. Matching is by displayed text, so if no button's text equals that value,
     * toggleButton stays null and null is what reaches the helper.
     */
    private void initializeMirroringListener() {
        String value = ProdigyTabNames.Settings.MIRROR_MODE.value();
        ToggleButton toggleButton = null;
        for (ToggleButton button : tabSelector.getButtons()) {
            String text = button.getText();
            if (Objects.equals(text, value)) {
                toggleButton = button;
                break;
            }
        }

        VirtualDeviceFX virtualDeviceFX = home.getVirtualDeviceFX();
        // The helper receives the device model, the button found above, which may be null, and
        // home itself.
        ProdigyMirroringListenerHelper.addMirroringListener(virtualDeviceFX, toggleButton, home);
    }
}
