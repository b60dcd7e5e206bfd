/*
 * Loads the output formats grid from FXML and fills it in initialize(). Cells are addressed as
 * (column, row): rows 1 to 4 are slots, MADI1, MADI2 and network; columns 1 to 6 are name, format,
 * frame type, channel count, bit transparency and output dark. The MADI module status listeners
 * lock format and frame type while the module code is 47. The network module listener calls
 * moduleChanged, which rebuilds row 4 for the kind of module fitted. The listeners are registered
 * through weak wrappers, and each lambda is also handed to storeStrongReference.
 */
package pro.alvetro.directout.device.prodigyMC.gui.home.panes.output;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.WeakChangeListener;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.RowConstraints;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.components.presentation.util.devicecontrols.ReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.device.prodigyMC.facade.dsp.ProdigyMCDspFacade;
import pro.alvetro.directout.device.prodigyMC.gui.controls.clock.src.led.ProdigyMCNetbaseDuoBitTransparentLed;
import pro.alvetro.directout.device.prodigyMC.gui.controls.output.ProdigyMCMadi2SrcFormatBox;
import pro.alvetro.directout.device.prodigyMC.gui.controls.output.ProdigyMCMadi2SrcFrameBox;
import pro.alvetro.directout.device.prodigyMC.gui.controls.output.ProdigyMCMadi2SrcOUTChannelCountBox;
import pro.alvetro.directout.device.prodigyMC.gui.controls.output.ProdigyMCMadi2SrcOutDarkBox;
import pro.alvetro.directout.device.prodigyMC.gui.home.ProdigyMCHome;
import pro.alvetro.directout.gui.prodigy.formats.Format;
import pro.alvetro.directout.gui.prodigy.formats.ProdigyMadiFormatCmb;
import pro.alvetro.directout.gui.prodigy.formats.output.Madi1OUTChannelCountCmb;
import pro.alvetro.directout.gui.prodigy.formats.output.Madi2OUTChannelCountCmb;
import pro.alvetro.directout.gui.prodigy.formats.output.MadiOutDarkOnOffLed;
import pro.alvetro.directout.gui.prodigy.formats.output.ProdigyMadiFrameTypeCmb;
import pro.alvetro.directout.gui.prodigy.formats.output.ProdigyMadiLegacyFrameTypeCmb;
import pro.alvetro.directout.gui.prodigy.formats.output.bittransparency.Madi1BitTransparencyOnOffLed;
import pro.alvetro.directout.gui.prodigy.formats.output.bittransparency.Madi2BitTransparencyOnOffLed;
import pro.alvetro.directout.gui.prodigy.formats.output.bittransparency.Network1BitTransparencyOnOffLed;
import pro.alvetro.directout.gui.prodigy.formats.output.bittransparency.SlotsBitTransparencyOnOffLed;
import pro.alvetro.directout.gui.prodigy.formats.output.madi2src.Madi2SrcButtonBox;
import pro.alvetro.directout.gui.prodigy.formats.output.madi2src.ProdigyNetbaseDuoLabelsBox;
import pro.alvetro.directout.utils.DirectoutBundle;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMCOutputFormatsPane extends RefsTabStackPane {

	/**
	 * The MADI1 and MADI2 format and frame-type tooltips all use this text, each on its own
	 * Tooltip instance.
	 */
	private static final String USB_MADI_OUTPUT_FORMAT_TOOLTIP = "With USB.MADI, the Output Format must be set to High Speed / Native";

	/**
	 * FXMLLoader injects this grid by fx:id during load(). It must define the row constraints that
	 * moduleChanged reads by index.
	 */
	@FXML
	private GridPane container;

	private final VirtualDeviceFX virtualDeviceFX;

	private List<InvalidationListener> madiModuleListeners;

	public ProdigyMCOutputFormatsPane(ProdigyMCHome home) {
		this.virtualDeviceFX = home.getVirtualDeviceFX();
		
		// The path is resolved from the classpath root through the class loader, not relative to
		// this class's package.
		FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/OutputFormatsPane.fxml"));
		fxmlLoader.setResources(DirectoutBundle.getAllBundlesAbove());
		fxmlLoader.setController(this);
		fxmlLoader.setRoot(this);
		// An IOException from a missing or malformed layout is rethrown unchecked, so constructing
		// the pane fails outright.
		try {
			fxmlLoader.load();
		} catch (IOException exception) {
			throw new RuntimeException(exception);
		}
	}

	@FXML
	private void initialize() {
		madiModuleListeners = new ArrayList<>();
		// slots
		GridPaneUtilities.replaceNode(container, new ReadOnlyButton(virtualDeviceFX, "SLOTS (AES3)", 140, 25), 1, 1);

		// madi1
		GridPaneUtilities.replaceNode(container, new ReadOnlyButton(virtualDeviceFX, "MADI1", 140, 25), 1, 2);

		// madi2
		GridPaneUtilities.replaceNode(container, new ReadOnlyButton(virtualDeviceFX, "MADI2", 140, 25), 1, 3);

		// network
		GridPaneUtilities.replaceNode(container, new ReadOnlyButton(virtualDeviceFX, "NETWORK", 140, 25), 1, 4);

		// outFormat
		ProdigyMadiFormatCmb madi1FormatCmb = new ProdigyMadiFormatCmb(virtualDeviceFX, 0, true);
		// The combo is wrapped in a StackPane, and the tooltip is installed on the wrapper. A
		// disabled control receives no mouse events, so a tooltip on the combo itself would never
		// show while it is locked.
		StackPane madi1FormatPane = new StackPane(madi1FormatCmb);
		GridPaneUtilities.replaceNode(container, madi1FormatPane, 2, 2);
		ProdigyMadiFormatCmb madi2FormatCmb = new ProdigyMadiFormatCmb(virtualDeviceFX, 1, true);
		StackPane madi2FormatPane = new StackPane(madi2FormatCmb);
		GridPaneUtilities.replaceNode(container, madi2FormatPane, 2, 3);

		// madi1FrameType
		ProdigyMadiFrameTypeCmb madi1FrameTypeCmb = new ProdigyMadiFrameTypeCmb(virtualDeviceFX, 0);
		ProdigyMadiLegacyFrameTypeCmb madi1LegacyFrameTypeCmb = new ProdigyMadiLegacyFrameTypeCmb(virtualDeviceFX, 0);
		// madi1Legacy chooses which of the two frame-type combos stacked in one cell is active.
		PropertyFX madiLegacy1 = virtualDeviceFX.getProperty("madi1Legacy");
		StackPane madiPane1 = new StackPane();
		Tooltip madiFormatTooltip1 = new Tooltip(USB_MADI_OUTPUT_FORMAT_TOOLTIP);
        Tooltip madiFrameTypeTooltip1 = new Tooltip(USB_MADI_OUTPUT_FORMAT_TOOLTIP);
		
		GridPaneUtilities.replaceNode(container, madiPane1, 3, 2);
		madiPane1.getChildren().setAll(madi1FrameTypeCmb, madi1LegacyFrameTypeCmb);

		// Both visible and managed are bound, so the hidden combo also takes no layout space. When
		// the value is true only the legacy combo is active, and when it is false only the
		// standard one is.
		madi1FrameTypeCmb.visibleProperty().bind(madiLegacy1.valueProperty().isEqualTo(false));
		madi1FrameTypeCmb.managedProperty().bind(madiLegacy1.valueProperty().isEqualTo(false));
		madi1LegacyFrameTypeCmb.visibleProperty().bind(madiLegacy1.valueProperty().isEqualTo(true));
		madi1LegacyFrameTypeCmb.managedProperty().bind(madiLegacy1.valueProperty().isEqualTo(true));
		
		// USB.MADI high speed only (module code 47)
        PropertyFX madi1ModuleProp = virtualDeviceFX.getStatusProperty("madi1Module");
        // When the module code is 47, the listener forces HIGH_SPEED and FRAME_96K, disables both
        // frame-type combos and shows the tooltips. For any other code it re-enables the controls
        // and removes the tooltips, but it does not restore the earlier selections.
        InvalidationListener madi1ModuleListener1 = observable -> {
            Integer result = (Integer)madi1ModuleProp.getValue(Integer.class);
            if(result == 47) {
            	madi1FormatCmb.getSelectionModel().select(Format.HIGH_SPEED);
                madi1FormatCmb.setDisable(true);
            	updateTooltip(madi1FormatPane, madiFormatTooltip1, true);
            	updateTooltip(madiPane1, madiFrameTypeTooltip1, true);
            	// Only the standard frame-type combo gets a forced selection; the legacy combo is
            	// only disabled.
            	madi1FrameTypeCmb.getSelectionModel().select(ProdigyData.FrameType.FRAME_96K);
            	madi1FrameTypeCmb.setDisable(true);
            	madi1LegacyFrameTypeCmb.setDisable(true);
            } else {
            	madi1FormatCmb.setDisable(false);
            	updateTooltip(madi1FormatPane, madiFormatTooltip1, false);
            	updateTooltip(madiPane1, madiFrameTypeTooltip1, false);
            	madi1FrameTypeCmb.setDisable(false);
            	madi1LegacyFrameTypeCmb.setDisable(false);
            }
        };
        // The weak wrapper alone does not keep the lambda reachable, so the lambda is also passed
        // here to give it another reference.
        storeStrongReference(madi1ModuleListener1);
        InvalidationListener madi1ModuleListener = new WeakInvalidationListener(madi1ModuleListener1);
        madi1ModuleProp.valueProperty().addListener(madi1ModuleListener);
        madiModuleListeners.add(madi1ModuleListener);
        // Calling the listener once applies the current module state at startup. The lambda
        // ignores its argument, so passing null is harmless.
        madi1ModuleListener.invalidated(null);

		// madi2FrameType
		ProdigyMadiFrameTypeCmb madi2FrameTypeCmb = new ProdigyMadiFrameTypeCmb(virtualDeviceFX, 1);
		ProdigyMadiLegacyFrameTypeCmb madi2LegacyFrameTypeCmb = new ProdigyMadiLegacyFrameTypeCmb(virtualDeviceFX, 1);
		PropertyFX madiLegacy2 = virtualDeviceFX.getProperty("madi2Legacy");
		StackPane madiPane2 = new StackPane();
		Tooltip madiFormatTooltip2 = new Tooltip(USB_MADI_OUTPUT_FORMAT_TOOLTIP);
        Tooltip madiFrameTypeTooltip2 = new Tooltip(USB_MADI_OUTPUT_FORMAT_TOOLTIP);
		GridPaneUtilities.replaceNode(container, madiPane2, 3, 3);
		madiPane2.getChildren().setAll(madi2FrameTypeCmb, madi2LegacyFrameTypeCmb);

		madi2FrameTypeCmb.visibleProperty().bind(madiLegacy2.valueProperty().isEqualTo(false));
		madi2FrameTypeCmb.managedProperty().bind(madiLegacy2.valueProperty().isEqualTo(false));
		madi2LegacyFrameTypeCmb.visibleProperty().bind(madiLegacy2.valueProperty().isEqualTo(true));
		madi2LegacyFrameTypeCmb.managedProperty().bind(madiLegacy2.valueProperty().isEqualTo(true));
		
		// USB.MADI high speed only (module code 47)
        PropertyFX madi2ModuleProp = virtualDeviceFX.getStatusProperty("madi2Module");
        InvalidationListener madi2ModuleListener1 = observable -> {
            Integer result = (Integer)madi2ModuleProp.getValue(Integer.class);
            if(result == 47) {
            	madi2FormatCmb.getSelectionModel().select(Format.HIGH_SPEED);
                madi2FormatCmb.setDisable(true);
            	updateTooltip(madi2FormatPane, madiFormatTooltip2, true);
            	updateTooltip(madiPane2, madiFrameTypeTooltip2, true);
            	madi2FrameTypeCmb.getSelectionModel().select(ProdigyData.FrameType.FRAME_96K);
            	madi2FrameTypeCmb.setDisable(true);
            	madi2LegacyFrameTypeCmb.setDisable(true);
            } else {
            	madi2FormatCmb.setDisable(false);
            	updateTooltip(madi2FormatPane, madiFormatTooltip2, false);
            	updateTooltip(madiPane2, madiFrameTypeTooltip2, false);
            	madi2FrameTypeCmb.setDisable(false);
            	madi2LegacyFrameTypeCmb.setDisable(false);
            }
        };
        storeStrongReference(madi2ModuleListener1);
        InvalidationListener madi2ModuleListener = new WeakInvalidationListener(madi2ModuleListener1);
        madi2ModuleProp.valueProperty().addListener(madi2ModuleListener);
        madiModuleListeners.add(madi2ModuleListener);
        madi2ModuleListener.invalidated(null);

		// outChannelCount
		GridPaneUtilities.replaceNode(container, new Madi1OUTChannelCountCmb(virtualDeviceFX), 4, 2);
		GridPaneUtilities.replaceNode(container, new Madi2OUTChannelCountCmb(virtualDeviceFX), 4, 3);

		// bitTransparency
		container.add(new SlotsBitTransparencyOnOffLed(virtualDeviceFX), 5, 1);
		container.add(new Madi1BitTransparencyOnOffLed(virtualDeviceFX), 5, 2);
		container.add(new Madi2BitTransparencyOnOffLed(virtualDeviceFX), 5, 3);
		container.add(new Network1BitTransparencyOnOffLed(virtualDeviceFX), 5, 4);

		// outDarkOnOffLed madi1
		MadiOutDarkOnOffLed madi1OutDarkOnOffLed = new MadiOutDarkOnOffLed(virtualDeviceFX, 0);
		GridPaneUtilities.replaceNode(container, madi1OutDarkOnOffLed, 6, 2);
		// overlay shading the row while the output is dark
		{
			// The overlay spans columns 1 to 5 of the MADI1 row and is shown while the output-dark
			// LED is selected. It leaves column 6 uncovered, so the LED itself stays unshaded.
			// Being mouse-transparent, it shades the row without blocking clicks.
			StackPane stackPane = new StackPane();
			stackPane.setStyle("-fx-background-color: -fx-transparent-background;");
			stackPane.setMouseTransparent(true);
			stackPane.visibleProperty().bind(madi1OutDarkOnOffLed.selectedProperty());
			// It is added after the row's controls, so it is drawn above them.
			container.add(stackPane, 1, 2, 5, 1);
		}

		// outDarkOnOffLed madi2
		MadiOutDarkOnOffLed madi2OutDarkOnOffLed = new MadiOutDarkOnOffLed(virtualDeviceFX, 1);
		GridPaneUtilities.replaceNode(container, madi2OutDarkOnOffLed, 6, 3);
		{
			StackPane stackPane = new StackPane();
			stackPane.setStyle("-fx-background-color: -fx-transparent-background;");
			stackPane.setMouseTransparent(true);
			stackPane.visibleProperty().bind(madi2OutDarkOnOffLed.selectedProperty());
			container.add(stackPane, 1, 3, 5, 1);
		}

		// netbase
		PropertyFX network1ModuleProperty = virtualDeviceFX.getStatusProperty("network1Module");
		// A ChangeListener is used because the decision needs both the old and the new module
		// code. The row is rebuilt only when at least one side is non-standard. For example,
		// swapping one standard module for another leaves the row alone, while going from standard
		// to netbase duo rebuilds it.
		ChangeListener<Object> network1ModuleListener1 = (observable, oldValue, newValue) -> {
            Integer newModule = (Integer)newValue;
			Integer oldModule = (Integer)oldValue;
			ProdigyData.NetworkSlot oldNetworkSlot = ProdigyData.NetworkSlot.getFromCode(oldModule);
			ProdigyData.NetworkSlot newNetworkSlot = ProdigyData.NetworkSlot.getFromCode(newModule);
			if(!oldNetworkSlot.isStandard() || !newNetworkSlot.isStandard()) {
				moduleChanged(newModule);
			}
		};
		storeStrongReference(network1ModuleListener1);
		ChangeListener<Object> network1ModuleListener = network1ModuleListener1;
		network1ModuleProperty.valueProperty().addListener(new WeakChangeListener<>(network1ModuleListener));
		// At startup only a MADI2 netbase module triggers a rebuild. Any other module keeps the
		// default network row built above until the listener fires.
		Integer network1ModuleCode = (Integer)network1ModuleProperty.getValue(Integer.class);
		ProdigyData.NetworkSlot network1ModuleSlot = ProdigyData.NetworkSlot.getFromCode(network1ModuleCode);
		if (network1ModuleSlot.isMadi2Netbase()) {
			moduleChanged(network1ModuleCode);
		}

	}

	/**
	 * Uninstalling first means repeated calls with install=true leave one installation, and a call
	 * with false removes it. The method therefore acts as a set or clear.
	 */
	private void updateTooltip(Node node, Tooltip tooltip, boolean install) {
		Tooltip.uninstall(node, tooltip);
        if(install)
        	Tooltip.install(node, tooltip);
	}

	/**
	 * The first two branches rebuild network row 4 for a special module. The last branch restores
	 * the plain NETWORK button and a single bit-transparency LED.
	 */
	private void moduleChanged(int network1ModuleCode) {
		ProdigyData.NetworkSlot network1ModuleSlot = ProdigyData.NetworkSlot.getFromCode(network1ModuleCode);

		if(network1ModuleSlot.isMadi2Netbase()) {
    		// For a MADI2 netbase module, columns 1 to 4 are replaced with MADI2 source controls
    		// that are given the module's slot or the device.
    		GridPaneUtilities.replaceNode(container, new Madi2SrcButtonBox(virtualDeviceFX, 0, network1ModuleSlot), 1, 4);
    		GridPaneUtilities.replaceNode(container, new ProdigyMCMadi2SrcFormatBox(virtualDeviceFX), 2, 4);
    		GridPaneUtilities.replaceNode(container, new ProdigyMCMadi2SrcFrameBox(virtualDeviceFX), 3, 4);
    		GridPaneUtilities.replaceNode(container, new ProdigyMCMadi2SrcOUTChannelCountBox(virtualDeviceFX), 4, 4);

    		VBox bitTransparencyBox = new VBox();
    		bitTransparencyBox.setAlignment(Pos.CENTER);
    		// Two bit-transparency LEDs, each bound to the same network1 control, are stacked in
    		// one cell so they line up with the module's two sub-rows.
    		for(int i = 0; i < 2; i++) {
    			Network1BitTransparencyOnOffLed bitTransEnableOnOffLed = new Network1BitTransparencyOnOffLed(virtualDeviceFX);
    			StackPane bitTransparentPanel = new StackPane(bitTransEnableOnOffLed);
    			VBox.setVgrow(bitTransparentPanel, Priority.ALWAYS);
    			bitTransparencyBox.getChildren().add(bitTransparentPanel);
    		}
    		GridPaneUtilities.replaceNode(container, bitTransparencyBox, 5, 4);

    		ProdigyMCMadi2SrcOutDarkBox outDarkBox = new ProdigyMCMadi2SrcOutDarkBox(virtualDeviceFX);
    		GridPaneUtilities.replaceNode(container, outDarkBox, 6, 4);
    		{
    			StackPane stackPane = new StackPane();
    			stackPane.setStyle("-fx-background-color: -fx-transparent-background;");
    			stackPane.setMouseTransparent(true);
    			// Each overlay is 30 px tall and shifted 15 px up (this one) or down (the next),
    			// so each one shades half of the row. Each is bound to one of the out-dark box's
    			// two LEDs.
    			stackPane.setPrefHeight(30);
    			stackPane.setMaxHeight(30);
    			stackPane.setTranslateY(-15);
    			stackPane.visibleProperty().bind(outDarkBox.led1SelectedProperty());
    			container.add(stackPane, 1, 4, 5, 1);
    		}
    		{
    			StackPane stackPane = new StackPane();
    			stackPane.setStyle("-fx-background-color: -fx-transparent-background;");
    			stackPane.setMouseTransparent(true);
    			stackPane.setPrefHeight(30);
    			stackPane.setMaxHeight(30);
    			stackPane.setTranslateY(15);
    			stackPane.visibleProperty().bind(outDarkBox.led2SelectedProperty());
    			container.add(stackPane, 1, 4, 5, 1);
    		}
    	}
    	else if(network1ModuleSlot.isNetbaseDuo()) {
    		// For a netbase duo module, only column 1 gets a labels box, built from the netbase
    		// duo facade. Column 5 gets two LEDs, indexed 0 and 1.
    		GridPaneUtilities.replaceNode(container, new ProdigyNetbaseDuoLabelsBox(
    				ProdigyMCDspFacade.getInstance(virtualDeviceFX).getNetbaseDuoModuleFacade(),
    				network1ModuleSlot), 1, 4);

    		VBox bitTransparencyBox = new VBox();
    		bitTransparencyBox.setAlignment(Pos.CENTER);
    		for(int i = 0; i < 2; i++) {
    			ProdigyMCNetbaseDuoBitTransparentLed bitTransEnableOnOffLed = new ProdigyMCNetbaseDuoBitTransparentLed(virtualDeviceFX, i);
    			StackPane bitTransparentPanel = new StackPane(bitTransEnableOnOffLed);
    			VBox.setVgrow(bitTransparentPanel, Priority.ALWAYS);
    			bitTransparencyBox.getChildren().add(bitTransparentPanel);
    		}
    		GridPaneUtilities.replaceNode(container, bitTransparencyBox, 5, 4);

    		ObservableList<RowConstraints> rowConstraints = container.getRowConstraints();
            // Index 4 requires the FXML to declare at least five row constraints. A computed
            // height lets the row grow to fit the two stacked entries.
            RowConstraints rowConstraint = rowConstraints.get(4);
            rowConstraint.setPrefHeight(Region.USE_COMPUTED_SIZE);
    	}
    	else {
    		// All six cells of row 4 are cleared before the default content is put back, so no
    		// module-specific control from an earlier rebuild remains.
    		GridPaneUtilities.removeNode(container, 1, 4);
    		GridPaneUtilities.removeNode(container, 2, 4);
    		GridPaneUtilities.removeNode(container, 3, 4);
    		GridPaneUtilities.removeNode(container, 4, 4);
    		GridPaneUtilities.removeNode(container, 5, 4);
    		GridPaneUtilities.removeNode(container, 6, 4);

    		GridPaneUtilities.replaceNode(container, new ReadOnlyButton(virtualDeviceFX, "NETWORK", 140, 25), 1, 4);
    		container.add(new Network1BitTransparencyOnOffLed(virtualDeviceFX), 5, 4);
    	}
	}
}
