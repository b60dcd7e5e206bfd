/*
 * Builds the DSP section of the device home. A tab selector with eight entries, each pairing a tab
 * name with a pane class, sits at the top of a centered vertical container. The first entry is
 * selected once all eight are registered. The constructor stores the home before calling
 * initialize, because the selector is built from it.
 */
package pro.alvetro.directout.device.prodigyMP.gui.home.tabs;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.components.presentation.tabselector.selector.DeviceTabSelector;
import pro.alvetro.components.presentation.tabselector.selector.TabInfo;
import pro.alvetro.directout.device.prodigyMP.gui.ProdigyMPTabNames;
import pro.alvetro.directout.device.prodigyMP.gui.home.ProdigyMPHome;
import pro.alvetro.directout.device.prodigyMP.gui.home.panes.dsp.ProdigyMPDspBusPane;
import pro.alvetro.directout.device.prodigyMP.gui.home.panes.dsp.ProdigyMPDspChannelsPane;
import pro.alvetro.directout.device.prodigyMP.gui.home.panes.dsp.ProdigyMPDspMatrix16Pane;
import pro.alvetro.directout.device.prodigyMP.gui.home.panes.dsp.ProdigyMPDspMatrix8Pane;
import pro.alvetro.directout.device.prodigyMP.gui.home.panes.dsp.ProdigyMPDspPluginsPane;
import pro.alvetro.directout.device.prodigyMP.gui.home.panes.dsp.ProdigyMPDspSettingsPane;
import pro.alvetro.directout.device.prodigyMP.gui.home.panes.dsp.automix.ProdigyMPAutomixPane;
import pro.alvetro.directout.device.prodigyMP.gui.home.panes.routing.ProdigyMPDSPRoutingPane;
import pro.alvetro.directout.gui.prodigy.ProdigyTabNames;

public class ProdigyMPDspMainTab extends TabStackPane {

    /**
     * Device home handed to the tab selector; it must be set before initialize runs.
     */
    private final ProdigyMPHome home;

    /**
     * Holds the selector row at index 0 and anything the selector places after it.
     */
    private VBox container;

    public ProdigyMPDspMainTab(ProdigyMPHome home) {

        this.home = home;

        initialize();
    }

    /**
     * Each call builds a fresh container and selector and adds another container to this pane, so
     * it is meant to run once, from the constructor.
     */
    public void initialize() {

        container = new VBox();
        container.setAlignment(Pos.CENTER);

        // tabSelector is inherited from TabStackPane, and the selector gets the same container
        // this method later fills.
        tabSelector = new DeviceTabSelector(home, container);

        // Panes are registered by class together with a tab name, and the order of these calls is
        // the order of the tabs.
        tabSelector.addTab(TabInfo.create(
                ProdigyMPTabNames.Dsp.FLEX_CHANNELS,
                ProdigyMPDspChannelsPane.class)
        );

        tabSelector.addTab(TabInfo.create(
                ProdigyMPTabNames.Dsp.AUTOMIX,
                ProdigyMPAutomixPane.class)
        );

        tabSelector.addTab(TabInfo.create(
                ProdigyMPTabNames.Dsp.MATMIX_16,
                ProdigyMPDspMatrix16Pane.class)
        );

        tabSelector.addTab(TabInfo.create(
                ProdigyMPTabNames.Dsp.MATMIX_8,
                ProdigyMPDspMatrix8Pane.class)
        );

        // Unlike the other labels, which use the MP-specific set, this one comes from the shared
        // Prodigy tab names.
        tabSelector.addTab(TabInfo.create(
                ProdigyTabNames.Dsp.SUMMING_BUSSES,
                ProdigyMPDspBusPane.class)
        );

        tabSelector.addTab(TabInfo.create(
                ProdigyMPTabNames.Dsp.PLUGINS,
                ProdigyMPDspPluginsPane.class)
        );

        tabSelector.addTab(TabInfo.create(
                ProdigyMPTabNames.Dsp.DSP_ROUTING,
                ProdigyMPDSPRoutingPane.class)
        );

        tabSelector.addTab(TabInfo.create(
                ProdigyMPTabNames.Dsp.DSP_SETTINGS,
                ProdigyMPDspSettingsPane.class)
        );

        // This must follow every addTab call so that the FLEX_CHANNELS entry, registered first, is
        // the one that opens.
        tabSelector.selectFirstTab();

        StackPane buttonOutputPane = new StackPane(tabSelector);
        buttonOutputPane.setPadding(new Insets(10));

        // Inserting at index 0 keeps the selector row above anything already in the container.
        container.getChildren().add(0, buttonOutputPane);

        getChildren().add(container);

        setAlignment(Pos.CENTER);

    }

}
