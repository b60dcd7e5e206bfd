/*
 * Builds the slots settings tab from FXML and then fills its grid in code. Each of the two MADI
 * slots and six network slots gets a slot-type control and a pair of in/out name fields that dim
 * while the slot is empty. The combo shows when the device is virtual, and a read-only button
 * shows otherwise. Each network slot also gets a force-reboot button, which is hidden for Netbase
 * Duo modules, an info pane that is rebuilt whenever its module changes, and a not-reachable
 * warning. The module listeners are attached weakly and kept in network order, so delete can
 * detach them.
 */
package pro.alvetro.directout.device.prodigyMX.gui.home.panes.settings;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.binding.DoubleBinding;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Pos;
import javafx.scene.Node;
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
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXMadiFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXNetworkFacade;
import pro.alvetro.directout.device.prodigyMX.gui.controls.cmb.ProdigyMXMadiSlotTypeCmb;
import pro.alvetro.directout.device.prodigyMX.gui.controls.cmb.ProdigyMXNetSlotTypeCmb;
import pro.alvetro.directout.device.prodigyMX.gui.controls.readonly.ProdigyMXNetworkSlotReadOnlyBtn;
import pro.alvetro.directout.device.prodigyMX.gui.controls.readonly.ProdigyMXSlotReadOnlyBtn;
import pro.alvetro.directout.device.prodigyMX.gui.home.ProdigyMXHome;
import pro.alvetro.directout.facade.slotsnames.ProdigySlotNameFacade;
import pro.alvetro.directout.facade.slotsnames.ProdigySlotsNamesFacade;
import pro.alvetro.directout.gui.prodigy.slots.ForceRebootNetworkSlot;
import pro.alvetro.directout.gui.prodigy.slots.ProdigySlotNameTextField;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.utils.ThreadHelper;

public class ProdigyMXSlotsSettingsPane extends RefsTabStackPane {

	/**
	 * Main layout grid from the FXML; the slot controls are looked up and replaced here by cell
	 * position.
	 */
	@FXML
	private GridPane grid;
	/**
	 * Overlay grid from the FXML whose StackPanes carry the per-network warning label, using the
	 * same row scheme as grid.
	 */
	@FXML
	private GridPane warningGrid;
	private final VirtualDeviceFX virtualDeviceFX;

	/**
	 * virtualDeviceFX is assigned before load because load calls initialize, which reads it; a
	 * load failure is only logged, which leaves the pane without its layout.
	 */
	public ProdigyMXSlotsSettingsPane(ProdigyMXHome home) {
		this.virtualDeviceFX = home.getVirtualDeviceFX();
		FXMLLoader fxmlLoader = new FXMLLoader(this.getClass().getClassLoader().getResource("layouts/prodigyMX/SettingsSlotsPane.fxml"));
		fxmlLoader.setController(this);
		fxmlLoader.setRoot(this);
		try {
			fxmlLoader.load();
		} catch (Exception e) {
			LogManager.getLogger().error(e.getMessage(), e);
		}
	}

