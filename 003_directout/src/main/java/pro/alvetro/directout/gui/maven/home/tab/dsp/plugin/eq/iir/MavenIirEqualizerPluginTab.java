/*
 * Builds a centered pane whose tab selector switches between the two IIR equalizer tabs,
 * MavenDspIirEqualizerPluginsTab32 and MavenDspIirEqualizerPluginsTab64. The selector is given the
 * VBox container and is then added to that same container at index 0, so it sits above anything
 * else the container holds.
 */
package pro.alvetro.directout.gui.maven.home.tab.dsp.plugin.eq.iir;

import javafx.geometry.Pos;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.components.presentation.tabselector.selector.DeviceTabSelector;
import pro.alvetro.components.presentation.tabselector.selector.TabInfo;
import pro.alvetro.directout.gui.maven.BasicMavenHome;
import pro.alvetro.directout.gui.maven.MavenTabNames;

public class MavenIirEqualizerPluginTab extends TabStackPane {

	private BasicMavenHome home;

	public MavenIirEqualizerPluginTab(BasicMavenHome home) {
		super();
		// Assigned before init because init passes home to the DeviceTabSelector.
		this.home = home;
		init();

	}

	private void init() {
		VBox container = new VBox();
		container.setAlignment(Pos.CENTER);
		// tabSelector is inherited from TabStackPane and must be created before any addTab call.
		tabSelector = new DeviceTabSelector(home, container);

		tabSelector.addTab(TabInfo.create(MavenTabNames.Dsp.IIREqualizers.IIR_EQ_32,
				MavenDspIirEqualizerPluginsTab32.class));
		tabSelector.addTab(TabInfo.create(MavenTabNames.Dsp.IIREqualizers.IIR_EQ_64,
				MavenDspIirEqualizerPluginsTab64.class));

		// Called after both tabs are registered, so the 32 tab starts selected.
		tabSelector.selectFirstTab();
		StackPane buttonOutputPane = new StackPane(tabSelector);
		// Index 0 keeps the selector first, even if selecting the first tab already added a child
		// to the container.
		container.getChildren().add(0, buttonOutputPane);
		getChildren().add(container);
		setAlignment(Pos.CENTER);

	}

}
