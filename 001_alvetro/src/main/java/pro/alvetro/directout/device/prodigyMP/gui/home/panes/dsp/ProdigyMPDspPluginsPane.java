/*
 * Builds the DSP plugins view as a tab stack with five tabs: FIR equalizer, IIR equalizer, delay,
 * dynamics and external inserts. Each tab is registered by its pane class, and the FIR tab is
 * selected at start. The selector bar goes at the top of a centered vertical container that is
 * handed to the selector.
 */
package pro.alvetro.directout.device.prodigyMP.gui.home.panes.dsp;

import javafx.geometry.Pos;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.components.presentation.tabselector.selector.DeviceTabSelector;
import pro.alvetro.components.presentation.tabselector.selector.TabInfo;
import pro.alvetro.directout.device.prodigyMP.gui.ProdigyMPTabNames;
import pro.alvetro.directout.device.prodigyMP.gui.home.ProdigyMPHome;
import pro.alvetro.directout.device.prodigyMP.gui.home.panes.dsp.plugins.ProdigyMPDspDelayPluginsPane;
import pro.alvetro.directout.device.prodigyMP.gui.home.panes.dsp.plugins.ProdigyMPDspDynamicPluginsPane;
import pro.alvetro.directout.device.prodigyMP.gui.home.panes.dsp.plugins.ProdigyMPDspFirEqualizerPluginsPane;
import pro.alvetro.directout.device.prodigyMP.gui.home.panes.dsp.plugins.ProdigyMPDspIirEqualizerPluginsPane;
import pro.alvetro.directout.device.prodigyMP.gui.home.panes.dsp.plugins.insert.ProdigyMPDspInsertsPane;

public class ProdigyMPDspPluginsPane extends TabStackPane {
    private final ProdigyMPHome home;

    public ProdigyMPDspPluginsPane(ProdigyMPHome home) {
        // home must be set before initialize() runs, because the tab selector is built from it.
        this.home = home;
        initialize();
    }

    /**
     * The container is given to the selector when the selector is created. Calling this method
     * again would add a second container and selector to the pane.
     */
    public void initialize() {
        final VBox container = new VBox();
        container.setAlignment(Pos.CENTER);
        tabSelector = new DeviceTabSelector(home, container);

        tabSelector.addTab(TabInfo.create(ProdigyMPTabNames.Dsp.Plugins.FIR_EQUALIZER, ProdigyMPDspFirEqualizerPluginsPane.class));
        tabSelector.addTab(TabInfo.create(ProdigyMPTabNames.Dsp.Plugins.IIR_EQUALIZER, ProdigyMPDspIirEqualizerPluginsPane.class));
        tabSelector.addTab(TabInfo.create(ProdigyMPTabNames.Dsp.Plugins.DELAY, ProdigyMPDspDelayPluginsPane.class));
        tabSelector.addTab(TabInfo.create(ProdigyMPTabNames.Dsp.Plugins.DYNAMIC, ProdigyMPDspDynamicPluginsPane.class));
        tabSelector.addTab(TabInfo.create(ProdigyMPTabNames.Dsp.Plugins.EXTERNAL, ProdigyMPDspInsertsPane.class));

        // Selection follows the order in which tabs were added, so the FIR equalizer tab opens
        // first.
        tabSelector.selectFirstTab();

        final StackPane buttonOutputPane = new StackPane(tabSelector);
        // Inserting at index 0 keeps the selector bar above anything else in the vertical
        // container.
        container.getChildren().add(0, buttonOutputPane);
        getChildren().add(container);
        setAlignment(Pos.CENTER);
    }
}
