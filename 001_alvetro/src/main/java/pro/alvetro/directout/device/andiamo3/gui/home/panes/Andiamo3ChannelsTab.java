/*
 * Tab pane that stacks a tab selector above one fader panel and lays a translucent disable overlay
 * over both. The fader panel is for input or output, as chosen by the MultiselectionType.
 * Subclasses call init with their tab configurations, which are keyed by lower-cased text.
 * changeChannels looks one up by that key without regard to case, rebuilds the selector's tabs
 * from it and reselects the last chosen index. delete disposes the fader panel and every
 * multiselection gathered by init.
 */
package pro.alvetro.directout.device.andiamo3.gui.home.panes;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javafx.geometry.Insets;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.multiselection.Multiselection;
import pro.alvetro.components.presentation.multiselection.MultiselectionType;
import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.components.presentation.tabselector.selector.DeviceTabSelector;
import pro.alvetro.directout.device.andiamo3.gui.Andiamo3Home;
import pro.alvetro.directout.device.andiamo3.gui.Andiamo3TabConfiguration;
import pro.alvetro.directout.device.andiamo3.gui.home.panes.input.Andiamo3InputFaderPanel;
import pro.alvetro.directout.device.andiamo3.gui.home.panes.output.Andiamo3OutputFaderPanel;
import pro.alvetro.domain.utils.ArraysUtils;

public class Andiamo3ChannelsTab extends RefsTabStackPane {

	public final static String KEY_ANALOG = "Analog";
	public final static String KEY_MADI_1 = "Madi1";
	public final static String KEY_MADI_2 = "Madi2";
	public final static String KEY_NET = "Network";

	private final Map<String, Andiamo3TabConfiguration> tabs;
	private Andiamo3FaderPanel faderPanel;
	private Multiselection[] multiselections;
	private StackPane disablePane;

	public StackPane getDisablePane() {
		return disablePane;
	}

	public Andiamo3ChannelsTab(Andiamo3Home home, MultiselectionType type) {
		tabSelector = new DeviceTabSelector(home);
		// Only INPUT and OUTPUT assign faderPanel.
		switch (type) {
		case INPUT:
			faderPanel = new Andiamo3InputFaderPanel(home);
			break;
		case OUTPUT:
			faderPanel = new Andiamo3OutputFaderPanel(home);
			break;
		}
		tabs = new HashMap<>();
		initDisablePane();
		var buttonPane = new StackPane(tabSelector);
		buttonPane.setPadding(new Insets(10));
		var  vBox = new VBox(buttonPane, faderPanel);
		// The overlay is added after the VBox, so when shown it is drawn on top of the selector
		// and faders.
		getChildren().setAll(vBox, disablePane);
	}

	private void initDisablePane() {
		disablePane = new StackPane();
		disablePane.setStyle("-fx-background-color: -fx-more-transparent-background;");
		// Bound to this pane's size so the overlay covers the whole tab; it starts hidden and
		// mouse-transparent.
		disablePane.prefWidthProperty().bind(widthProperty());
		disablePane.prefHeightProperty().bind(heightProperty());
		disablePane.setVisible(false);
		disablePane.setMouseTransparent(true);
	}

	protected void init(Andiamo3TabConfiguration... tabConfigurations) {
		// Reset to empty so a second init replaces the collected multiselections; the tabs map is
		// not cleared, and a repeated key overwrites the earlier configuration.
		multiselections = new Multiselection[0];
		for (var tabConfiguration : tabConfigurations) {
			tabs.put(tabConfiguration.getText().toLowerCase(Locale.ROOT), tabConfiguration);
			multiselections = ArraysUtils.append(multiselections, tabConfiguration.getMultiselections());
		}
	}

	public Andiamo3FaderPanel getFaderPanel() {
		return faderPanel;
	}

	public Multiselection[] getMultiselections() {
		return multiselections;
	}


	/**
	 * Drops any binding on the overlay's visibility and hides it, so a new channel set starts with
	 * the overlay off.
	 */
	public void changeBindings() {
		disablePane.visibleProperty().unbind();
		disablePane.setVisible(false);
	}

	public void changeChannels(String type) {
		changeBindings();
		// Lower-casing both here and in init makes "MADI1" and "Madi1" find the same entry; a type
		// never registered gives a null configuration.
		var configuration = tabs.get(type.toLowerCase(Locale.ROOT));		
		tabSelector.dispose();
		tabSelector.addAllTabs(configuration.getTabs());
		tabSelector.selectTabFromIndex(configuration.getLastSelected());
	}

	@Override
	protected void delete() {
		super.delete();
		faderPanel.dispose();
		for (var multiselection : multiselections) {
			multiselection.dispose();
		}
	}
}
