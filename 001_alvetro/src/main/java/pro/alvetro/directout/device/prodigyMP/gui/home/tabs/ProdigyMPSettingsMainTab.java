/*
 * Builds the Prodigy MP settings view: a DeviceTabSelector over one container, with thirteen tabs,
 * each naming the settings pane class for its page. The first tab, GENERAL, is selected once all
 * tabs are added. The tab buttons are inserted at the top of the column. After the layout is
 * built, the button whose text matches the MIRROR_MODE tab name is looked up. It is passed with
 * the device model to ProdigyMirroringListenerHelper.addMirroringListener, which ties mirroring
 * state to that tab.
 */
package pro.alvetro.directout.device.prodigyMP.gui.home.tabs;

import java.util.Objects;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.ToggleButton;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.components.presentation.tabselector.selector.DeviceTabSelector;
import pro.alvetro.components.presentation.tabselector.selector.TabInfo;
import pro.alvetro.directout.device.prodigyMP.gui.home.ProdigyMPHome;
import pro.alvetro.directout.device.prodigyMP.gui.home.panes.settings.ProdigyMPGeneratorsSettingsPane;
import pro.alvetro.directout.device.prodigyMP.gui.home.panes.settings.ProdigyMPGlobalViewSettingsPane;
import pro.alvetro.directout.device.prodigyMP.gui.home.panes.settings.ProdigyMPLicenseSettingsPane;
import pro.alvetro.directout.device.prodigyMP.gui.home.panes.settings.ProdigyMPMidiSettingsPane;
import pro.alvetro.directout.device.prodigyMP.gui.home.panes.settings.ProdigyMPMirroringMainTab;
import pro.alvetro.directout.device.prodigyMP.gui.home.panes.settings.ProdigyMPMonitoringSettingsPane;
import pro.alvetro.directout.device.prodigyMP.gui.home.panes.settings.ProdigyMPSlotsSettingsPane;
import pro.alvetro.directout.gui.prodigy.ProdigyTabNames;
import pro.alvetro.directout.gui.prodigy.gpio.ProdigyGPIOSettingsPane;
import pro.alvetro.directout.gui.prodigy.settings.ProdigyFrontPanelSettingsPane;
import pro.alvetro.directout.gui.prodigy.settings.ProdigyGeneralSettingsPane;
import pro.alvetro.directout.gui.prodigy.settings.ProdigyLTCSettingsPane;
import pro.alvetro.directout.gui.prodigy.settings.ProdigyMirroringListenerHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPSettingsMainTab extends TabStackPane {
    private final ProdigyMPHome home;

    public ProdigyMPSettingsMainTab(ProdigyMPHome home) {
        this.home = home;
        initialize();
    }

    public void initialize() {
        VBox container = new VBox();
        this.setPadding(new Insets(0, 0, 15, 0));
        container.setAlignment(Pos.CENTER);

        // tabSelector is the field inherited from TabStackPane and is created with the column that
        // later receives the button row.
        tabSelector = new DeviceTabSelector(home, container);

        // The addTab order here is the order the selector keeps its tabs; selectFirstTab below
        // selects GENERAL.
        tabSelector.addTab(TabInfo.create(ProdigyTabNames.Settings.GENERAL, ProdigyGeneralSettingsPane.class));
        tabSelector.addTab(TabInfo.create(ProdigyTabNames.Settings.LTC, ProdigyLTCSettingsPane.class));
        tabSelector.addTab(TabInfo.create(ProdigyTabNames.Settings.GENERATORS, ProdigyMPGeneratorsSettingsPane.class));

        tabSelector.addTab(TabInfo.create(ProdigyTabNames.Settings.MIDI, ProdigyMPMidiSettingsPane.class));
        tabSelector.addTab(TabInfo.create(ProdigyTabNames.Settings.MONITORING, ProdigyMPMonitoringSettingsPane.class));
        tabSelector.addTab(TabInfo.create(ProdigyTabNames.Settings.EARS, ProdigyMPEARSSettingsPane.class));
        tabSelector.addTab(TabInfo.create(ProdigyTabNames.Settings.REDUNDANCY, ProdigyMPGeneralMadiRedundancyTab.class));
        tabSelector.addTab(TabInfo.create(ProdigyTabNames.Settings.GPIO, ProdigyGPIOSettingsPane.class));
        tabSelector.addTab(TabInfo.create(ProdigyTabNames.Settings.FRONT_PANEL, ProdigyFrontPanelSettingsPane.class));
        tabSelector.addTab(TabInfo.create(ProdigyTabNames.Settings.MIRROR_MODE, ProdigyMPMirroringMainTab.class));
        tabSelector.addTab(TabInfo.create(ProdigyTabNames.Settings.SLOTS, ProdigyMPSlotsSettingsPane.class));
        tabSelector.addTab(TabInfo.create(ProdigyTabNames.Settings.LICENSES, ProdigyMPLicenseSettingsPane.class));
        tabSelector.addTab(TabInfo.create(ProdigyTabNames.Settings.GLOBAL_VIEW, ProdigyMPGlobalViewSettingsPane.class));
        tabSelector.selectFirstTab();

        StackPane buttonOutputPane = new StackPane(tabSelector);
        buttonOutputPane.setPadding(new Insets(10));

        // Inserted at index 0 so the tab buttons sit above the column's other children.
        container.getChildren().add(0, buttonOutputPane);

        this.getChildren().add(container);
        this.setAlignment(Pos.CENTER);

        // Must run after every addTab, because it searches the selector's buttons for the
        // MIRROR_MODE tab.
        initializeMirroringListener();
    }

    /**
     * Finds the tab button by comparing each button's text with the MIRROR_MODE tab value and
     * stops at the first match. The button is passed, with the device model and home, to the
     * mirroring helper.
     */
    private void initializeMirroringListener() {
        String value = ProdigyTabNames.Settings.MIRROR_MODE.value();
        // Stays null when no button's text matches, and that null is what gets passed to the
        // helper.
        ToggleButton toggleButton = null;
        for(ToggleButton button : tabSelector.getButtons()) {
            String text = button.getText();
            if(Objects.equals(text, value)) {
                toggleButton = button;
                break;
            }
        }

        VirtualDeviceFX virtualDeviceFX = home.getVirtualDeviceFX();
        ProdigyMirroringListenerHelper.addMirroringListener(virtualDeviceFX, toggleButton, home);
    }

}
