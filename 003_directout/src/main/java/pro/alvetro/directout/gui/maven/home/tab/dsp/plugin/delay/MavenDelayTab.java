/*
 * Builds a tab page with a two-tab selector for the delay plugin pages. The first tab shows delays
 * 1-32 and the second shows 33-64. Below the selector sit a bold note about delays 33-64 and a
 * 15-pixel vertical spacer. The layout follows the same pattern as the inserts tab: the selector
 * sits at index 0 of the VBox passed to it.
 */
package pro.alvetro.directout.gui.maven.home.tab.dsp.plugin.delay;

import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.components.presentation.tabselector.selector.DeviceTabSelector;
import pro.alvetro.components.presentation.tabselector.selector.TabInfo;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.gui.maven.BasicMavenHome;
import pro.alvetro.directout.gui.maven.MavenTabNames;

public class MavenDelayTab extends TabStackPane {

	private final BasicMavenHome home;

	public MavenDelayTab(BasicMavenHome home) {
		this.home = home;
		init();
	}

	private void init() {
		VBox innerVBox = new VBox();
		innerVBox.setAlignment(Pos.CENTER);

		tabSelector = new DeviceTabSelector(home, innerVBox);

		// Tab order matters: selectFirstTab below opens the page holding the first 32 delays.
		tabSelector.addTab(TabInfo.create(MavenTabNames.Dsp.IIREqualizers.IIR_EQ_32, MavenDspDelayPluginsTab32.class));
		tabSelector.addTab(TabInfo.create(MavenTabNames.Dsp.IIREqualizers.IIR_EQ_64, MavenDspDelayPluginsTab64.class));

		tabSelector.selectFirstTab();

		StackPane buttonOutputPane = new StackPane(tabSelector);
		innerVBox.getChildren().add(0, buttonOutputPane);

		Label warningLabel = new Label("Note: delays 33-64 won't be available at 4FS");
		warningLabel.setFont(FontManager.getFont("Arial Bold", 14));

		// The note and spacer sit outside innerVBox, so they stay visible whichever tab is
		// selected.
		VBox vBox = new VBox(innerVBox, warningLabel, GUIHelper.createSpacingV(15));
		vBox.setAlignment(Pos.CENTER);
		getChildren().add(vBox);
		setAlignment(Pos.CENTER);
	}
}
