/*
 * Builds the top-level DSP section as a tab selector over seven sub-tabs, with flex channels
 * selected first. The sub-tabs include the automix and summing bus tabs from this package. It uses
 * the same layout as the summing bus tab: a container with a padded button strip inserted at its
 * top.
 */
package pro.alvetro.directout.gui.maven.home.tab;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.components.presentation.tabselector.selector.DeviceTabSelector;
import pro.alvetro.components.presentation.tabselector.selector.TabInfo;
import pro.alvetro.directout.gui.maven.BasicMavenHome;
import pro.alvetro.directout.gui.maven.MavenTabNames;
import pro.alvetro.directout.gui.maven.home.pane.routing.MavenDSPRoutingPane;
import pro.alvetro.directout.gui.maven.home.tab.dsp.MavenDspPluginsTab;
import pro.alvetro.directout.gui.maven.home.tab.dsp.MavenFlexChannelsTab;
import pro.alvetro.directout.gui.maven.home.tab.dsp.MavenMatrix64x64Tab;
import pro.alvetro.directout.gui.maven.home.tab.dsp.setting.MavenDspSettingsTab;
import pro.alvetro.directout.gui.prodigy.ProdigyTabNames;

public class MavenDspMainTab extends TabStackPane {

    private final BasicMavenHome home;
    private VBox container;

    public MavenDspMainTab(BasicMavenHome home){
        this.home = home;
        initialize();

    }

    /**
     * Runs once from the constructor. Buttons appear in the order of these addTab calls, so a new
     * tab goes wherever its call is placed.
     */
    public void initialize() {
        container = new VBox();
        container.setAlignment(Pos.CENTER);

        this.tabSelector = new DeviceTabSelector(home, container);

        this.tabSelector.addTab(TabInfo.create(MavenTabNames.Dsp.FLEX_CHANNELS, MavenFlexChannelsTab.class));
        // Tab classes are passed, not instances. The two from this package, MavenAutomixTab and
        // MavenDspBusTab, both take a BasicMavenHome in their constructors.
        this.tabSelector.addTab(TabInfo.create(MavenTabNames.Dsp.AUTOMIX, MavenAutomixTab.class));
        this.tabSelector.addTab(TabInfo.create(MavenTabNames.Dsp.MATMIX_64, MavenMatrix64x64Tab.class));
        this.tabSelector.addTab(TabInfo.create(ProdigyTabNames.Dsp.SUMMING_BUSSES, MavenDspBusTab.class));
        this.tabSelector.addTab(TabInfo.create(MavenTabNames.Dsp.PLUGINS, MavenDspPluginsTab.class));
        this.tabSelector.addTab(TabInfo.create(MavenTabNames.Dsp.DSP_ROUTING, MavenDSPRoutingPane.class));
        this.tabSelector.addTab(TabInfo.create(MavenTabNames.Dsp.DSP_SETTINGS, MavenDspSettingsTab.class));

        this.tabSelector.selectFirstTab();

        StackPane buttonOutputPane = new StackPane(this.tabSelector);
        buttonOutputPane.setPadding(new Insets(10));

        // Index 0 keeps the button strip above whatever else the container holds.
        container.getChildren().add(0, buttonOutputPane);
        getChildren().add(container);

        setAlignment(Pos.CENTER);
    }
}
