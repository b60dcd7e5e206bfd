/*
 * Builds the editor for a device's sync trigger: combo boxes for sync source, submodule and mode,
 * plus a status LED, placed in column 1, rows 0 to 3, of the inherited grid. initWithDevice builds
 * the controls once, using the device's facade for the source list. loadTrigger fills them from a
 * stored configuration map, and getConfiguration reads them back into a map with the same keys
 * plus an "obj" string. The mode combo's action handler is the only code that sets the label text
 * and chooses which text binding drives the LED, so construction and loading both run it after the
 * mode changes.
 */
package pro.alvetro.directout.gui.maven.home.pane.setting.automator.configuration.trigger;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.StringBinding;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.util.StringConverter;

import pro.alvetro.components.presentation.stagecomponent.led.interactive.OnOffLed;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.gui.maven.cmb.setting.automator.MavenConfiguratorSyncSourceCmb;
import pro.alvetro.directout.gui.prodigy.settings.automator.AutomatorFacade;
import pro.alvetro.directout.gui.prodigy.settings.automator.combobox.ConfiguratorSubModuleCmb;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.Configurator;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.trigger.TriggerRebuilder;
import pro.alvetro.directout.gui.prodigy.settings.automator.util.IncompleteConfigurationException;
import pro.alvetro.directout.gui.prodigy.settings.automator.util.TriggerFX;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenSyncTriggerConfigurator extends Configurator implements TriggerRebuilder {

	/**
	 * Injected from the FXML layout; its text follows the selected mode and is set only in the
	 * mode combo's handler.
	 */
	@FXML
	protected Label statusLabel;

	private ComboBox<AutomatorFacade.SyncTriggerMode> modeCmb;
	private OnOffLed statusLed;
	/**
	 * Its items are the sync sources the device facade reports as available, so loadTrigger
	 * rejects a stored source that this device does not offer.
	 */
	private MavenConfiguratorSyncSourceCmb syncSourceCmb;
	private ConfiguratorSubModuleCmb subModuleCmb;

	public MavenSyncTriggerConfigurator(VirtualDeviceFX virtualDeviceFX) {
		// The superclass receives only the layout name; initWithDevice runs after it because it
		// replaces nodes in the inherited grid.
		super("SyncTriggerConfigurator.fxml");
		initWithDevice(virtualDeviceFX);
	}

	@Override
	protected void initialize() {

	}

	private void initWithDevice(VirtualDeviceFX virtualDeviceFX) {
		syncSourceCmb = new MavenConfiguratorSyncSourceCmb();
		BasicMavenFacade facade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
		MavenData.SyncSource[] availableSyncSources = facade.getAvailableSyncSources();
		ObservableList<MavenData.SyncSource> items = FXCollections.observableArrayList(availableSyncSources);
		syncSourceCmb.setItems(items);
		GridPaneUtilities.replaceNode(grid, syncSourceCmb, 1, 0);

		subModuleCmb = new ConfiguratorSubModuleCmb();
		subModuleCmb.setItems(getSubModuleItems());
		subModuleCmb.getSelectionModel().selectFirst();
		// The submodule choice applies only to network sources: it is disabled while no source is
		// selected or the selected source is not a network source, and it is re-evaluated on each
		// selection change.
		subModuleCmb.disableProperty().bind(Bindings.createBooleanBinding(() -> {
			MavenData.SyncSource selectedItem = syncSourceCmb.getSelectionModel().getSelectedItem();
			if (selectedItem == null) {
				return true;
			} else {
				return !selectedItem.isNetwork();
			}
		}, syncSourceCmb.getSelectionModel().selectedItemProperty()));
		GridPaneUtilities.replaceNode(grid, subModuleCmb, 1, 1);

		modeCmb = new ComboBox<>();
		GUIHelper.setPrefWidth(modeCmb, 225);
		GridPaneUtilities.replaceNode(grid, modeCmb, 1, 2);
		modeCmb.setItems(FXCollections.observableArrayList(AutomatorFacade.SyncTriggerMode.values()));
		// Shows each mode by its description.
		modeCmb.setConverter(new StringConverter<AutomatorFacade.SyncTriggerMode>() {
			@Override
			public String toString(AutomatorFacade.SyncTriggerMode object) {
				return object.getDescription();
			}

			@Override
			public AutomatorFacade.SyncTriggerMode fromString(String string) {
				return null;
			}
		});
		modeCmb.getSelectionModel().selectFirst();

		// status
		statusLed = new OnOffLed(225, 25);
		// The standard text listener is removed so that the LED text comes only from the
		// mode-specific bindings below.
		statusLed.removeStandardTextListener();
		statusLed.setShowText(true);
		GridPaneUtilities.replaceNode(grid, statusLed, 1, 3);

		// Both bindings follow the LED's on state: a lit LED reads Sync in SYNC mode and Lock in
		// LOCK mode, otherwise No Sync or No Lock.
		StringBinding syncTextBinding = Bindings.when(statusLed.selectedProperty()).then("Sync").otherwise("No Sync");
		StringBinding lockTextBinding = Bindings.when(statusLed.selectedProperty()).then("Lock").otherwise("No Lock");

		modeCmb.setOnAction(event -> {
			// Unbinding first detaches the previous mode's text binding before the newly selected
			// mode's binding is attached.
			statusLed.getText().textProperty().unbind();
			AutomatorFacade.SyncTriggerMode selectedItem = modeCmb.getSelectionModel().getSelectedItem();
			switch (selectedItem) {
				case SYNC -> {
					statusLabel.setText("Sync");
					statusLed.getText().textProperty().bind(syncTextBinding);
				}
				case LOCK -> {
					statusLabel.setText("Lock");
					statusLed.getText().textProperty().bind(lockTextBinding);
				}
			}
		});
		// Runs the handler once with no event so that the label and LED text match the preselected
		// first mode before any user action.
		modeCmb.getOnAction().handle(null);
	}

	@Override
	public void loadTrigger(TriggerFX triggerFX) throws IncompleteConfigurationException {
		// Restores the fields in the order source, submodule, mode, status. A missing code, or a
		// source or submodule not among its combo's items, stops with
		// IncompleteConfigurationException and leaves the fields already set as they are.
		Map<String, Object> configuration = triggerFX.getConfiguration();
		Integer syncSourceCode = (Integer) configuration.get("syncSource");
		if (syncSourceCode == null) {
			throw new IncompleteConfigurationException();
		}
		MavenData.SyncSource fromCode = MavenData.SyncSource.getFromCode(syncSourceCode);
		ObservableList<MavenData.SyncSource> syncSourceItems = syncSourceCmb.getItems();
		if (!syncSourceItems.contains(fromCode)) {
			throw new IncompleteConfigurationException();
		}
		syncSourceCmb.setSelectedSource(fromCode);

		Integer subModuleCode = (Integer) configuration.get("syncSubModule");
		if (subModuleCode == null) {
			throw new IncompleteConfigurationException();
		}
		AutomatorFacade.SubModule subModule = AutomatorFacade.SubModule.getFromCode(subModuleCode);
		if (!subModuleCmb.getItems().contains(subModule)) {
			throw new IncompleteConfigurationException();
		}
		subModuleCmb.setSelectedSubModule(subModule);

		Integer modeCode = (Integer) configuration.get("syncMode");
		if (modeCode == null) {
			throw new IncompleteConfigurationException();
		}
		AutomatorFacade.SyncTriggerMode mode = AutomatorFacade.SyncTriggerMode.fromCode(modeCode);
		modeCmb.getSelectionModel().select(mode);
		// Re-applies the label and LED text binding for the loaded mode before the status is set,
		// so the LED then shows the text for that mode.
		modeCmb.getOnAction().handle(null);

		// Becomes the LED's on state, which the active binding turns into text such as Lock or No
		// Lock.
		boolean status = (boolean) configuration.get("value");
		statusLed.setSelected(status);
	}

	@Override
	public Map<String, Object> getConfiguration() {
		// Returns null after highlighting the combo when no source or no submodule is selected.
		// Otherwise it returns the syncSource, syncSubModule and syncMode codes, the LED state
		// under value, and obj.
		clearHighlights(syncSourceCmb);
		HashMap<String, Object> map = new HashMap<>();
		MavenData.SyncSource syncSource = syncSourceCmb.getSelectedSource();
		if (syncSource == null) {
			highlightError(syncSourceCmb, true);
			return null;
		}
		int code = syncSource.getCode();
		map.put("syncSource", code);

		AutomatorFacade.SubModule subModule = subModuleCmb.getSelectedSubModule();
		if (subModule == null) {
			highlightError(subModuleCmb, true);
			return null;
		}
		int subModuleCode = subModule.getCode();
		map.put("syncSubModule", subModuleCode);

		AutomatorFacade.SyncTriggerMode mode = modeCmb.getSelectionModel().getSelectedItem();
		final int modeCode = mode.getCode();
		map.put("syncMode", modeCode);

		boolean status = statusLed.isSelected();
		map.put("value", status);

		// obj is a JSON-style array of "status", the source kind, the index within that kind, and
		// sync or lock. For example, a source whose code is MADI1's code plus 1, in LOCK mode,
		// gives ["status","madi",1,"lock"]. WCK1 always has index 0, and a source that is neither
		// MADI, network nor WCK1 yields ["status",].
		boolean syncSourceIsMadi = syncSource.isMadi();
		boolean syncSourceIsNetwork = syncSource.isNetwork();
		boolean syncSourceIsWCK = Objects.equals(syncSource, MavenData.SyncSource.WCK1);
		StringBuilder obj = new StringBuilder();
		obj.append("[").append("\"").append("status").append("\"").append(",");
		if (syncSourceIsMadi) {
			obj.append("\"").append("madi").append("\"").append(",");
			int idx = code - MavenData.SyncSource.MADI1.getCode();
			obj.append(idx).append(",");
			if (Objects.equals(mode, AutomatorFacade.SyncTriggerMode.SYNC)) {
				obj.append("\"").append("sync").append("\"");
			} else {
				obj.append("\"").append("lock").append("\"");
			}
		} else if (syncSourceIsNetwork) {
			obj.append("\"").append("net").append("\"").append(",");
			// The network index is counted from NETWORK1's code, just as the MADI index is counted
			// from MADI1's.
			int idx = code - MavenData.SyncSource.NETWORK1.getCode();
			obj.append(idx).append(",");
			if (Objects.equals(mode, AutomatorFacade.SyncTriggerMode.SYNC)) {
				obj.append("\"").append("sync").append("\"");
			} else {
				obj.append("\"").append("lock").append("\"");
			}
		} else if (syncSourceIsWCK) {
			obj.append("\"").append("wck").append("\"").append(",");
			obj.append(0).append(",");
			if (Objects.equals(mode, AutomatorFacade.SyncTriggerMode.SYNC)) {
				obj.append("\"").append("sync").append("\"");
			} else {
				obj.append("\"").append("lock").append("\"");
			}
		}

		obj.append("]");
		map.put("obj", obj.toString());
		return map;
	}

	/**
	 * Five entries: the full module, then MADI slots 1 to 4. initWithDevice preselects the first,
	 * and loadTrigger rejects any submodule code outside this list.
	 */
	protected ObservableList<AutomatorFacade.SubModule> getSubModuleItems() {
		return FXCollections.observableArrayList(
		 AutomatorFacade.SubModule.FULL_MODULE, AutomatorFacade.SubModule.MADI_SLOT_1, AutomatorFacade.SubModule.MADI_SLOT_2,
		 AutomatorFacade.SubModule.MADI_SLOT_3, AutomatorFacade.SubModule.MADI_SLOT_4);
	}

	/**
	 * Returns a fixed list of two MADI, two network and two WCK sources from ProdigyData.
	 */
	protected ObservableList<ProdigyData.SyncSource> getSourceItems() {
		return FXCollections.observableList(Arrays.asList(
		 ProdigyData.SyncSource.MADI1, ProdigyData.SyncSource.MADI2,
		 ProdigyData.SyncSource.NETWORK1, ProdigyData.SyncSource.NETWORK2,
		 ProdigyData.SyncSource.WCK1, ProdigyData.SyncSource.WCK2
		));
	}
}
