/*
 * Shows the DSP plugin section as a tab selector over five plugin views (FIR and IIR equalizers,
 * delay, dynamics and external inserts), each given by its class, with the first one selected on
 * creation.
 */
package pro.alvetro.directout.gui.maven.home.tab.dsp;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.components.presentation.tabselector.selector.DeviceTabSelector;
import pro.alvetro.components.presentation.tabselector.selector.TabInfo;
import pro.alvetro.directout.gui.maven.BasicMavenHome;
import pro.alvetro.directout.gui.maven.MavenTabNames;
import pro.alvetro.directout.gui.maven.home.tab.dsp.plugin.MavenDspInsertsTab;
import pro.alvetro.directout.gui.maven.home.tab.dsp.plugin.delay.MavenDelayTab;
import pro.alvetro.directout.gui.maven.home.tab.dsp.plugin.dynamic.MavenDynamicTab;
import pro.alvetro.directout.gui.maven.home.tab.dsp.plugin.eq.fir.MavenDspFirEqualizerPluginsTab;
import pro.alvetro.directout.gui.maven.home.tab.dsp.plugin.eq.iir.MavenIirEqualizerPluginTab;

public class MavenDspPluginsTab extends TabStackPane {

    /**
     * Home view handed to the DeviceTabSelector built in initialize.
     */
    private final BasicMavenHome home;

    public MavenDspPluginsTab(BasicMavenHome home) {
        this.home = home;
        initialize();
    }

    /**
     * Called from the constructor; it assigns the inherited tabSelector and builds the whole
     * layout of this pane.
     */
    public void initialize() {
        VBox container = new VBox();
        container.setAlignment(Pos.CENTER);

        tabSelector = new DeviceTabSelector(home, container);
        tabSelector.addTab(TabInfo.create(MavenTabNames.Dsp.Plugins.FIR_EQUALIZER, MavenDspFirEqualizerPluginsTab.class));
        tabSelector.addTab(TabInfo.create(MavenTabNames.Dsp.Plugins.IIR_EQUALIZER, MavenIirEqualizerPluginTab.class));
        tabSelector.addTab(TabInfo.create(MavenTabNames.Dsp.Plugins.DELAY, MavenDelayTab.class));
        tabSelector.addTab(TabInfo.create(MavenTabNames.Dsp.Plugins.DYNAMIC, MavenDynamicTab.class));
        tabSelector.addTab(TabInfo.create(MavenTabNames.Dsp.Plugins.EXTERNAL, MavenDspInsertsTab.class));
        // Selecting only after all five tabs are added makes the FIR equalizer the initial view.
        tabSelector.selectFirstTab();

        StackPane buttonOutputPane = new StackPane(tabSelector);
        buttonOutputPane.setPadding(new Insets(0, 0, 10, 0));
        // Index 0 puts the selector row above any children the container already holds, and the
        // 10-pixel bottom padding separates it from them.
        container.getChildren().add(0, buttonOutputPane);
        this.getChildren().add(container);
        setAlignment(Pos.CENTER);
    }
}
