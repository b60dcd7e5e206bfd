/*
 * Builds the external-inserts page as a nested selector with eight tabs. Each tab opens a separate
 * inserts pane class. The tabs are registered in a fixed order and the first one is selected. The
 * selector row is then placed at the top of the content container, and the whole page is padded.
 * It is reached from the external entry of the DSP plugins page.
 */
package pro.alvetro.directout.gui.ace.home.tab.dsp.plugin;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.components.presentation.tabselector.selector.DeviceTabSelector;
import pro.alvetro.components.presentation.tabselector.selector.TabInfo;
import pro.alvetro.directout.gui.ace.AceHome;
import pro.alvetro.directout.gui.ace.AceTabNames;
import pro.alvetro.directout.gui.ace.home.tab.dsp.plugin.insert.AceDspInserts1PluginsTab;
import pro.alvetro.directout.gui.ace.home.tab.dsp.plugin.insert.AceDspInserts2PluginsTab;
import pro.alvetro.directout.gui.ace.home.tab.dsp.plugin.insert.AceDspInserts3PluginsTab;
import pro.alvetro.directout.gui.ace.home.tab.dsp.plugin.insert.AceDspInserts4PluginsTab;
import pro.alvetro.directout.gui.ace.home.tab.dsp.plugin.insert.AceDspInserts5PluginsTab;
import pro.alvetro.directout.gui.ace.home.tab.dsp.plugin.insert.AceDspInserts6PluginsTab;
import pro.alvetro.directout.gui.ace.home.tab.dsp.plugin.insert.AceDspInserts7PluginsTab;
import pro.alvetro.directout.gui.ace.home.tab.dsp.plugin.insert.AceDspInserts8PluginsTab;

public class AceDspInsertsTab extends TabStackPane {

	private final AceHome home;

	public AceDspInsertsTab(AceHome home) {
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

		// The registration order fixes the button order and decides which pane selectFirstTab
		// opens.
		tabSelector.addTab(TabInfo.create(AceTabNames.Dsp.Plugins.External.EXTERNAL_16, AceDspInserts1PluginsTab.class));
		tabSelector.addTab(TabInfo.create(AceTabNames.Dsp.Plugins.External.EXTERNAL_32, AceDspInserts2PluginsTab.class));
		tabSelector.addTab(TabInfo.create(AceTabNames.Dsp.Plugins.External.EXTERNAL_48, AceDspInserts3PluginsTab.class));
		tabSelector.addTab(TabInfo.create(AceTabNames.Dsp.Plugins.External.EXTERNAL_64, AceDspInserts4PluginsTab.class));
		tabSelector.addTab(TabInfo.create(AceTabNames.Dsp.Plugins.External.EXTERNAL_80, AceDspInserts5PluginsTab.class));
		tabSelector.addTab(TabInfo.create(AceTabNames.Dsp.Plugins.External.EXTERNAL_96, AceDspInserts6PluginsTab.class));
		tabSelector.addTab(TabInfo.create(AceTabNames.Dsp.Plugins.External.EXTERNAL_112, AceDspInserts7PluginsTab.class));
		tabSelector.addTab(TabInfo.create(AceTabNames.Dsp.Plugins.External.EXTERNAL_128, AceDspInserts8PluginsTab.class));

		// This is called once all eight tabs exist, so the first registered inserts pane is shown
		// initially.
		tabSelector.selectFirstTab();

		// --- Container for the button row ---
		StackPane buttonOutputPane = new StackPane(tabSelector);
		// No padding is set on the selector row here; the spacing comes from the 15-pixel padding
		// on the whole pane.
		container.getChildren().add(0, buttonOutputPane);
		getChildren().add(container);
		setAlignment(Pos.CENTER);
		// This pads the whole page, not just the selector row, so the row and the content are both
		// inset by 15 on every side.
		setPadding(new Insets(15));
	}

}
