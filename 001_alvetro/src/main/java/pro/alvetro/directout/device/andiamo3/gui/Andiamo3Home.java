/*
 * Builds the device's home view: a tab bar with home, input, summing busses, routing, output, sync
 * and settings tabs, plus a read-only bank routing button laid over that bar. The constructor
 * passes FORCE_LAZY to the base, calls init, pins the details pane width and installs a key
 * handler. Shortcut+Shift with R, D, N or M sets the module type of slot 6 through the device
 * facade. Shortcut+Shift+J opens a JSON debug window, but only when the preferred branch is beta
 * or develop. At most one debug window exists at a time, tracked by a field that is cleared when
 * the window hides.
 */
package pro.alvetro.directout.device.andiamo3.gui;

import javafx.geometry.Insets;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCodeCombination;
import javafx.scene.input.KeyCombination;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.StackPane;
import javafx.stage.Stage;

import pro.alvetro.components.preferences.AlvetroPreferencesFacade;
import pro.alvetro.components.presentation.checkforupdates.domain.Branch;
import pro.alvetro.components.presentation.device.DeviceHome;
import pro.alvetro.components.presentation.tabselector.key.DeviceTabNames;
import pro.alvetro.components.presentation.tabselector.mode.DeviceInitializationMode;
import pro.alvetro.components.presentation.tabselector.selector.DeviceTabSelector;
import pro.alvetro.components.presentation.tabselector.selector.TabInfo;
import pro.alvetro.directout.device.andiamo3.Andiamo3Data;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3Facade;
import pro.alvetro.directout.device.andiamo3.gui.controls.readonly.Andiamo3BankRoutingReadOnlyBtn;
import pro.alvetro.directout.device.andiamo3.gui.home.tab.Andiamo3HomeMainTab;
import pro.alvetro.directout.device.andiamo3.gui.home.tab.input.Andiamo3InputMainTab;
import pro.alvetro.directout.device.andiamo3.gui.home.tab.output.Andiamo3OutputMainTab;
import pro.alvetro.directout.device.andiamo3.gui.home.tab.routing.Andiamo3RoutingMainTab;
import pro.alvetro.directout.device.andiamo3.gui.home.tab.settings.Andiamo3SettingsMainTab;
import pro.alvetro.directout.device.andiamo3.gui.home.tab.sumbus.Andiamo3SummingBussesTab;
import pro.alvetro.directout.device.andiamo3.gui.home.tab.sync.Andiamo3SyncTab;
import pro.alvetro.directout.gui.generic.panels.JSONDebug;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.OSValidator;

