/*
 * Builds the input page as a centred column with a tab selector at the top that switches between a
 * status pane and a redundancy pane, showing the first tab at start.
 */
package pro.alvetro.directout.device.m1k2.gui.home;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.components.presentation.tabselector.selector.DeviceTabSelector;
import pro.alvetro.components.presentation.tabselector.selector.TabInfo;
import pro.alvetro.directout.device.m1k2.gui.M1k2TabNames;

public class M1k2InputMainTab extends TabStackPane {

	private final M1k2Home home;
	
	public M1k2InputMainTab(M1k2Home home) {
		this.home = home;
		// Runs after home is set, since the selector is created from it.
		initialize();
	}

	private void initialize() {
		var container = new VBox();
		container.setAlignment(Pos.CENTER);

		tabSelector = new DeviceTabSelector(home, container);

		tabSelector.addTab(TabInfo.create(M1k2TabNames.Input.STATUS, M1k2StatusPane.class));
		tabSelector.addTab(TabInfo.create(M1k2TabNames.Input.REDUNDANCY, M1k2RedundancyPane.class));
		tabSelector.selectFirstTab();

		var selectorPane = new StackPane(tabSelector);
		selectorPane.setPadding(new Insets(10));
		// Index 0 keeps the selector above anything the selector has already put into the
		// container.
		container.getChildren().add(0, selectorPane);
		getChildren().add(container);

		setAlignment(Pos.CENTER);
	}
}
