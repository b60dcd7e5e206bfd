/*
 * Builds a tab screen with eight insert-plugin tabs, each pairing a name constant with a pane
 * class and handed to a DeviceTabSelector. The constructor stores the home and then runs
 * initialize. initialize creates a centred VBox, gives it to the selector together with the home,
 * registers the tabs in order and selects the first. The selector is then wrapped in a StackPane
 * at the top of that VBox, and the VBox becomes this pane's only child.
 */
package pro.alvetro.directout.device.prodigyMX.gui.home.tabs;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.components.presentation.tabselector.selector.DeviceTabSelector;
import pro.alvetro.components.presentation.tabselector.selector.TabInfo;
import pro.alvetro.directout.device.prodigyMX.gui.ProdigyMXTabNames;
import pro.alvetro.directout.device.prodigyMX.gui.home.ProdigyMXHome;
import pro.alvetro.directout.device.prodigyMX.gui.home.panes.dsp.plugins.insert.ProdigyMXDspInserts1PluginsPane;
import pro.alvetro.directout.device.prodigyMX.gui.home.panes.dsp.plugins.insert.ProdigyMXDspInserts2PluginsPane;
import pro.alvetro.directout.device.prodigyMX.gui.home.panes.dsp.plugins.insert.ProdigyMXDspInserts3PluginsPane;
import pro.alvetro.directout.device.prodigyMX.gui.home.panes.dsp.plugins.insert.ProdigyMXDspInserts4PluginsPane;
import pro.alvetro.directout.device.prodigyMX.gui.home.panes.dsp.plugins.insert.ProdigyMXDspInserts5PluginsPane;
import pro.alvetro.directout.device.prodigyMX.gui.home.panes.dsp.plugins.insert.ProdigyMXDspInserts6PluginsPane;
import pro.alvetro.directout.device.prodigyMX.gui.home.panes.dsp.plugins.insert.ProdigyMXDspInserts7PluginsPane;
import pro.alvetro.directout.device.prodigyMX.gui.home.panes.dsp.plugins.insert.ProdigyMXDspInserts8PluginsPane;

public class ProdigyMXInsertPluginsTab extends TabStackPane {
    /**
     * Home the tab selector is built against; initialize reads it, so the constructor must assign
     * it before calling initialize.
     */
    private final ProdigyMXHome home;

    public ProdigyMXInsertPluginsTab(ProdigyMXHome home) {
        this.home = home;
        initialize();
    }

    public void initialize() {
        VBox container = new VBox();
        container.setAlignment(Pos.CENTER);

        // tabSelector is the field inherited from TabStackPane; the selector receives the
        // container and has to exist before any tab is added.
        tabSelector = new DeviceTabSelector(home, container);

        // Tabs are passed as pane classes rather than instances, so building each pane is left to
        // the selector; the order of these calls is the order of the buttons, and the first,
        // EXTERNAL_16, is the one selected below.
        tabSelector.addTab(TabInfo.create(ProdigyMXTabNames.Dsp.External.EXTERNAL_16, ProdigyMXDspInserts1PluginsPane.class));
        tabSelector.addTab(TabInfo.create(ProdigyMXTabNames.Dsp.External.EXTERNAL_32, ProdigyMXDspInserts2PluginsPane.class));
        tabSelector.addTab(TabInfo.create(ProdigyMXTabNames.Dsp.External.EXTERNAL_48, ProdigyMXDspInserts3PluginsPane.class));
        tabSelector.addTab(TabInfo.create(ProdigyMXTabNames.Dsp.External.EXTERNAL_64, ProdigyMXDspInserts4PluginsPane.class));
        tabSelector.addTab(TabInfo.create(ProdigyMXTabNames.Dsp.External.EXTERNAL_80, ProdigyMXDspInserts5PluginsPane.class));
        tabSelector.addTab(TabInfo.create(ProdigyMXTabNames.Dsp.External.EXTERNAL_96, ProdigyMXDspInserts6PluginsPane.class));
        tabSelector.addTab(TabInfo.create(ProdigyMXTabNames.Dsp.External.EXTERNAL_112, ProdigyMXDspInserts7PluginsPane.class));
        tabSelector.addTab(TabInfo.create(ProdigyMXTabNames.Dsp.External.EXTERNAL_128, ProdigyMXDspInserts8PluginsPane.class));
        tabSelector.selectFirstTab();

        StackPane buttonOutputPane = new StackPane(tabSelector);
        // Index 0 keeps the button row above anything else the selector places in the container.
        container.getChildren().add(0, buttonOutputPane);

        getChildren().add(container);

        setAlignment(Pos.CENTER);
        setPadding(new Insets(15.0));
    }
}
