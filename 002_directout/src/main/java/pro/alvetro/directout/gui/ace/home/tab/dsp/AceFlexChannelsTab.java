/*
 * Builds the flex-channels page: a selector with two tabs, one per channel-count pane class, sits
 * above the shared content container. The order of construction matches the plugins page: store
 * home, create the selector over the container, register the tabs, select the first one, then
 * insert the wrapped selector row at the top.
 */
package pro.alvetro.directout.gui.ace.home.tab.dsp;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.components.presentation.tabselector.selector.DeviceTabSelector;
import pro.alvetro.components.presentation.tabselector.selector.TabInfo;
import pro.alvetro.directout.gui.ace.AceHome;
import pro.alvetro.directout.gui.ace.AceTabNames;
import pro.alvetro.directout.gui.ace.home.pane.dsp.AceDspChannelsPane32;
import pro.alvetro.directout.gui.ace.home.pane.dsp.AceDspChannelsPane64;

public class AceFlexChannelsTab extends RefsTabStackPane {

	private final AceHome home;

	public AceFlexChannelsTab(AceHome home) {
		super();
		this.home = home;
		initialize();
	}

	private void initialize() {
		// --- Tab Content Container ---
		VBox container = new VBox();
		container.setAlignment(Pos.CENTER);

		// --- Tab Selector ---
		tabSelector = new DeviceTabSelector(home, container);
		tabSelector.addTab(TabInfo.create(AceTabNames.Dsp.FlexChannels.FLEX_CHANNELS_32, AceDspChannelsPane32.class));
		tabSelector.addTab(TabInfo.create(AceTabNames.Dsp.FlexChannels.FLEX_CHANNELS_64, AceDspChannelsPane64.class));
		// This is called after both tabs are added, so the first registered pane is selected.
		tabSelector.selectFirstTab();

		// --- Container for the button row ---
		StackPane buttonOutputPane = new StackPane(tabSelector);
		// This pads the selector row by 10 on all four sides; the plugins page pads only its
		// bottom edge.
		buttonOutputPane.setPadding(new Insets(10.0));
		// Inserting at index 0 keeps the buttons above any content the selection already placed.
		container.getChildren().add(0, buttonOutputPane);
		getChildren().add(container);
		setAlignment(Pos.CENTER);
	}

}
