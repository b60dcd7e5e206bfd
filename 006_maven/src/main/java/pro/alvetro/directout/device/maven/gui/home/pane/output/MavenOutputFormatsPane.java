/*
 * Builds the output-format grid for a virtual device: a slots row, two MADI rows (rows 2 and 3)
 * and one network row (row 4). Each MADI row holds a format combo, a pair of frame-type combos
 * that swap on the legacy flag, a channel-count combo, a bit-transparency LED and an out-dark LED
 * with a shading overlay. Listeners on each MADI port's module status lock the format to high
 * speed for one module code. A listener on the network slot's module rebuilds row 4 through
 * moduleChanged. Loading the FXML calls initialize, which wires everything up.
 */
package pro.alvetro.directout.device.maven.gui.home.pane.output;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.value.ChangeListener;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.RowConstraints;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.components.presentation.util.devicecontrols.ReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.directout.device.maven.gui.MavenHome;
import pro.alvetro.directout.facade.BasicMadi2ModuleFacade;
import pro.alvetro.directout.facade.ProdigyMadi2SlotFacade;
import pro.alvetro.directout.facade.maven.MavenFacade;
import pro.alvetro.directout.facade.maven.MavenMadiFacade;
import pro.alvetro.directout.facade.maven.MavenNetworkFacade;
import pro.alvetro.directout.gui.maven.cmb.format.output.MavenMadiFrameTypeCmb;
import pro.alvetro.directout.gui.maven.cmb.format.output.MavenMadiLegacyFrameTypeCmb;
import pro.alvetro.directout.gui.maven.cmb.format.output.MavenMadiOUTChannelCountCmb;
import pro.alvetro.directout.gui.maven.home.pane.format.output.madi2src.MavenMadi2SrcButtonBox;
import pro.alvetro.directout.gui.maven.home.pane.format.output.madi2src.MavenMadi2SrcFormatBox;
import pro.alvetro.directout.gui.maven.home.pane.format.output.madi2src.MavenMadi2SrcFrameBox;
import pro.alvetro.directout.gui.maven.home.pane.format.output.madi2src.MavenMadi2SrcOUTChannelCountBox;
import pro.alvetro.directout.gui.maven.home.pane.format.output.madi2src.MavenMadi2SrcOutDarkBox;
import pro.alvetro.directout.gui.maven.home.pane.format.output.netbaseduo.MavenNetbaseDuoLabelsBox;
import pro.alvetro.directout.gui.maven.led.clock.src.MavenNetbaseDuoBitTransparentLed;
import pro.alvetro.directout.gui.maven.led.format.output.MavenMadiOutDarkLed;
import pro.alvetro.directout.gui.prodigy.formats.Format;
import pro.alvetro.directout.gui.prodigy.formats.ProdigyMadiFormatCmb;
import pro.alvetro.directout.gui.prodigy.formats.output.bittransparency.BitTransparencyOnOffLed;
import pro.alvetro.directout.gui.prodigy.formats.output.bittransparency.SlotsBitTransparencyOnOffLed;
import pro.alvetro.directout.utils.DirectoutBundle;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenOutputFormatsPane extends RefsTabStackPane {

	/**
	 * Each MADI row creates two separate Tooltip instances with this text, one for the format cell
	 * and one for the frame-type cell.
	 */
	private static final String USB_MADI_OUTPUT_FORMAT_TOOLTIP = "With USB.MADI, the Output Format must be set to High Speed / Native";
	/**
	 * Assigned before the FXML is loaded, because load() calls initialize(), which reads this
	 * field.
	 */
	private final VirtualDeviceFX virtualDeviceFX;
	@FXML
	private GridPane grid;
	/**
	 * Holds the weak listener wrappers, one for each MADI row.
	 */
	private List<InvalidationListener> madiModuleListeners;

	/**
	 * Uses the fx:root pattern. This pane is both the root and the controller, so the grid is
	 * injected and initialize() runs inside load(). Resource bundle keys in the layout resolve
	 * against the combined bundle. A load failure is logged and leaves the pane without its grid.
	 */
	public MavenOutputFormatsPane(MavenHome home) {

		virtualDeviceFX = home.getVirtualDeviceFX();
		FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/maven/OutputFormatsPane.fxml"));

		ResourceBundle bundle = DirectoutBundle.getAllBundlesAbove();

		fxmlLoader.setResources(bundle);
		fxmlLoader.setRoot(this);
		fxmlLoader.setController(this);

		try {
			fxmlLoader.load();
		} catch (Exception e) {
			LogManager.getLogger().error(e.getMessage(), e);
		}
	}

	@FXML
	private void initialize() {

		madiModuleListeners = new ArrayList<>();

		// Row 1 is the slots row: a label in column 1 and its bit-transparency LED in column 5.
		GridPaneUtilities.replaceNode(grid, new ReadOnlyButton(virtualDeviceFX, "SLOTS (AES3)", 140, 25), 1, 1);
		grid.add(new SlotsBitTransparencyOnOffLed(virtualDeviceFX), 5, 1);

		MavenFacade theFacade = MavenFacade.getInstance(virtualDeviceFX);

		final int START_ROW_MADI = 2;

		// MADI ports 0 and 1 map to rows 2 and 3. For example, madiIdx 1 gives row 3, the label
		// "MADI2" and the status key "madi2Module".
		for (int madiIdx = 0; madiIdx < 2; madiIdx++) {

			final int theRow = START_ROW_MADI + madiIdx;

			GridPaneUtilities.replaceNode(grid, new ReadOnlyButton(virtualDeviceFX, "MADI" + (madiIdx + 1), 140, 25), 1, theRow);

			ProdigyMadiFormatCmb madiFormatCmb = new ProdigyMadiFormatCmb(virtualDeviceFX, madiIdx, true);
			StackPane madiFormatPane = new StackPane(madiFormatCmb);

			GridPaneUtilities.replaceNode(grid, madiFormatPane, 2, theRow);

			MavenMadiFrameTypeCmb frameTypeCmb = new MavenMadiFrameTypeCmb(virtualDeviceFX, madiIdx);
			MavenMadiLegacyFrameTypeCmb legacyFrameTypeCmb = new MavenMadiLegacyFrameTypeCmb(virtualDeviceFX, madiIdx);

			// Both frame-type combos share one stack cell. The visible and managed bindings below
			// make sure only one of them, picked by the legacy flag, is shown and takes up layout
			// space.
			StackPane madiPane = new StackPane();
			Tooltip formatTooltip = new Tooltip(USB_MADI_OUTPUT_FORMAT_TOOLTIP);
			Tooltip frameTypeTooltip = new Tooltip(USB_MADI_OUTPUT_FORMAT_TOOLTIP);

			GridPaneUtilities.replaceNode(grid, madiPane, 3, theRow);
			madiPane.getChildren().setAll(frameTypeCmb, legacyFrameTypeCmb);

			MavenMadiFacade madiFacade = theFacade.getMadiFacade(madiIdx);
			ReadOnlyBooleanProperty legacy = madiFacade.legacyProperty();

			frameTypeCmb.visibleProperty().bind(legacy.not());
			frameTypeCmb.managedProperty().bind(legacy.not());
			legacyFrameTypeCmb.visibleProperty().bind(legacy);
			legacyFrameTypeCmb.managedProperty().bind(legacy);

			final int finalMadiIdx = madiIdx;
			PropertyFX moduleProperty = virtualDeviceFX.getStatusProperty("madi" + (madiIdx + 1) + "Module");

			// Reads the module code each time the status value changes. For code 47, it forces
			// HIGH_SPEED and FRAME_96K, disables all three combos and shows the tooltips. For any
			// other code, it re-enables the combos and removes the tooltips, but keeps whatever
			// selection they currently hold.
			InvalidationListener moduleListenerStrong = observable -> {
				Integer code = (Integer) moduleProperty.getValue(Integer.class);
				// USB.MADI module: format and frame type are forced and locked
				if (code == 47) {
					madiFormatCmb.getSelectionModel().select(Format.HIGH_SPEED);
					madiFormatCmb.setDisable(true);
					updateTooltip(madiFormatPane, formatTooltip, true);
					updateTooltip(madiPane, frameTypeTooltip, true);
					frameTypeCmb.getSelectionModel().select(MavenData.FrameType.FRAME_96K);
					frameTypeCmb.setDisable(true);
					legacyFrameTypeCmb.setDisable(true);
				} else {
					madiFormatCmb.setDisable(false);
					updateTooltip(madiFormatPane, formatTooltip, false);
					updateTooltip(madiPane, frameTypeTooltip, false);
					frameTypeCmb.setDisable(false);
					legacyFrameTypeCmb.setDisable(false);
				}
			};

			// The weak wrapper refers to the lambda only weakly, so the listener keeps firing only
			// while a strong reference to moduleListenerStrong exists elsewhere.
			storeStrongReference(moduleListenerStrong);
			WeakInvalidationListener moduleListenerWeak = new WeakInvalidationListener(moduleListenerStrong);
			moduleProperty.valueProperty().addListener(moduleListenerWeak);
			madiModuleListeners.add(moduleListenerWeak);
			// Runs the listener once so the current module state is applied at build time. The
			// lambda ignores its argument, so passing null is harmless.
			moduleListenerWeak.invalidated(null);

			grid.add(new MavenMadiOUTChannelCountCmb(virtualDeviceFX, madiIdx), 4, theRow);

			// The bit-transparency status key follows the port number, for example
			// "madi1OutputBitTransparent" for madiIdx 0.
			String bitTransparencyString = "madi" + (madiIdx + 1) + "OutputBitTransparent";

			grid.add(new BitTransparencyOnOffLed(virtualDeviceFX, bitTransparencyString), 5, theRow);

			MavenMadiOutDarkLed outDarkLed = new MavenMadiOutDarkLed(virtualDeviceFX, madiIdx);
			GridPaneUtilities.replaceNode(grid, new StackPane(outDarkLed), 6, theRow);

			// This overlay spans columns 1 to 5 and appears while the out-dark LED is selected. It
			// is mouse transparent, so it shades the controls without blocking input. The LED
			// itself sits in column 6, outside the span, so it stays unshaded.
			StackPane disable = new StackPane();
			disable.setStyle("-fx-background-color: -fx-transparent-background;");
			disable.setMouseTransparent(true);

			disable.visibleProperty().bind(outDarkLed.selectedProperty());

			grid.add(disable, 1, theRow, 5, 1);
		}

		// There is only network index 0, which maps to row 4 inside moduleChanged.
		for (int netIdx = 0; netIdx < 1; netIdx++) {
			MavenNetworkFacade networkFacade = theFacade.getNetworkFacade(netIdx);
			final int finalNetIdx = netIdx;
			// Switching from one standard module to another leaves the row as it is. Any change
			// that involves a non-standard module rebuilds row 4 for the new slot.
			ChangeListener<MavenData.SlotType> changeListener = (observable, oldSlot, newSlot) -> {
				MavenData.NetworkSlot oldModule = (MavenData.NetworkSlot) oldSlot;
				MavenData.NetworkSlot newModule = (MavenData.NetworkSlot) newSlot;
				if (oldModule.isStandard() && newModule.isStandard()) {
					return;
				}

				moduleChanged(finalNetIdx, newModule);
			};

			networkFacade.moduleProperty().addListener(changeListener);
			// Builds the network row once for the module that is present at startup.
			moduleChanged(netIdx, (MavenData.NetworkSlot) networkFacade.getModule());
		}
	}

	/**
	 * Removes the tooltip first, so the method can be called on every module change with either
	 * flag. Without this, a tooltip installed earlier would stay in place after it should be gone.
	 */
	private void updateTooltip(Node node, Tooltip tooltip, boolean install) {
		Tooltip.uninstall(node, tooltip);
		if (install) {
			Tooltip.install(node, tooltip);
		}
	}

	/**
	 * Rebuilds the grid row at 4 + netModuleNumber for the given slot type. There are three
	 * layouts: MADI netbase, netbase duo, and a plain fallback with one label and one LED. The
	 * row-constraint lookups need the FXML grid to declare constraints up to that row index.
	 */
	private void moduleChanged(final int netModuleNumber, final MavenData.NetworkSlot slot) {

		final int START_ROW_MADI = 2;
		final int START_ROW_NET = 4;

		int actualRow = START_ROW_NET + netModuleNumber;

		if (slot.isMadiNetbase()) {

			GridPaneUtilities.replaceNode(grid, new MavenMadi2SrcButtonBox(virtualDeviceFX, netModuleNumber, slot), 1, actualRow);
			GridPaneUtilities.replaceNode(grid, new MavenMadi2SrcFormatBox(virtualDeviceFX, netModuleNumber, slot), 2, actualRow);
			GridPaneUtilities.replaceNode(grid, new MavenMadi2SrcFrameBox(virtualDeviceFX, netModuleNumber, slot), 3, actualRow);

			GridPaneUtilities.replaceNode(grid, new MavenMadi2SrcOUTChannelCountBox(virtualDeviceFX, netModuleNumber, slot), 4, actualRow);

			VBox bitTransparencyBox = new VBox();
			bitTransparencyBox.setAlignment(Pos.CENTER);
			// Adds two stacked LEDs, or four when the slot is a MADI4 netbase. Each one reads
			// "network" + (netModuleNumber + 1) + "OutputBitTransparent", so for module 0 that is
			// "network1OutputBitTransparent". Vgrow gives each LED an equal share of the row
			// height.
			for (int slotIdx = 0; slotIdx < 2; slotIdx++) {
				BitTransparencyOnOffLed led = new BitTransparencyOnOffLed(virtualDeviceFX, "network" + (netModuleNumber + 1) + "OutputBitTransparent");
				StackPane stackPane = new StackPane(led);
				VBox.setVgrow(stackPane, Priority.ALWAYS);
				bitTransparencyBox.getChildren().add(stackPane);
			}

			if (slot.isMadi4Netbase()) {
				for (int slotIdx = 0; slotIdx < 2; slotIdx++) {
					BitTransparencyOnOffLed led = new BitTransparencyOnOffLed(virtualDeviceFX, "network" + (netModuleNumber + 1) + "OutputBitTransparent");
					StackPane stackPane = new StackPane(led);
					VBox.setVgrow(stackPane, Priority.ALWAYS);
					bitTransparencyBox.getChildren().add(stackPane);
				}
			}

			GridPaneUtilities.replaceNode(grid, bitTransparencyBox, 5, actualRow);

			MavenMadi2SrcOutDarkBox outDarkBox = new MavenMadi2SrcOutDarkBox(virtualDeviceFX, netModuleNumber, slot);
			GridPaneUtilities.replaceNode(grid, outDarkBox, 6, actualRow);

			MavenNetworkFacade netFacade = MavenFacade.getInstance(virtualDeviceFX).getNetworkFacade(netModuleNumber);
			BasicMadi2ModuleFacade moduleFacade = netFacade.getMadi2ModuleFacade();

			VBox outputDarkPanels = new VBox();
			outputDarkPanels.setMouseTransparent(true);
			outputDarkPanels.setAlignment(Pos.CENTER);

			// Adds one shading pane per MADI slot facade: slots 0 and 1, plus slots 2 and 3 on a
			// MADI4 netbase. Each pane is visible while its slot's outDark property is true. Vgrow
			// lines the panes up with the stacked controls.
			for (int slotIdx = 0; slotIdx < 2; slotIdx++) {
				ProdigyMadi2SlotFacade slotFacade = moduleFacade.getSlotFacade(slotIdx);

				StackPane disablePane = new StackPane();
				disablePane.visibleProperty().bind(slotFacade.outDarkProperty());
				disablePane.setStyle("-fx-background-color: -fx-transparent-background;");
				VBox.setVgrow(disablePane, Priority.ALWAYS);

				outputDarkPanels.getChildren().add(disablePane);
			}

			if (slot.isMadi4Netbase()) {
				for (int slotIdx = 0; slotIdx < 2; slotIdx++) {
					int actualSlot = slotIdx + 2;

					ProdigyMadi2SlotFacade slotFacade = moduleFacade.getSlotFacade(actualSlot);

					StackPane disablePane = new StackPane();
					disablePane.visibleProperty().bind(slotFacade.outDarkProperty());
					disablePane.setStyle("-fx-background-color: -fx-transparent-background;");
					VBox.setVgrow(disablePane, Priority.ALWAYS);

					outputDarkPanels.getChildren().add(disablePane);
				}
			}

			// The overlay spans columns 1 to 5 and is mouse transparent, so the controls under it
			// still take input.
			grid.add(outputDarkPanels, 1, actualRow, 5, 1);

			ObservableList<RowConstraints> rowConstraintsList = grid.getRowConstraints();
			RowConstraints rowConstraints = rowConstraintsList.get(actualRow);
			// -1 is USE_COMPUTED_SIZE, which lets the row grow to fit the stacked two or four
			// entries.
			rowConstraints.setPrefHeight(-1);

		} else if (slot.isNetbaseDuo()) {

			// In the duo layout, only columns 1 and 5 are replaced: a label box and two per-index
			// bit-transparency LEDs.
			GridPaneUtilities.replaceNode(grid, new MavenNetbaseDuoLabelsBox(virtualDeviceFX, netModuleNumber), 1, actualRow);

			VBox bitTransparencyBox = new VBox();
			bitTransparencyBox.setAlignment(Pos.CENTER);
			for (int idx = 0; idx < 2; idx++) {
				MavenNetbaseDuoBitTransparentLed led = new MavenNetbaseDuoBitTransparentLed(virtualDeviceFX, netModuleNumber, idx);
				StackPane stackPane = new StackPane(led);
				VBox.setVgrow(stackPane, Priority.ALWAYS);
				bitTransparencyBox.getChildren().add(stackPane);
			}

			GridPaneUtilities.replaceNode(grid, bitTransparencyBox, 5, actualRow);

			ObservableList<RowConstraints> rowConstraintsList = grid.getRowConstraints();
			RowConstraints rowConstraints = rowConstraintsList.get(actualRow);
			rowConstraints.setPrefHeight(-1);
		} else {

			// Clears all six columns before putting back the plain NETWORK label and its single
			// LED. The row height returns to a fixed 30.
			GridPaneUtilities.removeNode(grid, 1, actualRow);
			GridPaneUtilities.removeNode(grid, 2, actualRow);
			GridPaneUtilities.removeNode(grid, 3, actualRow);
			GridPaneUtilities.removeNode(grid, 4, actualRow);
			GridPaneUtilities.removeNode(grid, 5, actualRow);
			GridPaneUtilities.removeNode(grid, 6, actualRow);

			ObservableList<RowConstraints> rowConstraintsList = grid.getRowConstraints();
			RowConstraints rowConstraints = rowConstraintsList.get(actualRow);
			rowConstraints.setPrefHeight(30);

			GridPaneUtilities.replaceNode(grid, new ReadOnlyButton(virtualDeviceFX, "NETWORK" + (netModuleNumber + 1), 140, 25), 1, actualRow);

			BitTransparencyOnOffLed led = new BitTransparencyOnOffLed(virtualDeviceFX, "network" + (netModuleNumber + 1) + "OutputBitTransparent");
			grid.add(led, 5, actualRow);
		}
	}

}
