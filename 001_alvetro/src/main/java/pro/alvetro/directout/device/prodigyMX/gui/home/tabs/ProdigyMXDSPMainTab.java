/*
 * Top level of the DSP section: a vertical container holding a DeviceTabSelector with seven pages,
 * from flex channels to DSP settings. Two of those pages, the plugins tab and the settings tab,
 * are themselves selector-based tab panes of this package, so choosing either opens a second row
 * of tabs. Pages are registered by class. The constructor keeps the home it is given, hands it to
 * the selector and builds the whole layout in one pass.
 */
package pro.alvetro.directout.device.prodigyMX.gui.home.tabs;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.components.presentation.tabselector.selector.DeviceTabSelector;
import pro.alvetro.components.presentation.tabselector.selector.TabInfo;
import pro.alvetro.directout.device.prodigyMX.gui.ProdigyMXTabNames;
import pro.alvetro.directout.device.prodigyMX.gui.home.ProdigyMXHome;
import pro.alvetro.directout.device.prodigyMX.gui.home.panes.dsp.ProdigyMXDSPFlexChannelsTab;
import pro.alvetro.directout.device.prodigyMX.gui.home.panes.dsp.ProdigyMXDSPMatrix64x64Pane;
import pro.alvetro.directout.device.prodigyMX.gui.home.panes.dsp.ProdigyMXDspBusPane;
import pro.alvetro.directout.device.prodigyMX.gui.home.panes.dsp.automix.ProdigyMXAutomixPane;
import pro.alvetro.directout.device.prodigyMX.gui.home.panes.dsp.routing.ProdigyMXDSPRoutingPane;
import pro.alvetro.directout.gui.prodigy.ProdigyTabNames;

public class ProdigyMXDSPMainTab extends RefsTabStackPane {
    private final ProdigyMXHome home;

    public ProdigyMXDSPMainTab(final ProdigyMXHome home) {
        this.home = home;
        this.initialize();
    }

    private void initialize(){
        VBox container = new VBox();
        container.setAlignment(Pos.CENTER);
        this.tabSelector = new DeviceTabSelector(this.home, container);
        this.tabSelector.addTab(TabInfo.create(ProdigyMXTabNames.Dsp.FLEX_CHANNELS, ProdigyMXDSPFlexChannelsTab.class));
        this.tabSelector.addTab(TabInfo.create(ProdigyMXTabNames.Dsp.AUTOMIX, ProdigyMXAutomixPane.class));
        this.tabSelector.addTab(TabInfo.create(ProdigyMXTabNames.Dsp.MATMIX_64, ProdigyMXDSPMatrix64x64Pane.class));
        // The summing busses label comes from ProdigyTabNames, the shared Prodigy name set, while
        // every other page here takes its label from ProdigyMXTabNames.
        this.tabSelector.addTab(TabInfo.create(ProdigyTabNames.Dsp.SUMMING_BUSSES, ProdigyMXDspBusPane.class));
        this.tabSelector.addTab(TabInfo.create(ProdigyMXTabNames.Dsp.PLUGINS, ProdigyMXDspPluginsTab.class));
        this.tabSelector.addTab(TabInfo.create(ProdigyMXTabNames.Dsp.DSP_ROUTING, ProdigyMXDSPRoutingPane.class));
        this.tabSelector.addTab(TabInfo.create(ProdigyMXTabNames.Dsp.DSP_SETTINGS, ProdigyMXDSPSettingsTab.class));
        // This runs only after all seven addTab calls, so the first registered page, flex
        // channels, is the one selected.
        this.tabSelector.selectFirstTab();

        StackPane buttonOutputPane = new StackPane(new Node[]{tabSelector});
        buttonOutputPane.setPadding(new Insets(10, 10, 10 , 10));
        // Index 0 places the selector row above anything else the container already holds.
        container.getChildren().add(0, buttonOutputPane);
        getChildren().add(container);
        setAlignment(Pos.CENTER);
    }
}
