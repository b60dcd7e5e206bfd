/*
 * Builds the playback-mode settings tab: a DeviceTabSelector above a content container, offering
 * general, generators, MIDI, GPIO, front panel, slots, licenses and mode tabs. Compared with the
 * full settings tab, it uses the playback variants for generators and MIDI and leaves out LTC,
 * monitoring, EARS and redundancy.
 */
package pro.alvetro.directout.gui.ace.home.tab.setting;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.components.presentation.tabselector.selector.DeviceTabSelector;
import pro.alvetro.components.presentation.tabselector.selector.TabInfo;
import pro.alvetro.directout.gui.ace.AceHome;
import pro.alvetro.directout.gui.ace.AceTabNames;
import pro.alvetro.directout.gui.ace.home.pane.setting.AceGeneralSettingsPane;
import pro.alvetro.directout.gui.ace.home.tab.AceFrontPanelSettingsTab;
import pro.alvetro.directout.gui.ace.home.tab.AceGPIOSettingsTab;
import pro.alvetro.directout.gui.ace.home.tab.AceLicensesSettingsTab;
import pro.alvetro.directout.gui.ace.home.tab.AceModeSettingsTab;
import pro.alvetro.directout.gui.ace.home.tab.AceSlotsSettingsTab;
import pro.alvetro.directout.gui.ace.home.tab.generator.AcePAModeGeneratorsSettingsTab;

/**
 * The settings tab for Playback mode.
 * <p/>
 */
public class AcePlaybackModeSettingsMainTab extends TabStackPane {

    /**
     * Kept so that init() can hand it to the DeviceTabSelector.
     */
    private final AceHome home;

    /**
     * Constructor.
     *
     * @param home GUI, main ACE panel.
     */
    public AcePlaybackModeSettingsMainTab(AceHome home) {
        super();

        this.home = home;
        init();
    }

    private void init() {
        VBox container = new VBox();
        setPadding(new Insets(0, 0, 15, 0));
        container.setAlignment(Pos.CENTER);

        // tabSelector is an inherited field set here. The container passed in is the same VBox
        // that later receives the selector buttons at its top.
        tabSelector = new DeviceTabSelector(home, container);
        // Tabs are registered as a name and a pane class, and the buttons follow the order of
        // these calls.
        tabSelector.addTab(TabInfo.create(AceTabNames.Settings.GENERAL, AceGeneralSettingsPane.class));
        tabSelector.addTab(TabInfo.create(AceTabNames.Settings.GENERATORS, AcePAModeGeneratorsSettingsTab.class));
        tabSelector.addTab(TabInfo.create(AceTabNames.Settings.MIDI, AcePlaybackMidiSettingsPane.class));
        tabSelector.addTab(TabInfo.create(AceTabNames.Settings.GPIO, AceGPIOSettingsTab.class));
        tabSelector.addTab(TabInfo.create(AceTabNames.Settings.FRONT_PANEL, AceFrontPanelSettingsTab.class));
        tabSelector.addTab(TabInfo.create(AceTabNames.Settings.SLOTS, AceSlotsSettingsTab.class));
        tabSelector.addTab(TabInfo.create(AceTabNames.Settings.LICENSES, AceLicensesSettingsTab.class));
        tabSelector.addTab(TabInfo.create(AceTabNames.Settings.MODE, AceModeSettingsTab.class));
        // Selects GENERAL, the first tab registered above.
        tabSelector.selectFirstTab();

        StackPane buttonOutputPane = new StackPane(tabSelector);
        buttonOutputPane.setPadding(new Insets(10));
        // Inserting at index 0 keeps the buttons above anything the selector placed into the
        // container while tabs were added and selected.
        container.getChildren().add(0, buttonOutputPane);
        getChildren().add(container);
        setAlignment(Pos.CENTER);
    }
}
