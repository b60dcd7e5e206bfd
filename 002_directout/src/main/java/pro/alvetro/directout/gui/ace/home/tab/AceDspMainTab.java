/*
 * Builds the top-level DSP view: one device tab selector whose seven sub-tabs cover flex channels,
 * automix, matrix, summing busses, plugins, DSP routing and DSP settings. Tabs are registered by
 * class, and the order of the addTab calls sets the button order. The first tab is selected before
 * the selector row is inserted at the top of a centered column.
 */
package pro.alvetro.directout.gui.ace.home.tab;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.components.presentation.tabselector.selector.DeviceTabSelector;
import pro.alvetro.components.presentation.tabselector.selector.TabInfo;
import pro.alvetro.directout.gui.ace.AceHome;
import pro.alvetro.directout.gui.ace.AceTabNames;
import pro.alvetro.directout.gui.ace.home.pane.routing.AceDSPRoutingPane;
import pro.alvetro.directout.gui.ace.home.tab.dsp.AceDspPluginsTab;
import pro.alvetro.directout.gui.ace.home.tab.dsp.AceFlexChannelsTab;
import pro.alvetro.directout.gui.ace.home.tab.dsp.AceMatrix64x64Tab;
import pro.alvetro.directout.gui.ace.home.tab.dsp.setting.AceDspSettingsTab;
import pro.alvetro.directout.gui.prodigy.ProdigyTabNames;

public class AceDspMainTab extends TabStackPane {
    private final AceHome home;
    private VBox container;

    public AceDspMainTab(AceHome home) {
        this.home = home;

        initialize();
    }

    /**
     * The constructor runs this once, and it builds the whole view.
     */
    public void initialize() {
        container = new VBox();
        container.setAlignment(Pos.CENTER);

        tabSelector = new DeviceTabSelector(home, container);

        // Because this tab is added first, it is the one selectFirstTab opens below.
        tabSelector.addTab(TabInfo.create(AceTabNames.Dsp.FLEX_CHANNELS, AceFlexChannelsTab.class));
        tabSelector.addTab(TabInfo.create(AceTabNames.Dsp.AUTOMIX, AceAutomixTab.class));
        tabSelector.addTab(TabInfo.create(AceTabNames.Dsp.MATMIX_64, AceMatrix64x64Tab.class));
        // The summing-busses entry pairs a ProdigyTabNames key with the Ace bus tab class,
        // AceDspBusTab.
        tabSelector.addTab(TabInfo.create(ProdigyTabNames.Dsp.SUMMING_BUSSES, AceDspBusTab.class));
        tabSelector.addTab(TabInfo.create(AceTabNames.Dsp.PLUGINS, AceDspPluginsTab.class));
        tabSelector.addTab(TabInfo.create(AceTabNames.Dsp.DSP_ROUTING, AceDSPRoutingPane.class));
        tabSelector.addTab(TabInfo.create(AceTabNames.Dsp.DSP_SETTINGS, AceDspSettingsTab.class));

        tabSelector.selectFirstTab();

        StackPane buttonOutputPane = new StackPane(tabSelector);
        buttonOutputPane.setPadding(new Insets(10));
        // Index 0 keeps the padded selector row above any content already in the container.
        container.getChildren().add(0, buttonOutputPane);

        getChildren().add(container);
        setAlignment(Pos.CENTER);
    }
}
