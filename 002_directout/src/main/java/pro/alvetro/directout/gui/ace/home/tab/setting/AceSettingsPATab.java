/*
 * Builds a settings page from a tab selector with seven entries, each pairing a settings name
 * constant with the class of the pane for that entry. The selector gets the home object and a
 * vertical container. Its tabs are registered and the first is selected. The selector is then
 * wrapped in a padded stack pane and put at the top of that container, which becomes this pane's
 * only added child.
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

public class AceSettingsPATab extends TabStackPane {

    private final AceHome home;

    public AceSettingsPATab(AceHome home) {
        this.home = home;

        init();
    }

    private void init() {
        VBox container = new VBox();

        setPadding(new Insets(0, 0, 15, 0));
        container.setAlignment(Pos.CENTER);

        // tabSelector is an inherited field. Besides the home object, the selector also receives
        // the container, and the strip holding the selector is later inserted into that same
        // container at index 0.
        tabSelector = new DeviceTabSelector(home, container);

        // Each entry pairs a name constant with a class object, not an instance.
        tabSelector.addTab(TabInfo.create(AceTabNames.Settings.GENERAL, AceGeneralSettingsPane.class));
        tabSelector.addTab(TabInfo.create(AceTabNames.Settings.GENERATORS, AcePAModeGeneratorsSettingsTab.class));
        tabSelector.addTab(TabInfo.create(AceTabNames.Settings.GPIO, AceGPIOSettingsTab.class));
        tabSelector.addTab(TabInfo.create(AceTabNames.Settings.FRONT_PANEL, AceFrontPanelSettingsTab.class));
        tabSelector.addTab(TabInfo.create(AceTabNames.Settings.SLOTS, AceSlotsSettingsTab.class));
        tabSelector.addTab(TabInfo.create(AceTabNames.Settings.LICENSES, AceLicensesSettingsTab.class));
        tabSelector.addTab(TabInfo.create(AceTabNames.Settings.MODE, AceModeSettingsTab.class));

        // Selecting comes after all seven addTab calls, because which tab is first depends on what
        // has been registered.
        tabSelector.selectFirstTab();

        final StackPane buttonOutputPane = new StackPane(tabSelector);
        buttonOutputPane.setPadding(new Insets(10));
        // Index 0 keeps the selector strip first in the container, ahead of anything the selector
        // may already have placed there.
        container.getChildren().add(0, buttonOutputPane);

        getChildren().add(container);

        setAlignment(Pos.CENTER);
    }

}
