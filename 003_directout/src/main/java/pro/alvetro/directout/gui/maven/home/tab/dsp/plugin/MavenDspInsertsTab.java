/*
 * Builds a tab page whose content is a device tab selector with eight tabs. Each tab is bound to
 * its own inserts plugin tab class. The constructor stores the home and then calls initialize() to
 * build everything. The selector is wrapped in a StackPane and placed at the top of the same VBox
 * that was handed to the selector. The resulting tabSelector is kept in the inherited field.
 */
package pro.alvetro.directout.gui.maven.home.tab.dsp.plugin;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.components.presentation.tabselector.selector.DeviceTabSelector;
import pro.alvetro.components.presentation.tabselector.selector.TabInfo;
import pro.alvetro.directout.gui.maven.BasicMavenHome;
import pro.alvetro.directout.gui.maven.MavenTabNames;
import pro.alvetro.directout.gui.maven.home.tab.dsp.plugin.insert.MavenDspInserts1PluginsTab;
import pro.alvetro.directout.gui.maven.home.tab.dsp.plugin.insert.MavenDspInserts2PluginsTab;
import pro.alvetro.directout.gui.maven.home.tab.dsp.plugin.insert.MavenDspInserts3PluginsTab;
import pro.alvetro.directout.gui.maven.home.tab.dsp.plugin.insert.MavenDspInserts4PluginsTab;
import pro.alvetro.directout.gui.maven.home.tab.dsp.plugin.insert.MavenDspInserts5PluginsTab;
import pro.alvetro.directout.gui.maven.home.tab.dsp.plugin.insert.MavenDspInserts6PluginsTab;
import pro.alvetro.directout.gui.maven.home.tab.dsp.plugin.insert.MavenDspInserts7PluginsTab;
import pro.alvetro.directout.gui.maven.home.tab.dsp.plugin.insert.MavenDspInserts8PluginsTab;

public class MavenDspInsertsTab extends TabStackPane {

	private final BasicMavenHome home;

	public MavenDspInsertsTab(BasicMavenHome home) {
		this.home = home;
		initialize();
	}

	public void initialize() {
		VBox innerVBox = new VBox();
		innerVBox.setAlignment(Pos.CENTER);

		// innerVBox is given to the selector here and also holds the selector's own pane, which is
		// inserted below.
		tabSelector = new DeviceTabSelector(home, innerVBox);

		// Each tab is registered by class rather than by instance. The eight calls set the order
		// the tabs appear in.
		tabSelector.addTab(TabInfo.create(MavenTabNames.Dsp.Plugins.External.EXTERNAL_16, MavenDspInserts1PluginsTab.class));
		tabSelector.addTab(TabInfo.create(MavenTabNames.Dsp.Plugins.External.EXTERNAL_32, MavenDspInserts2PluginsTab.class));
		tabSelector.addTab(TabInfo.create(MavenTabNames.Dsp.Plugins.External.EXTERNAL_48, MavenDspInserts3PluginsTab.class));
		tabSelector.addTab(TabInfo.create(MavenTabNames.Dsp.Plugins.External.EXTERNAL_64, MavenDspInserts4PluginsTab.class));
		tabSelector.addTab(TabInfo.create(MavenTabNames.Dsp.Plugins.External.EXTERNAL_80, MavenDspInserts5PluginsTab.class));
		tabSelector.addTab(TabInfo.create(MavenTabNames.Dsp.Plugins.External.EXTERNAL_96, MavenDspInserts6PluginsTab.class));
		tabSelector.addTab(TabInfo.create(MavenTabNames.Dsp.Plugins.External.EXTERNAL_112, MavenDspInserts7PluginsTab.class));
		tabSelector.addTab(TabInfo.create(MavenTabNames.Dsp.Plugins.External.EXTERNAL_128, MavenDspInserts8PluginsTab.class));

		// Runs after all addTab calls, so there is a first tab to select.
		tabSelector.selectFirstTab();

		StackPane buttonOutputPane = new StackPane(tabSelector);
		// Index 0 puts the selector above anything the selector has already placed in innerVBox.
		innerVBox.getChildren().add(0, buttonOutputPane);

		getChildren().add(innerVBox);
		setAlignment(Pos.CENTER);
		setPadding(new Insets(15));
	}
}
