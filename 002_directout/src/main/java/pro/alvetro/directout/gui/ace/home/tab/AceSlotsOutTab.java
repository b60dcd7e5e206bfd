/*
 * Builds a centred tab pane for slot outputs. A device tab selector gets a single tab that refers
 * to the output fader panel class, and that tab is selected straight away. The selector is created
 * with both the home and the container it sits in, and it is then wrapped in a padded pane placed
 * at the top of that container.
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
import pro.alvetro.directout.gui.ace.home.pane.output.AceSlotsOutputFaderPanel;

public class AceSlotsOutTab extends TabStackPane {
	private final AceHome home;

	public AceSlotsOutTab(AceHome home) {
		this.home = home;
		initialize();
	}

	private void initialize() {
		VBox container = new VBox();

		// setup main pane
		setPadding(new Insets(0, 0, 0, 0));
		container.setAlignment(Pos.CENTER);

		// setup tab selector
		// ------------------
		tabSelector = new DeviceTabSelector(home, container);
		tabSelector.addTab(TabInfo.create(AceTabNames.InputOutput.Slots.SLOTS_1_2, AceSlotsOutputFaderPanel.class));
		tabSelector.selectFirstTab();
		// ------------------

		// setup single tab
		StackPane buttonOutputPane = new StackPane(tabSelector);
		buttonOutputPane.setPadding(new Insets(10));
		// Index 0 places the selector pane first in the container, above any nodes the container
		// already holds.
		container.getChildren().add(0, buttonOutputPane);

		// add all stuff to main pane
		getChildren().addAll(container);
		setAlignment(Pos.CENTER);
	}

}
