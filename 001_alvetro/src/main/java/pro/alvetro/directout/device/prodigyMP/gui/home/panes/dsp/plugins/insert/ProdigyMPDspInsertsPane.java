/*
 * Holds the eight external insert pages behind a tab selector, sixteen inserts each, covering
 * inserts 1 to 128. Tabs are registered by page class and the first is selected at once. The
 * selector is stacked above the page area in a centred column.
 */
package pro.alvetro.directout.device.prodigyMP.gui.home.panes.dsp.plugins.insert;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.components.presentation.tabselector.selector.DeviceTabSelector;
import pro.alvetro.components.presentation.tabselector.selector.TabInfo;
import pro.alvetro.directout.device.prodigyMP.gui.ProdigyMPTabNames;
import pro.alvetro.directout.device.prodigyMP.gui.home.ProdigyMPHome;

public class ProdigyMPDspInsertsPane extends TabStackPane {

    private final ProdigyMPHome home;

    public ProdigyMPDspInsertsPane(ProdigyMPHome home) {
        this.home = home;
        initialize();
    }

    /**
     * Call this only once, because each call creates another container and adds it beside any
     * earlier one.
     */
    public void initialize() {

        VBox container = new VBox();
        container.setAlignment(Pos.CENTER);
        // tabSelector is inherited from TabStackPane and receives the container along with home.
        tabSelector = new DeviceTabSelector(home, container);
        tabSelector.addTab(TabInfo.create(ProdigyMPTabNames.Dsp.Plugins.External.EXTERNAL_16, ProdigyMPDspInserts1PluginsPane.class));
        tabSelector.addTab(TabInfo.create(ProdigyMPTabNames.Dsp.Plugins.External.EXTERNAL_32, ProdigyMPDspInserts2PluginsPane.class));
        tabSelector.addTab(TabInfo.create(ProdigyMPTabNames.Dsp.Plugins.External.EXTERNAL_48, ProdigyMPDspInserts3PluginsPane.class));
        tabSelector.addTab(TabInfo.create(ProdigyMPTabNames.Dsp.Plugins.External.EXTERNAL_64, ProdigyMPDspInserts4PluginsPane.class));
        tabSelector.addTab(TabInfo.create(ProdigyMPTabNames.Dsp.Plugins.External.EXTERNAL_80, ProdigyMPDspInserts5PluginsPane.class));
        tabSelector.addTab(TabInfo.create(ProdigyMPTabNames.Dsp.Plugins.External.EXTERNAL_96, ProdigyMPDspInserts6PluginsPane.class));
        tabSelector.addTab(TabInfo.create(ProdigyMPTabNames.Dsp.Plugins.External.EXTERNAL_112, ProdigyMPDspInserts7PluginsPane.class));
        tabSelector.addTab(TabInfo.create(ProdigyMPTabNames.Dsp.Plugins.External.EXTERNAL_128, ProdigyMPDspInserts8PluginsPane.class));
        tabSelector.selectFirstTab();

        StackPane buttonOutputPane = new StackPane(tabSelector);
        // Index 0 keeps the selector at the top of the column even if the container already holds
        // children.
        container.getChildren().add(0, buttonOutputPane);
        getChildren().add(container);

        setAlignment(Pos.CENTER);
        setPadding(new Insets(15));
    }
}
