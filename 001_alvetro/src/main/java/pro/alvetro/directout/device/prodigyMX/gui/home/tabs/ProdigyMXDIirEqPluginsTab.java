/*
 * Builds a small nested tab view offering two IIR equalizer panes, the 32 and 64 variants, under
 * one DeviceTabSelector. The constructor stores the home and then lays out the selector and its
 * container once. The plugins tab in this package registers this class as one of its own pages.
 */
package pro.alvetro.directout.device.prodigyMX.gui.home.tabs;

import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.components.presentation.tabselector.selector.DeviceTabSelector;
import pro.alvetro.components.presentation.tabselector.selector.TabInfo;
import pro.alvetro.directout.device.prodigyMX.gui.ProdigyMXTabNames;
import pro.alvetro.directout.device.prodigyMX.gui.home.ProdigyMXHome;
import pro.alvetro.directout.device.prodigyMX.gui.home.panes.dsp.plugins.ProdigyMXDspIirEq32Pane;
import pro.alvetro.directout.device.prodigyMX.gui.home.panes.dsp.plugins.ProdigyMXDspIirEq64Pane;

public class ProdigyMXDIirEqPluginsTab extends TabStackPane {
    private final ProdigyMXHome home;

    public ProdigyMXDIirEqPluginsTab(ProdigyMXHome home) {
        this.home = home;
        initialize();
    }

    public void initialize() {
        VBox container = new VBox();
        container.setAlignment(Pos.CENTER);
        // tabSelector is an inherited field and must be assigned here before any addTab call. The
        // selector is handed the same container that later receives the selector itself at index
        // 0.
        this.tabSelector = new DeviceTabSelector(this.home, container);
        this.tabSelector.addTab(TabInfo.create(ProdigyMXTabNames.Dsp.IIREqualizers.IIR_EQ_32, ProdigyMXDspIirEq32Pane.class));
        this.tabSelector.addTab(TabInfo.create(ProdigyMXTabNames.Dsp.IIREqualizers.IIR_EQ_64, ProdigyMXDspIirEq64Pane.class));
        this.tabSelector.selectFirstTab();
        StackPane buttonOutputPane = new StackPane(new Node[] { tabSelector });
        container.getChildren().add(0, buttonOutputPane);
        getChildren().add(container);
        setAlignment(Pos.CENTER);
    }
}
