/*
 * Builds the DSP plugins page: a row of five plugin-category tabs sits above a content area in a
 * vertical container. The constructor stores the home before calling initialize, because the
 * DeviceTabSelector is created from it. Each tab pairs a name with the class of its pane. The
 * first tab is selected, and the selector row is then wrapped and inserted into the container
 * before the container joins this pane.
 */
package pro.alvetro.directout.gui.ace.home.tab.dsp;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.components.presentation.tabselector.selector.DeviceTabSelector;
import pro.alvetro.components.presentation.tabselector.selector.TabInfo;
import pro.alvetro.directout.gui.ace.AceHome;
import pro.alvetro.directout.gui.ace.AceTabNames;
import pro.alvetro.directout.gui.ace.home.tab.dsp.plugin.AceDspInsertsTab;
import pro.alvetro.directout.gui.ace.home.tab.dsp.plugin.delay.AceDelayTab;
import pro.alvetro.directout.gui.ace.home.tab.dsp.plugin.dynamic.AceDynamicTab;
import pro.alvetro.directout.gui.ace.home.tab.dsp.plugin.eq.fir.AceDspFirEqualizerPluginsTab;
import pro.alvetro.directout.gui.ace.home.tab.dsp.plugin.eq.iir.AceIirEqualizerPluginTab;

public class AceDspPluginsTab extends TabStackPane {

	private final AceHome home;

	public AceDspPluginsTab(AceHome home) {
		super();
		this.home = home;
		initialize();
	}

	public void initialize() {
		// --- Tab Content Container ---
		VBox container = new VBox();
		container.setAlignment(Pos.CENTER);

		// --- Tab Selector ---
		tabSelector = new DeviceTabSelector(home, container);

		// Tabs are registered in display order; the external entry opens AceDspInsertsTab, which
		// holds its own nested selector.
		tabSelector.addTab(TabInfo.create(AceTabNames.Dsp.Plugins.FIR_EQUALIZER, AceDspFirEqualizerPluginsTab.class));
		tabSelector.addTab(TabInfo.create(AceTabNames.Dsp.Plugins.IIR_EQUALIZER, AceIirEqualizerPluginTab.class));
		tabSelector.addTab(TabInfo.create(AceTabNames.Dsp.Plugins.DELAY, AceDelayTab.class));
		tabSelector.addTab(TabInfo.create(AceTabNames.Dsp.Plugins.DYNAMIC, AceDynamicTab.class));
		tabSelector.addTab(TabInfo.create(AceTabNames.Dsp.Plugins.EXTERNAL, AceDspInsertsTab.class));

		// This runs only after all five tabs are registered, so the selector has a first tab to
		// pick.
		tabSelector.selectFirstTab();

		// --- Container for the button row ---
		StackPane buttonOutputPane = new StackPane(tabSelector);
		// Only the bottom inset is set, leaving 10 pixels between the selector row and the content
		// under it.
		buttonOutputPane.setPadding(new Insets(0.0, 0.0, 10.0, 0.0));
		// Index 0 keeps the selector row first, even if selecting the first tab has already put
		// content into the container.
		container.getChildren().add(0, buttonOutputPane);
		getChildren().add(container);
		setAlignment(Pos.CENTER);
	}

}
