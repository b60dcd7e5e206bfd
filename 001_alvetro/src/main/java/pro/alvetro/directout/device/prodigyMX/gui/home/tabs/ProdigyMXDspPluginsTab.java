/*
 * Middle level of the DSP tree: the plugins page of the DSP main tab, whose four entries are
 * themselves tab pane classes of this package. The delay, dynamics and IIR equalizer entries each
 * build their own 32/64 selector, so choosing one of them opens a third row of tabs under this
 * one.
 */
package pro.alvetro.directout.device.prodigyMX.gui.home.tabs;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.components.presentation.tabselector.selector.DeviceTabSelector;
import pro.alvetro.components.presentation.tabselector.selector.TabInfo;
import pro.alvetro.directout.device.prodigyMX.gui.ProdigyMXTabNames;
import pro.alvetro.directout.device.prodigyMX.gui.home.ProdigyMXHome;

public class ProdigyMXDspPluginsTab extends TabStackPane {
    private final ProdigyMXHome home;

    public ProdigyMXDspPluginsTab(ProdigyMXHome home) {
        this.home = home;
        initialize();
    }

    public void initialize(){
        VBox container = new VBox();
        container.setAlignment(Pos.CENTER);
        this.tabSelector = new DeviceTabSelector(this.home, container);
        this.tabSelector.addTab(TabInfo.create(ProdigyMXTabNames.Dsp.Plugins.DELAY, ProdigyMXDelayPluginsTab.class));
        this.tabSelector.addTab(TabInfo.create(ProdigyMXTabNames.Dsp.Plugins.DYNAMIC, ProdigyMXDynamicPluginsTab.class));
        this.tabSelector.addTab(TabInfo.create(ProdigyMXTabNames.Dsp.Plugins.IIR_EQUALIZER, ProdigyMXDIirEqPluginsTab.class));
        this.tabSelector.addTab(TabInfo.create(ProdigyMXTabNames.Dsp.Plugins.EXTERNAL, ProdigyMXInsertPluginsTab.class));
        // Delay is added first, so it is the page selected on open.
        this.tabSelector.selectFirstTab();

        StackPane buttonOutputPane = new StackPane(new Node[] { tabSelector });
        // The padding is bottom-only, 10 units, and separates the tab row from the content below
        // it. The main and settings tabs pad all four sides instead.
        buttonOutputPane.setPadding(new Insets(0, 0, 10 , 0));
        container.getChildren().add(0, buttonOutputPane);
        getChildren().add(container);
        setAlignment(Pos.CENTER);
    }
}
