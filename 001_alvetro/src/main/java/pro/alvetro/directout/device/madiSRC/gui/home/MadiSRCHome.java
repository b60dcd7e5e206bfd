/*
 * Builds the MADI SRC device home page on top of DeviceHome: the constructor runs the base setup
 * and init(), then pins the width of the detail border pane. setToggleMenu fills a
 * DeviceTabSelector with six tabs, each given as a name key plus a tab class, and puts it into the
 * menu stack pane. initializeTabs only creates the snapshot tab instance ahead of time.
 */
package pro.alvetro.directout.device.madiSRC.gui.home;

import javafx.geometry.Insets;
import javafx.scene.layout.StackPane;

import pro.alvetro.components.presentation.device.DeviceHome;
import pro.alvetro.components.presentation.tabselector.key.DeviceTabNames;
import pro.alvetro.components.presentation.tabselector.selector.DeviceTabSelector;
import pro.alvetro.components.presentation.tabselector.selector.TabInfo;
import pro.alvetro.directout.device.madiSRC.gui.home.tabs.MadiSRCClockMainTab;
import pro.alvetro.directout.device.madiSRC.gui.home.tabs.MadiSRCHomeMainTab;
import pro.alvetro.directout.device.madiSRC.gui.home.tabs.MadiSRCInputMainTab;
import pro.alvetro.directout.device.madiSRC.gui.home.tabs.MadiSRCOutputMainTab;
import pro.alvetro.directout.device.madiSRC.gui.home.tabs.MadiSRCSettingsMainTab;
import pro.alvetro.directout.device.madiSRC.gui.home.tabs.MadiSRCSnapshotMainTab;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MadiSRCHome extends DeviceHome {

	public MadiSRCHome(VirtualDeviceFX virtualDevice) {
		super(virtualDevice);
		init();
		// setto io il size della pagina
		rack_details_borderpane.setMinWidth(Double.NEGATIVE_INFINITY);
		rack_details_borderpane.setMaxWidth(Double.NEGATIVE_INFINITY);
		// With min and max at Double.NEGATIVE_INFINITY (JavaFX's USE_PREF_SIZE), the border pane
		// stays exactly 952 wide: the 950 px level rows of the Input / Output tabs plus the content
		// pane's 1 px border on each side, so no scroll bar shows.
		rack_details_borderpane.setPrefWidth(952);
	}

	/**
	 * Only the snapshot tab is built eagerly and kept in the inherited snapshotMainTab field;
	 * every other tab is registered by class alone in setToggleMenu.
	 */
	protected void initializeTabs() {
		snapshotMainTab = new MadiSRCSnapshotMainTab(this);
	}

	protected void setToggleMenu() {
		tabSelector = new DeviceTabSelector(this);
		// HOME is added first, so it is the tab that selectFirstTab opens.
		tabSelector.addTab(TabInfo.create(DeviceTabNames.HOME, MadiSRCHomeMainTab.class));
		tabSelector.addTab(TabInfo.create(DeviceTabNames.INPUT, MadiSRCInputMainTab.class));
		tabSelector.addTab(TabInfo.create(DeviceTabNames.OUTPUT, MadiSRCOutputMainTab.class));
		tabSelector.addTab(TabInfo.create(DeviceTabNames.SYNC, MadiSRCClockMainTab.class));
		tabSelector.addTab(TabInfo.create(DeviceTabNames.SNAPSHOT, MadiSRCSnapshotMainTab.class));
		tabSelector.addTab(TabInfo.create(DeviceTabNames.SETTINGS, MadiSRCSettingsMainTab.class));
		// Selection runs only after all six tabs have been registered.
		tabSelector.selectFirstTab();
		StackPane stack_menu = new StackPane(tabSelector);
		// Zero insets leave no space around the selector inside its wrapper.
		stack_menu.setPadding(new Insets(0, 0, 0, 0));
		tabMenuStackPane.getChildren().add(stack_menu);
	}

}
