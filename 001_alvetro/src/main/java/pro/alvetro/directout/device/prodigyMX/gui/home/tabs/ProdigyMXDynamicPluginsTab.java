/*
 * Dynamics plugin sub-tab that switches between the 32 and 64 dynamics panes through a
 * DeviceTabSelector placed at the top of a centered VBox. The constructor builds it once, and the
 * plugins tab registers it by class.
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
import pro.alvetro.directout.device.prodigyMX.gui.home.panes.dsp.plugins.ProdigyMXDspDynamic32Pane;
import pro.alvetro.directout.device.prodigyMX.gui.home.panes.dsp.plugins.ProdigyMXDspDynamic64Pane;

public class ProdigyMXDynamicPluginsTab extends TabStackPane{

    private final ProdigyMXHome home;

    public ProdigyMXDynamicPluginsTab(ProdigyMXHome home) {
        this.home = home;
        this.initialize();
    }
    public void initialize() {
        VBox container = new VBox();
        container.setAlignment(Pos.CENTER);
        this.tabSelector = new DeviceTabSelector(this.home, container);
        this.tabSelector.addTab(TabInfo.create(ProdigyMXTabNames.Dsp.Dynamics.DYNAMIC_32, ProdigyMXDspDynamic32Pane.class));
        this.tabSelector.addTab(TabInfo.create(ProdigyMXTabNames.Dsp.Dynamics.DYNAMIC_64, ProdigyMXDspDynamic64Pane.class));
        // Selection comes after both addTab calls, so the 32 pane is shown first.
        this.tabSelector.selectFirstTab();

        // No padding is set on this wrapper, unlike in the plugins and main tabs above it, so the
        // row gets no extra space around it.
        StackPane buttonOutputPane = new StackPane(new Node[] { tabSelector });
        container.getChildren().add(0, buttonOutputPane);
        getChildren().add(container);
        setAlignment(Pos.CENTER);
    }
}
