/*
 * Fills an FXML-loaded settings grid for two analog slots, four MADI slots and one network slot.
 * Each slot gets an input and an output name field, which fade to 0.35 opacity while that slot's
 * module is empty. The network slot also gets a type combo or a read-only button depending on
 * whether the device is virtual, a force-reboot button, an info pane shown only for RAV or MILAN
 * modules, and a reachability warning. The constructor makes this object both root and controller,
 * so FXML injects grid and warningGrid before it calls initialize. delete removes the module
 * listener that initialize registers.
 */
package pro.alvetro.directout.gui.ace.home.tab;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.binding.DoubleBinding;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.css.CSSHelper;
import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AceHwSlotFacade;
import pro.alvetro.directout.facade.ace.AceMadiFacade;
import pro.alvetro.directout.facade.ace.AceNetworkFacade;
import pro.alvetro.directout.facade.slotsnames.AceSlotNameFacade;
import pro.alvetro.directout.facade.slotsnames.AceSlotsNamesFacade;
import pro.alvetro.directout.gui.ace.AceHome;
import pro.alvetro.directout.gui.ace.controls.btn.settings.AceSlotReadOnlyBtn;
import pro.alvetro.directout.gui.ace.controls.cmb.setting.AceNetSlotTypeCmb;
import pro.alvetro.directout.gui.ace.controls.textfield.setting.AceSlotNameTextField;
import pro.alvetro.directout.gui.ace.home.pane.setting.AceNetInfoPane;
import pro.alvetro.directout.gui.prodigy.slots.ForceRebootNetworkSlot;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.utils.ThreadHelper;

public class AceSlotsSettingsTab extends RefsTabStackPane {
	public static final String WARNING_MESSAGE_RAV = "It looks like there's no communication with the network module.\nPlease check the firmware version.";

	/**
	 * Two analog slots take two rows each, so the first MADI row is 4.
	 */
	private static final int ROW_START_MADI = 4;
	/**
	 * Serves as the grid column of the network slot and as the first MADI index in the slot-name
	 * lists, which hold names 0-1 for analog and 2-5 for MADI.
	 */
	private static final int COL_START_NET = 2;

	private final VirtualDeviceFX virtualDeviceFX;

	@FXML
	private GridPane grid;
	@FXML
	private GridPane warningGrid;

	/**
	 * Holds the weak listeners that are attached to network module properties, indexed by network
	 * slot, so that delete can detach them.
	 */
	private List<InvalidationListener> netModuleListeners;

	public AceSlotsSettingsTab(AceHome home) {
		this.virtualDeviceFX = home.getVirtualDeviceFX();

		FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/ace/SettingsSlotsPane.fxml"));
		fxmlLoader.setController(this);
		fxmlLoader.setRoot(this);

		// If loading fails, the error is only logged and the pane stays empty.
		try {
			fxmlLoader.load();
		} catch (Exception e) {
			LogManager.getLogger().error(e.getMessage(), e);
		}
	}

