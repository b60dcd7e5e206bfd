/*
 * Builds the settings section: a tab selector over a VBox with twelve tabs in a fixed order, each
 * naming a pane class, with the first tab selected at start. After the tabs and the layout exist,
 * it finds the mirror-mode button by its label and hands it, with the device model and home, to a
 * mirroring listener helper.
 */
package pro.alvetro.directout.device.maven.gui.home.tab;

import java.util.Objects;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.ToggleButton;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.components.presentation.tabselector.selector.DeviceTabSelector;
import pro.alvetro.components.presentation.tabselector.selector.TabInfo;
import pro.alvetro.directout.device.maven.gui.MavenHome;
import pro.alvetro.directout.device.maven.gui.home.pane.settings.MavenMidiSettingsPane;
import pro.alvetro.directout.gui.maven.MavenTabNames;
import pro.alvetro.directout.gui.maven.home.pane.setting.MavenGeneralSettingsPane;
import pro.alvetro.directout.gui.maven.home.tab.AsmFrontPanelSettingsTab;
import pro.alvetro.directout.gui.maven.home.tab.MavenEARSMainTab;
import pro.alvetro.directout.gui.maven.home.tab.MavenGPIOSettingsTab;
import pro.alvetro.directout.gui.maven.home.tab.MavenGeneralMadiRedundancyTab;
import pro.alvetro.directout.gui.maven.home.tab.MavenGeneratorsSettingsTab;
import pro.alvetro.directout.gui.maven.home.tab.MavenLicensesSettingsTab;
import pro.alvetro.directout.gui.maven.home.tab.MavenLtcSettingsTab;
import pro.alvetro.directout.gui.maven.home.tab.MavenMonitoringSettingsTab;
import pro.alvetro.directout.gui.prodigy.settings.ProdigyMirroringListenerHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenSettingsMainTab extends TabStackPane {

    private final MavenHome home;

    public MavenSettingsMainTab(MavenHome home) {
        this.home = home;
        init();
    }

    private void init() {
        VBox container = new VBox();
        setPadding(new Insets(0.0, 0, 15.0, 0));
        container.setAlignment(Pos.CENTER);

        // The container is both the target given to the selector and the VBox that later receives
        // the button pane at index 0.
        tabSelector = new DeviceTabSelector(home, container);
        tabSelector.addTab(
                TabInfo.create(MavenTabNames.Settings.GENERAL, MavenGeneralSettingsPane.class)
        );

        tabSelector.addTab(
                TabInfo.create(MavenTabNames.Settings.LTC, MavenLtcSettingsTab.class)
        );

        tabSelector.addTab(
                TabInfo.create(MavenTabNames.Settings.GENERATORS, MavenGeneratorsSettingsTab.class)
        );

        tabSelector.addTab(
                TabInfo.create(MavenTabNames.Settings.MIDI, MavenMidiSettingsPane.class)
        );

        tabSelector.addTab(
                TabInfo.create(MavenTabNames.Settings.MONITORING, MavenMonitoringSettingsTab.class)
        );

        tabSelector.addTab(TabInfo.create(MavenTabNames.Settings.EARS, MavenEARSMainTab.class));

        tabSelector.addTab(
                TabInfo.create(MavenTabNames.Settings.REDUNDANCY, MavenGeneralMadiRedundancyTab.class)
        );

        tabSelector.addTab(
                TabInfo.create(MavenTabNames.Settings.GPIO, MavenGPIOSettingsTab.class)
        );

        tabSelector.addTab(
                TabInfo.create(MavenTabNames.Settings.FRONT_PANEL, AsmFrontPanelSettingsTab.class)
        );

        // The mirror-mode tab class adds the build and certificate disable panes over its
        // settings.
        tabSelector.addTab(TabInfo.create(MavenTabNames.Settings.MIRROR_MODE, MavenMirroringMainTab.class));

        tabSelector.addTab(
                TabInfo.create(MavenTabNames.Settings.SLOTS, MavenSlotsSettingsTab.class)
        );

        tabSelector.addTab(TabInfo.create(MavenTabNames.Settings.LICENSES, MavenLicensesSettingsTab.class));

        tabSelector.selectFirstTab();

        StackPane buttonOutputPane = new StackPane(tabSelector);
        buttonOutputPane.setPadding(new Insets(10.0));

        // Index 0 puts the buttons above anything the container already holds.
        container.getChildren().add(0, buttonOutputPane);
        getChildren().add(container);
        setAlignment(Pos.CENTER);

        // Must run after every addTab call, because it searches the selector's buttons.
        initializeMirroringListener();
    }

    /**
     * The first button whose text equals the MIRROR_MODE value is used. If none matches,
     * toggleButton stays null and the helper receives null.
     */
    private void initializeMirroringListener() {
        final String value = MavenTabNames.Settings.MIRROR_MODE.value();
        ToggleButton toggleButton = null;
        for (ToggleButton button : tabSelector.getButtons()) {
            String text = button.getText();
            if (Objects.equals(text, value)) {
                toggleButton = button;
                break;
            }
        }
        final VirtualDeviceFX virtualDeviceFX = home.getVirtualDeviceFX();
        ProdigyMirroringListenerHelper.addMirroringListener(virtualDeviceFX, toggleButton, home);
    }
}