	@FXML
	private void initialize() {
		netModuleListeners = new ArrayList<>();
		final ProdigyMXFacade prodigyMXFacade = ProdigyMXFacade.getInstance(this.virtualDeviceFX);
		ProdigySlotsNamesFacade slotsNamesFacade = ProdigySlotsNamesFacade.getInstance(this.virtualDeviceFX);
		// Slot name lists put the two MADI slots at indexes 8 and 9 and the six network slots at
		// 10 to 15.
		ObservableList<ProdigySlotNameFacade> inputNames = slotsNamesFacade.getSlotNamesIn();
		ObservableList<ProdigySlotNameFacade> outputNames = slotsNamesFacade.getSlotNamesOut();
		{
			// First MADI slot: its controls go into the BorderPane at grid cell (3, 0), whose
			// right side must be a StackPane.
			final ProdigyMXMadiFacade madiFacade = prodigyMXFacade.getMadiFacade(0);
			final ProdigySlotNameFacade inFacade = inputNames.get(8);
			final ProdigySlotNameFacade outFacade = outputNames.get(8);
			// The combo is bound to this binding and the button to its negation, so exactly one of
			// the two is visible; stacking them in one StackPane lets them share the slot's space.
			final BooleanBinding deviceIsVirtual = Bindings.equal(virtualDeviceFX.stateProperty(), VirtualDevice.State.VIRTUAL);
			final ProdigyMXMadiSlotTypeCmb slotCmb = new ProdigyMXMadiSlotTypeCmb(madiFacade);
			slotCmb.visibleProperty().bind(deviceIsVirtual);
			final ProdigyMXSlotReadOnlyBtn slotBtn = new ProdigyMXSlotReadOnlyBtn(madiFacade);
			slotBtn.visibleProperty().bind(deviceIsVirtual.not());
			BorderPane pane = (BorderPane) GridPaneUtilities.getNode(grid, 3, 0);
			// requireNonNull throws if the FXML has no node at that cell, instead of failing later
			// on a null pane.
			StackPane right = (StackPane) Objects.requireNonNull(pane).getRight();
			right.getChildren().setAll(new StackPane(slotCmb, slotBtn));
			final ProdigySlotNameTextField inNameField = new ProdigySlotNameTextField(this.virtualDeviceFX, inFacade);
			final ProdigySlotNameTextField outNameField = new ProdigySlotNameTextField(this.virtualDeviceFX, outFacade);
			// Opacity drops to 0.35 while the module reads EMPTY and returns to 1.0 otherwise;
			// only the look changes here, not whether the fields accept input.
			final BooleanBinding slotEmpty = Bindings.equal(madiFacade.moduleProperty(), ProdigyData.MADISlot.EMPTY);
			final DoubleBinding opacity = Bindings.when(slotEmpty).then(0.35).otherwise(1.0);
			inNameField.opacityProperty().bind(opacity);
			outNameField.opacityProperty().bind(opacity);
			HBox hBox = new HBox(inNameField, GUIHelper.createSpacingH(20), outNameField);
			hBox.setAlignment(Pos.CENTER_LEFT);
			Objects.requireNonNull(pane).setCenter(hBox);
		}
		{
			// Second MADI slot, built the same way but at grid cell (3, 2) with name index 9.
			final ProdigyMXMadiFacade madiFacade = prodigyMXFacade.getMadiFacade(1);
			final ProdigySlotNameFacade inFacade = inputNames.get(9);
			final ProdigySlotNameFacade outFacade = outputNames.get(9);
			final BooleanBinding deviceIsVirtual = Bindings.equal(virtualDeviceFX.stateProperty(), VirtualDevice.State.VIRTUAL);
			final ProdigyMXMadiSlotTypeCmb slotCmb = new ProdigyMXMadiSlotTypeCmb(madiFacade);
			slotCmb.visibleProperty().bind(deviceIsVirtual);
			final ProdigyMXSlotReadOnlyBtn slotBtn = new ProdigyMXSlotReadOnlyBtn(madiFacade);
			slotBtn.visibleProperty().bind(deviceIsVirtual.not());
			BorderPane pane = (BorderPane) GridPaneUtilities.getNode(grid, 3, 2);
			StackPane right = (StackPane) Objects.requireNonNull(pane).getRight();
			right.getChildren().setAll(new StackPane(slotCmb, slotBtn));
			final ProdigySlotNameTextField inNameField = new ProdigySlotNameTextField(this.virtualDeviceFX, inFacade);
			final ProdigySlotNameTextField outNameField = new ProdigySlotNameTextField(this.virtualDeviceFX, outFacade);
			final BooleanBinding slotEmpty = Bindings.equal(madiFacade.moduleProperty(), ProdigyData.MADISlot.EMPTY);
			final DoubleBinding opacity = Bindings.when(slotEmpty).then(0.35).otherwise(1.0);
			inNameField.opacityProperty().bind(opacity);
			outNameField.opacityProperty().bind(opacity);
			HBox hBox = new HBox(inNameField, GUIHelper.createSpacingH(20), outNameField);
			hBox.setAlignment(Pos.CENTER_LEFT);
			Objects.requireNonNull(pane).setCenter(hBox);
		}

		// Each network slot spans four rows: row n*4 holds the slot controls in column 0 and the
		// reboot button in column 1, row n*4+1 holds its warning in warningGrid, and row n*4+2
		// holds its info pane; for example, network 2 starts at row 8 and its info pane sits at
		// row 10.
		final int DISTANCE_ROW = 4;
		final int OFFSET_ROW_SETTINGS = 2;
		for (int netIdx = 0; netIdx < 6; netIdx++) {
			int row = (netIdx * DISTANCE_ROW);
			final ProdigyMXNetworkFacade netFacade = prodigyMXFacade.getNetworkFacade(netIdx);
			// Network names follow the two MADI entries: network 0 uses name index 10, and network
			// 5 uses 15.
			final int slotNameIdx = 10 + netIdx;
			final ProdigySlotNameFacade netInFacade = inputNames.get(slotNameIdx);
			final ProdigySlotNameFacade netOutFacade = outputNames.get(slotNameIdx);
			final BooleanBinding netDeviceIsVirtual = Bindings.equal(virtualDeviceFX.stateProperty(), VirtualDevice.State.VIRTUAL);
			final ProdigyMXNetSlotTypeCmb netSlotCmb = new ProdigyMXNetSlotTypeCmb(netFacade);
			netSlotCmb.visibleProperty().bind(netDeviceIsVirtual);
			final ProdigyMXNetworkSlotReadOnlyBtn netSlotBtn = new ProdigyMXNetworkSlotReadOnlyBtn(netFacade);
			netSlotBtn.visibleProperty().bind(netDeviceIsVirtual.not());
			BorderPane netPane = (BorderPane) GridPaneUtilities.getNode(grid, 0, row);
			final StackPane netRight = (StackPane) Objects.requireNonNull(netPane).getRight();
			netRight.getChildren().setAll(new StackPane(netSlotCmb, netSlotBtn));
			final ReadOnlyObjectProperty<ASMData.SlotType> moduleProperty = netFacade.moduleProperty();
			// Casts the module value to NetworkSlot, so this property must hold NetworkSlot
			// values; a null module would throw when the binding is evaluated.
			final BooleanBinding netIsNetbaseDuo = Bindings.createBooleanBinding(() -> {
				final ProdigyData.NetworkSlot currentSlot = (ProdigyData.NetworkSlot) moduleProperty.get();
				return currentSlot.isNetbaseDuo();
			}, moduleProperty);
			final ProdigySlotNameTextField netInNameField = new ProdigySlotNameTextField(this.virtualDeviceFX, netInFacade);
			final ProdigySlotNameTextField netOutNameField = new ProdigySlotNameTextField(this.virtualDeviceFX, netOutFacade);
			final BooleanBinding netSlotEmpty = Bindings.equal(moduleProperty, ProdigyData.NetworkSlot.EMPTY);
			final DoubleBinding netOpacity = Bindings.when(netSlotEmpty).then(0.35).otherwise(1.0);
			netInNameField.opacityProperty().bind(netOpacity);
			netOutNameField.opacityProperty().bind(netOpacity);
			HBox netHBox = new HBox(netInNameField, GUIHelper.createSpacingH(20), netOutNameField);
			netHBox.setAlignment(Pos.CENTER_LEFT);
			Objects.requireNonNull(netPane).setCenter(netHBox);
			// Receives netIdx + 1 rather than netIdx, and is hidden whenever the fitted module is
			// a Netbase Duo.
			final ForceRebootNetworkSlot stdForceRebootBtn = new ForceRebootNetworkSlot(this.virtualDeviceFX, netIdx + 1);
			stdForceRebootBtn.visibleProperty().bind(netIsNetbaseDuo.not());
			GridPaneUtilities.replaceNode(grid, stdForceRebootBtn, 1, row);

			// Effectively final copy of the loop index for the lambda below.
			final int finalNetIdx = netIdx;
			// Rebuilds the info pane under the slot on the FX thread: RAV, MILAN and MADI Netbase
			// modules get the network info pane, a Netbase Duo gets its own pane, and any other
			// module clears the cell, spanning two columns and one row.
			final InvalidationListener moduleListenerStrong = observable -> ThreadHelper.moveToFXThread(() -> {
				final ProdigyData.NetworkSlot currentModule = (ProdigyData.NetworkSlot) netFacade.getModule();
				if (currentModule.isRAV() || currentModule.isMILAN() || currentModule.isMadiNetbase()) {
					GridPaneUtilities.replaceNode(grid, new ProdigyMXNetInfoPane(this.virtualDeviceFX, finalNetIdx), 0, row + 2, 2, 1);
				} else if (currentModule.isNetbaseDuo()) {
					GridPaneUtilities.replaceNode(grid, new ProdigyMXNetbaseDuoInfoPane(virtualDeviceFX, finalNetIdx), 0, row + 2, 2, 1);
				} else {
					GridPaneUtilities.removeNode(grid, 0, row + 2);
				}
			});
			// The property sees only the weak wrapper, so without a strong reference held
			// elsewhere this listener could be garbage-collected and the info pane would stop
			// following module changes.
			storeStrongReference(moduleListenerStrong);
			WeakInvalidationListener moduleListenerWeak = new WeakInvalidationListener(moduleListenerStrong);
			// Added in loop order, so index n in the list is network n's listener, which delete
			// relies on.
			netModuleListeners.add(moduleListenerWeak);
			netFacade.moduleProperty().addListener(moduleListenerWeak);
			// One manual call so the info pane matches the current module at once, without waiting
			// for the first change; the listener ignores its argument.
			moduleListenerWeak.invalidated(null);

			// A missing warning cell returns null and is skipped.
			StackPane theWarningPane = (StackPane) GridPaneUtilities.getNode(warningGrid, 0, row + 1);
			if (theWarningPane != null) {
				theWarningPane.setTranslateY(3);
				ProdigyMXNetworkFacade networkFacade = ProdigyMXFacade.getInstance(this.virtualDeviceFX).getNetworkFacade(netIdx);
				ReadOnlyBooleanWrapper needWarning = networkFacade.moduleNotReachableProperty();
				// The warning is visible only while the module-not-reachable flag is true.
				theWarningPane.visibleProperty().bind(needWarning);
				theWarningPane.setStyle("-fx-background-color: -fx-transparent-background;");
				// Expects the pane's first child to be a Label from the FXML; its text colour
				// follows the shared accent-orange property.
				Label theLabel = (Label) theWarningPane.getChildren().get(0);
				theLabel.setText(WARNING_MESSAGE_RAV);
				theLabel.textFillProperty().bind(CSSHelper.getInstance().accentOrangeProperty());
			}
		}
	}

	/**
	 * Shared text for every network warning; the newline splits it across two lines in the label.
	 */
	public static final String WARNING_MESSAGE_RAV = "It looks like there's no communication with " +
			"the network module.\nPlease check the firmware version.";
	/**
	 * One weak module listener per network, in network order; it is set in initialize and cleared
	 * in delete.
	 */
	private List<InvalidationListener> netModuleListeners;

	@Override
	protected void delete() {
		super.delete();
		final ProdigyMXFacade theFacade = ProdigyMXFacade.getInstance(this.virtualDeviceFX);
		for (int net = 0; net < 6; net++) {
			final ProdigyMXNetworkFacade facade = theFacade.getNetworkFacade(net);
			final InvalidationListener toRemove = netModuleListeners.get(net);
			facade.moduleProperty().removeListener(toRemove);
		}
		netModuleListeners = null;
	}
}
