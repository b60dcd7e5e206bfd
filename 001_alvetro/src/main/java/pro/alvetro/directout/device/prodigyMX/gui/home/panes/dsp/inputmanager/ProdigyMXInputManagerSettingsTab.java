/*
 * Hosts the MX input manager settings behind a tab selector. Its two tabs share the settings pane
 * class and differ only in the starting index they pass to that pane's changeBindings: 0 and 32.
 * init creates the selector, adds both tabs and only then selects the first. It then places the
 * selector above the content area it was given.
 */
package pro.alvetro.directout.device.prodigyMX.gui.home.panes.dsp.inputmanager;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.components.presentation.tabselector.selector.DeviceTabSelector;
import pro.alvetro.components.presentation.tabselector.selector.TabInfo;
import pro.alvetro.directout.device.prodigyMX.gui.ProdigyMXTabNames;
import pro.alvetro.directout.gui.prodigy.ProdigyHome;

public class ProdigyMXInputManagerSettingsTab extends RefsTabStackPane {
    protected final ProdigyHome home;

    public ProdigyMXInputManagerSettingsTab(ProdigyHome home) {
        this.home = home;
        init();
    }

    private void init() {
        VBox container = new VBox();
        container.setAlignment(Pos.CENTER);

        tabSelector = new DeviceTabSelector(home, container);
        initTabSelector();
        // Selecting the first tab runs its callback, so the pane starts bound at index 0.
        tabSelector.selectFirstTab();

        StackPane buttonOutputPane = new StackPane(tabSelector);
        // Ten pixels of bottom padding separate the tab buttons from the pane below.
        buttonOutputPane.setPadding(new Insets(0.0, 0.0, 10.0, 0.0));
        container.getChildren().add(0, buttonOutputPane);

        getChildren().add(container);
        this.setAlignment(Pos.CENTER);
    }

    private void initTabSelector() {
        TabInfo info = TabInfo.create(ProdigyMXTabNames.Input.InputManagerSettings.INPUT_MANAGER_SETTINGS_1, ProdigyMXInputManagerSettingsPane.class, (tabInfo, tabStackPane) -> tabStackPane.changeBindings(0));
        tabSelector.addTab(info);
        // The tab named for item 33 starts at index 32 because indexes are zero-based, just as the
        // first tab pairs item 1 with index 0.
        TabInfo info2 = TabInfo.create(ProdigyMXTabNames.Input.InputManagerSettings.INPUT_MANAGER_SETTINGS_33, ProdigyMXInputManagerSettingsPane.class, (tabInfo, tabStackPane) -> tabStackPane.changeBindings(32));
        tabSelector.addTab(info2);
    }
}
