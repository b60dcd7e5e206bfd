/*
 * Builds the summing-bus tab of the Prodigy MC home: a device tab selector with a levels pane and
 * an assign pane, wrapped in a padded stack pane and centred in a VBox that becomes this pane's
 * child. Once the layout is in place, a license and version gate is attached with this pane as its
 * target, so the tab can be covered when the device's cored version or summing bus license rules
 * it out.
 */
package pro.alvetro.directout.device.prodigyMC.gui.home.tabs;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.components.presentation.tabselector.selector.DeviceTabSelector;
import pro.alvetro.components.presentation.tabselector.selector.TabInfo;
import pro.alvetro.directout.device.prodigyMC.gui.home.ProdigyMCHome;
import pro.alvetro.directout.device.prodigyMC.gui.home.panes.dsp.sumbus.ProdigyMCDspBusAssignPane;
import pro.alvetro.directout.device.prodigyMC.gui.home.panes.dsp.sumbus.ProdigyMCDspBusLevelsPane;
import pro.alvetro.directout.facade.licenses.ASMLicensesFacade;
import pro.alvetro.directout.facade.licenses.ProdigyMCLicensesFacade;
import pro.alvetro.directout.gui.prodigy.ProdigyTabNames;
import pro.alvetro.directout.gui.prodigy.disable.DisablePaneLicenseCored;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMCBusMainTab extends TabStackPane {
	private final ProdigyMCHome home;
	private final VirtualDeviceFX virtualDeviceFX;
	private DisablePaneLicenseCored disablePaneLicenseCored;

	public ProdigyMCBusMainTab(ProdigyMCHome home) {
		this.home = home;
		virtualDeviceFX = home.getVirtualDeviceFX();

		init();
	}

	private void init() {
		VBox container = new VBox();
		this.setPadding(new Insets(0, 0, 15, 0));
		container.setAlignment(Pos.CENTER);

		tabSelector = new DeviceTabSelector(home, container);

		tabSelector.addTab(TabInfo.create(ProdigyTabNames.Dsp.SummingBusses.LEVELS, ProdigyMCDspBusLevelsPane.class));
		tabSelector.addTab(TabInfo.create(ProdigyTabNames.Dsp.SummingBusses.ASSIGN, ProdigyMCDspBusAssignPane.class));

		// Selection runs only after both tabs are added, so the levels pane is the one shown
		// first.
		tabSelector.selectFirstTab();

		StackPane bottomOutputPane = new StackPane(tabSelector);
		bottomOutputPane.setPadding(new Insets(10));
		// Index 0 keeps the selector row above any children the container already holds.
		container.getChildren().add(0, bottomOutputPane);

		getChildren().add(container);
		this.setAlignment(Pos.CENTER);

		// Disabled for cored versions before v2.2 or without a summing bus license
		ASMLicensesFacade licensesFacade = ProdigyMCLicensesFacade.getInstance(virtualDeviceFX);
		// The pattern lists the cored versions treated as too old: v1.9.3 or v2.1.0 fit one of its
		// alternatives, while v2.2.0 fits none. The gate also watches the license_sum_bus validity
		// and the demo mode property.
		disablePaneLicenseCored = new DisablePaneLicenseCored(virtualDeviceFX, "(v0\\.\\d+\\.\\d+)|(v1\\.\\d+\\.\\d+)|(v2\\.[0-1]\\.\\d+)", licensesFacade.licenseValidProperty("license_sum_bus"),
				licensesFacade.demoModeProperty(), this, "Summing Busses require System Build 28 (or later) and a valid license.\nUpdates available at www.updates.example", false);

	}
}
