/*
 * Builds the ACE DSP section: a tab selector with seven sub-tabs (flex channels, automix, 64x64
 * matrix, summing busses, plugins, DSP routing and DSP settings), with the first one selected. The
 * selector sits in a padded StackPane at the top of a centered VBox, which becomes this pane's
 * only child. Each tab is registered by key and content class through TabInfo.create.
 */
package pro.alvetro.directout.device.ace.gui.home.tab;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.components.presentation.tabselector.selector.DeviceTabSelector;
import pro.alvetro.components.presentation.tabselector.selector.TabInfo;
import pro.alvetro.directout.gui.ace.AceHome;
import pro.alvetro.directout.gui.ace.home.pane.routing.AceDSPRoutingPane;
import pro.alvetro.directout.gui.ace.home.tab.dsp.AceDspPluginsTab;
import pro.alvetro.directout.gui.ace.home.tab.dsp.AceFlexChannelsTab;
import pro.alvetro.directout.gui.ace.home.tab.dsp.AceMatrix64x64Tab;
import pro.alvetro.directout.gui.ace.home.tab.dsp.setting.AceDspSettingsTab;
import pro.alvetro.directout.gui.ace.AceTabNames;
import pro.alvetro.directout.gui.prodigy.ProdigyTabNames;
import pro.alvetro.directout.gui.ace.home.tab.AceDspBusTab;

public class AceDspMainTab extends TabStackPane {

    private final AceHome home;
    private VBox container;

    public AceDspMainTab(AceHome home){
        this.home = home;
        initialize();
    }

    /**
     * Called from the constructor; each call builds a new container and adds it to the children,
     * so calling it again would stack a second selector.
     */
    public void initialize() {
        container = new VBox();
        container.setAlignment(Pos.CENTER);

        tabSelector = new DeviceTabSelector(home, container);

        // The order of these calls sets the button order, so the selectFirstTab call below opens
        // Flex Channels.
        tabSelector.addTab(TabInfo.create(AceTabNames.Dsp.FLEX_CHANNELS, AceFlexChannelsTab.class));
        tabSelector.addTab(TabInfo.create(AceTabNames.Dsp.AUTOMIX, AceAutomixTab.class));
        tabSelector.addTab(TabInfo.create(AceTabNames.Dsp.MATMIX_64, AceMatrix64x64Tab.class));
        // The summing-busses tab uses a key from ProdigyTabNames, while the other six use keys
        // from AceTabNames.
        tabSelector.addTab(TabInfo.create(ProdigyTabNames.Dsp.SUMMING_BUSSES, AceDspBusTab.class));
        tabSelector.addTab(TabInfo.create(AceTabNames.Dsp.PLUGINS, AceDspPluginsTab.class));
        tabSelector.addTab(TabInfo.create(AceTabNames.Dsp.DSP_ROUTING, AceDSPRoutingPane.class));
        tabSelector.addTab(TabInfo.create(AceTabNames.Dsp.DSP_SETTINGS, AceDspSettingsTab.class));

        tabSelector.selectFirstTab();

        StackPane buttonOutputPane = new StackPane(tabSelector);
        buttonOutputPane.setPadding(new Insets(10.0));

        // Index 0 puts the padded selector at the top of the container.
        container.getChildren().add(0, buttonOutputPane);

        getChildren().add(container);

        setAlignment(Pos.CENTER);
    }
}