	@FXML
	private void initialize() {
		final int DEFAULT_INDEX = 0;
		netModuleListeners = new ArrayList<>();

		AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
		AceSlotsNamesFacade slotsNamesFacade = AceSlotsNamesFacade.getInstance(virtualDeviceFX);
		ObservableList<AceSlotNameFacade> inputNames = slotsNamesFacade.getSlotNamesIn();
		ObservableList<AceSlotNameFacade> outputNames = slotsNamesFacade.getSlotNamesOut();

		// ------------- Analog -------------------------
		// ----------------------------------------------
		// each analog occupies 2 lines in the grid
		for (int slot = 0; slot < 2; slot++) {
			// For example, slot 0 uses row 0 and slot 1 uses row 2.
			int row = slot * 2;
			AceHwSlotFacade slotFacade = theFacade.getHwSlotFacade(slot);

			int slotNameIdx = DEFAULT_INDEX + slot;
			AceSlotNameFacade inFacade = inputNames.get(slotNameIdx);
			AceSlotNameFacade outFacade = outputNames.get(slotNameIdx);

			AceSlotNameTextField inNameField = new AceSlotNameTextField(virtualDeviceFX, inFacade);
			AceSlotNameTextField outNameField = new AceSlotNameTextField(virtualDeviceFX, outFacade);

			// The same binding drives both name fields, so input and output fade together when the
			// slot holds no module.
			BooleanBinding slotEmpty = Bindings.equal(slotFacade.moduleProperty(), AceData.IOSlot.EMPTY);
			DoubleBinding opacity = Bindings.when(slotEmpty).then(0.35d).otherwise(1.0d);
			inNameField.opacityProperty().bind(opacity);
			outNameField.opacityProperty().bind(opacity);

			HBox hBox = new HBox(inNameField, GUIHelper.createSpacingH(20), outNameField);
			hBox.setAlignment(Pos.CENTER_LEFT);

			BorderPane pane = (BorderPane) GridPaneUtilities.getNode(grid, 0, row);
			// An analog row without a BorderPane in column 0 is skipped silently. The MADI and
			// network code below throws instead.
			if (pane != null) {
				pane.setCenter(hBox);
			}
		}

		// ------------- MADI ---------------------------
		// ----------------------------------------------
		// each MADI occupies 2 lines in the grid
		for (int slot = 0; slot < 4; slot++) {
			// For example, slot 3 maps to row 3 * 2 + 4 = 10.
			int row = slot * 2 + ROW_START_MADI;
			AceMadiFacade slotFacade = theFacade.getMadiFacade(slot);

			int slotNameIdx = COL_START_NET + slot;
			AceSlotNameFacade inFacade = inputNames.get(slotNameIdx);
			AceSlotNameFacade outFacade = outputNames.get(slotNameIdx);

			AceSlotReadOnlyBtn slotBtn = new AceSlotReadOnlyBtn(slotFacade);
			slotBtn.setVisible(true);

			AceSlotNameTextField inNameField = new AceSlotNameTextField(virtualDeviceFX, inFacade);
			AceSlotNameTextField outNameField = new AceSlotNameTextField(virtualDeviceFX, outFacade);

			BooleanBinding slotEmpty = Bindings.equal(slotFacade.moduleProperty(), AceData.MADISlot.EMPTY);
			DoubleBinding opacity = Bindings.when(slotEmpty).then(0.35d).otherwise(1.0d);
			inNameField.opacityProperty().bind(opacity);
			outNameField.opacityProperty().bind(opacity);

			HBox hBox = new HBox(inNameField, GUIHelper.createSpacingH(20), outNameField);
			hBox.setAlignment(Pos.CENTER_LEFT);

			BorderPane pane = (BorderPane) GridPaneUtilities.getNode(grid, 0, row);
			// A missing pane fails here with a NullPointerException. The cast also requires the
			// pane's right node to be a StackPane.
			StackPane right = (StackPane) Objects.requireNonNull(pane).getRight();
			right.getChildren().setAll(new StackPane(slotBtn));

			Objects.requireNonNull(pane).setCenter(hBox);
		}

		// ------------- Network ------------------------
		// ----------------------------------------------
		int OFFSET_ROW_SETTINGS = 2;
		int netIdx = 0;
		AceNetworkFacade facade = theFacade.getNetworkFacade(netIdx);

		// The network name sits at index 6, after the two analog and four MADI names.
		int slotNameIdx = 6 + netIdx;
		AceSlotNameFacade inFacade = inputNames.get(slotNameIdx);
		AceSlotNameFacade outFacade = outputNames.get(slotNameIdx);

		// Both controls share one StackPane. Only the combo is visible for a virtual device, and
		// only the read-only button is visible otherwise.
		BooleanBinding deviceIsVirtual = Bindings.equal(virtualDeviceFX.stateProperty(), VirtualDevice.State.VIRTUAL);

		AceNetSlotTypeCmb slotCmb = new AceNetSlotTypeCmb(facade);
		slotCmb.visibleProperty().bind(deviceIsVirtual);

		AceSlotReadOnlyBtn slotBtn = new AceSlotReadOnlyBtn(facade);
		slotBtn.visibleProperty().bind(deviceIsVirtual.not());

		// The network slot uses column 2, row 0 of the grid.
		BorderPane pane = (BorderPane) GridPaneUtilities.getNode(grid, COL_START_NET, netIdx);
		StackPane right = (StackPane) Objects.requireNonNull(pane).getRight();
		right.getChildren().setAll(new StackPane(slotCmb, slotBtn));

		ReadOnlyObjectProperty<ASMData.SlotType> moduleProperty = facade.moduleProperty();

		AceSlotNameTextField inNameField = new AceSlotNameTextField(virtualDeviceFX, inFacade);
		AceSlotNameTextField outNameField = new AceSlotNameTextField(virtualDeviceFX, outFacade);

		BooleanBinding slotEmpty = Bindings.equal(moduleProperty, AceData.NetworkSlot.EMPTY);
		DoubleBinding opacity = Bindings.when(slotEmpty).then(0.35d).otherwise(1.0d);
		inNameField.opacityProperty().bind(opacity);
		outNameField.opacityProperty().bind(opacity);

		HBox hBox = new HBox(inNameField, GUIHelper.createSpacingH(20), outNameField);
		hBox.setAlignment(Pos.CENTER_LEFT);

		Objects.requireNonNull(pane).setCenter(hBox);

		// std "Force Reboot" button
		ForceRebootNetworkSlot stdForceRebootBtn = new ForceRebootNetworkSlot(virtualDeviceFX, netIdx + 1);
		stdForceRebootBtn.setVisible(true);

		// The button goes into the cell to the right of the network slot pane, at column 3, row 0.
		GridPaneUtilities.replaceNode(grid, stdForceRebootBtn, COL_START_NET + 1, netIdx);

		// show the network info pane only for RAV or MILAN modules
		final int finalNet = netIdx;
		int indexContentPane = COL_START_NET;

		// The work is moved to the FX thread because the change may arrive on another thread. The
		// cast requires the module to be an AceData.NetworkSlot. For RAV or MILAN, an info pane
		// spanning two columns is put at column 2, row 2. Otherwise, that cell is cleared.
		InvalidationListener moduleListenerStrong = observable -> ThreadHelper.moveToFXThread(() -> {
			AceData.NetworkSlot currentModule = (AceData.NetworkSlot) facade.getModule();

			if (currentModule.isRAV() || currentModule.isMILAN()) {
				GridPaneUtilities.replaceNode(grid, new AceNetInfoPane(virtualDeviceFX, finalNet), indexContentPane, finalNet + OFFSET_ROW_SETTINGS, 2, 1);
			} else {
				GridPaneUtilities.removeNode(grid, indexContentPane, finalNet + OFFSET_ROW_SETTINGS);
			}
		});
		// The property reaches the lambda only through the weak wrapper, so this reference keeps
		// it from being collected while the tab exists.
		storeStrongReference(moduleListenerStrong);

		WeakInvalidationListener moduleListenerWeak = new WeakInvalidationListener(moduleListenerStrong);
		netModuleListeners.add(moduleListenerWeak);

		facade.moduleProperty().addListener(moduleListenerWeak);
		// Running the listener once with null applies the current module at once, instead of
		// waiting for the first change.
		moduleListenerWeak.invalidated(null);


		// warning
		StackPane theWarningPane = (StackPane) GridPaneUtilities.getNode(warningGrid, COL_START_NET, netIdx + 1);
		// Without this warning cell only the warning setup is skipped, because the listener is
		// already registered.
		if (theWarningPane == null) {
			return;
		}

		theWarningPane.setTranslateY(3);

		AceNetworkFacade networkFacade = theFacade.getNetworkFacade(netIdx);
		// The warning shows exactly while the network module is flagged as unreachable.
		ReadOnlyBooleanWrapper needWarning = networkFacade.moduleNotReachableProperty();

		theWarningPane.visibleProperty().bind(needWarning);
		theWarningPane.setStyle("-fx-background-color: -fx-transparent-background;");

		// The pane's first child is expected to be the Label that shows the message.
		Label theLabel = (Label) theWarningPane.getChildren().get(0);
		theLabel.setText(WARNING_MESSAGE_RAV);
		theLabel.textFillProperty().bind(CSSHelper.getInstance().accentOrangeProperty());
	}

	@Override
	protected void delete() {
		// The parent's cleanup runs first, and then each listener is detached by the same index it
		// was stored under.
		super.delete();

		AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);

		// One pass, for network 0, matches the single listener added in initialize.
		for (int net = 0; net < 1; net++) {
			AceNetworkFacade facade = theFacade.getNetworkFacade(net);
			InvalidationListener toRemove = netModuleListeners.get(net);
			facade.moduleProperty().removeListener(toRemove);
		}

		netModuleListeners = null;
	}

}