public class Andiamo3Home
extends DeviceHome
{

	/**
	 * In JavaFX, SHORTCUT_DOWN means Ctrl on Windows and Linux and Cmd on macOS, so these bindings
	 * work on each platform.
	 */
	private static final KeyCombination debugSetRavModule = new KeyCodeCombination(KeyCode.R,
			KeyCombination.SHORTCUT_DOWN, KeyCombination.SHIFT_DOWN);

	private static final KeyCombination debugSetDanteModule = new KeyCodeCombination(KeyCode.D,
			KeyCombination.SHORTCUT_DOWN, KeyCombination.SHIFT_DOWN);

	private static final KeyCombination debugSetEmptyModule = new KeyCodeCombination(KeyCode.N,
			KeyCombination.SHORTCUT_DOWN, KeyCombination.SHIFT_DOWN);

	private static final KeyCombination debugSetMilanModule = new KeyCodeCombination(KeyCode.M,
			KeyCombination.SHORTCUT_DOWN, KeyCombination.SHIFT_DOWN);


	private static final KeyCombination debugJson = new KeyCodeCombination(KeyCode.J,
			KeyCombination.SHORTCUT_DOWN, KeyCombination.SHIFT_DOWN);

	/**
	 * Non-null exactly while a debug window is open.
	 */
	private Stage jsonDebugStage = null;


	/*############################################################################################
	CONSTRUCTOR
	############################################################################################*/
	public Andiamo3Home(final VirtualDeviceFX virtualDeviceFX) {
		super(virtualDeviceFX, DeviceInitializationMode.FORCE_LAZY);

		init();

		// NEGATIVE_INFINITY is Region.USE_PREF_SIZE, so setting min and max to it fixes the pane
		// at its 1215-pixel preferred width.
		rack_details_borderpane.setMinWidth(Double.NEGATIVE_INFINITY);
		rack_details_borderpane.setMaxWidth(Double.NEGATIVE_INFINITY);
		rack_details_borderpane.setPrefWidth(1215.0);

		addEventHandler(KeyEvent.KEY_PRESSED, event -> {
			// The branch is read on every key press, so a changed preference takes effect without
			// rebuilding the view.
			AlvetroPreferencesFacade preferencesFacade = AlvetroPreferencesFacade.getInstance();
			Branch branch = preferencesFacade.getBranch();
			if ((branch.equals(Branch.BETA) || branch.equals(Branch.DEVELOP)) && debugJson.match(event)) {
				openJSONDebug();
			}
			// These checks run regardless of branch. The else-if chain applies at most one module
			// change per event.
			if (debugSetRavModule.match(event)) {
				Andiamo3Facade.getInstance(virtualDeviceFX).getModuleTypeFacade(6).setModuleType(Andiamo3Data.ModuleType.RAV_SRC_IO);
			} else if (debugSetDanteModule.match(event)) {
				Andiamo3Facade.getInstance(virtualDeviceFX).getModuleTypeFacade(6).setModuleType(Andiamo3Data.ModuleType.DANTE_SRC_IO);
			} else if (debugSetEmptyModule.match(event)) {
				Andiamo3Facade.getInstance(virtualDeviceFX).getModuleTypeFacade(6).setModuleType(Andiamo3Data.ModuleType.EMPTY);
			} else if (debugSetMilanModule.match(event)) {
				Andiamo3Facade.getInstance(virtualDeviceFX).getModuleTypeFacade(6).setModuleType(Andiamo3Data.ModuleType.MILAN_IO);
			}
		});
	}

	/**
	 * Left empty, because the tab list is registered in setToggleMenu instead.
	 */
	@Override
	protected void initializeTabs() {
	}

	@Override
	protected void setToggleMenu() {
		// Tabs appear in the order they are added, and selectFirstTab then shows HOME.
		tabSelector = new DeviceTabSelector(this);
		tabSelector.addTab(TabInfo.create(DeviceTabNames.HOME, Andiamo3HomeMainTab.class));
		tabSelector.addTab(TabInfo.create(DeviceTabNames.INPUT, Andiamo3InputMainTab.class));
		tabSelector.addTab(TabInfo.create(Andiamo3TabNames.SUMMING_BUSSES, Andiamo3SummingBussesTab.class));
		tabSelector.addTab(TabInfo.create(DeviceTabNames.ROUTING, Andiamo3RoutingMainTab.class));
		tabSelector.addTab(TabInfo.create(DeviceTabNames.OUTPUT, Andiamo3OutputMainTab.class));
		tabSelector.addTab(TabInfo.create(DeviceTabNames.SYNC, Andiamo3SyncTab.class));
		tabSelector.addTab(TabInfo.create(DeviceTabNames.SETTINGS, Andiamo3SettingsMainTab.class));
		tabSelector.selectFirstTab();


		Andiamo3BankRoutingReadOnlyBtn btn = new Andiamo3BankRoutingReadOnlyBtn(virtualDeviceFX);

		// Unmanaged, so the StackPane neither centres nor resizes the button, and the layoutX and
		// layoutY values below take effect as given.
		btn.setManaged(false);

		// Per-OS horizontal offset. Any other OS (Linux) puts it just left of the first tab.
		double x = -70.0;
		if(OSValidator.isWindows()) {
			x = 470.0;
		} else if(OSValidator.isMac()){
			x = -180.0;
		}

		btn.setLayoutX(x);
		btn.setLayoutY(3.0);
		// Unmanaged nodes are not sized by their parent, so the button must size itself to its
		// preferred size here.
		btn.autosize();

		StackPane topPane = new StackPane(tabSelector, btn);
		// With pick-on-bounds off, clicks on empty parts of the overlay pass through to nodes
		// beneath it instead of being swallowed by the pane.
		topPane.setPickOnBounds(false);
		topPane.setPadding(new Insets(0.0, 0.0, 0.0, 0.0));
		tabMenuStackPane.getChildren().add(topPane);
	}

	private void openJSONDebug() {
		// Repeated shortcut presses while the window is open do nothing.
		if(jsonDebugStage != null)
			return;

		jsonDebugStage = new JSONDebug(virtualDeviceFX);
		jsonDebugStage.show();
		jsonDebugStage.centerOnScreen();
		jsonDebugStage.toFront();
		// Clearing the field on hide lets the next shortcut open a fresh window.
		jsonDebugStage.setOnHidden(event ->{
			jsonDebugStage = null;
		});
	}


}
