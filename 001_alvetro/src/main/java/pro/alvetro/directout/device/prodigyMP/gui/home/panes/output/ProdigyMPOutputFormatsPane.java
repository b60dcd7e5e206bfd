/*
 * Builds the output-format grid for a device's SLOTS, MADI1, MADI2, NETWORK1 and NETWORK2 rows and
 * keeps it in step with the device model. The constructor loads the FXML layout with this object
 * as root and controller, so the grid is injected and then initialize fills it. The grid uses
 * columns 1 to 6 for title, format, frame type, channel count, bit transparency and out-dark.
 * Listeners on the MADI module codes lock or unlock the format and frame controls. Listeners on
 * the network module codes rebuild rows 4 and 5 through moduleChanged, which picks one of three
 * layouts for the detected module.
 */
package pro.alvetro.directout.device.prodigyMP.gui.home.panes.output;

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
import javafx.scene.layout.RowConstraints;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.components.presentation.util.devicecontrols.ReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPDspFacade;
import pro.alvetro.directout.device.prodigyMP.gui.controls.clock.src.led.ProdigyMPNetbaseDuoBitTransparentLed;
import pro.alvetro.directout.device.prodigyMP.gui.controls.output.ProdigyMPMadi2SrcFormatBox;
import pro.alvetro.directout.device.prodigyMP.gui.controls.output.ProdigyMPMadi2SrcFrameBox;
import pro.alvetro.directout.device.prodigyMP.gui.controls.output.ProdigyMPMadi2SrcOUTChannelCountBox;
import pro.alvetro.directout.device.prodigyMP.gui.controls.output.ProdigyMPMadi2SrcOutDarkBox;
import pro.alvetro.directout.device.prodigyMP.gui.home.ProdigyMPHome;
import pro.alvetro.directout.gui.prodigy.cmb.Madi1ChannelCountComboBox;
import pro.alvetro.directout.gui.prodigy.cmb.Madi2ChannelCountComboBox;
import pro.alvetro.directout.gui.prodigy.formats.Format;
import pro.alvetro.directout.gui.prodigy.formats.ProdigyMadiFormatCmb;
import pro.alvetro.directout.gui.prodigy.formats.output.MadiOutDarkOnOffLed;
import pro.alvetro.directout.gui.prodigy.formats.output.ProdigyMadiFrameTypeCmb;
import pro.alvetro.directout.gui.prodigy.formats.output.ProdigyMadiLegacyFrameTypeCmb;
import pro.alvetro.directout.gui.prodigy.formats.output.bittransparency.BitTransparencyOnOffLed;
import pro.alvetro.directout.gui.prodigy.formats.output.bittransparency.Madi1BitTransparencyOnOffLed;
import pro.alvetro.directout.gui.prodigy.formats.output.bittransparency.Madi2BitTransparencyOnOffLed;
import pro.alvetro.directout.gui.prodigy.formats.output.bittransparency.Network1BitTransparencyOnOffLed;
import pro.alvetro.directout.gui.prodigy.formats.output.bittransparency.Network2BitTransparencyOnOffLed;
import pro.alvetro.directout.gui.prodigy.formats.output.bittransparency.SlotsBitTransparencyOnOffLed;
import pro.alvetro.directout.gui.prodigy.formats.output.madi2src.Madi2SrcButtonBox;
import pro.alvetro.directout.gui.prodigy.formats.output.madi2src.ProdigyNetbaseDuoLabelsBox;
import pro.alvetro.directout.utils.DirectoutBundle;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPOutputFormatsPane extends RefsTabStackPane {

    /**
     * Shown as the hover text while a MADI port's format and frame controls are locked by the
     * module-code listener.
     */
    private static final String USB_MADI_OUTPUT_FORMAT_TOOLTIP = "With USB.MADI, the Output Format must be set to High Speed / Native";

    /**
     * Taken from the home view in the constructor; every control built below reads and writes
     * device state through it.
     */
    private final VirtualDeviceFX virtualDeviceFX;


    /**
     * Injected by FXMLLoader from the layout file; rows 1 to 5 and columns 1 to 6 are addressed by
     * index throughout.
     */
    @FXML
    private GridPane madiNetGrid;


    /**
     * Collects the weak wrappers of the two MADI module listeners once they have been registered.
     */
    private List<InvalidationListener> madiModuleListeners;


    public ProdigyMPOutputFormatsPane(ProdigyMPHome home) {
        // Assigned before fxmlLoader.load() because load calls initialize, which already uses
        // virtualDeviceFX.
        this.virtualDeviceFX = home.getVirtualDeviceFX();
        final FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/output/OutputFormatsPane.fxml"));
        fxmlLoader.setResources(DirectoutBundle.getAllBundlesAbove());
        fxmlLoader.setRoot(this);
        // Using this object as both root and controller makes the FXML fill this pane, inject
        // madiNetGrid and call initialize.
        fxmlLoader.setController(this);
        try {
            fxmlLoader.load();
        } catch (IOException exception) {
            // A missing or unreadable layout is rethrown unchecked, so construction fails rather
            // than leaving an empty pane.
            throw new RuntimeException(exception);
        }
    }


    /**
     * Called by FXMLLoader after field injection. It fills the fixed cells first and then attaches
     * the module listeners. Each listener is applied once at once, so the grid matches the
     * device's current state before any change event arrives.
     */
    @FXML
    public void initialize() {
        madiModuleListeners = new ArrayList<>();

        //Slots
        GridPaneUtilities.replaceNode(madiNetGrid, new ReadOnlyButton(virtualDeviceFX, "SLOTS (AES3)", 140, 25),  1, 1);

        //MADI1
        GridPaneUtilities.replaceNode(madiNetGrid, new ReadOnlyButton(virtualDeviceFX, "MADI1", 140, 25),  1, 2);

        //MADI2
        GridPaneUtilities.replaceNode(madiNetGrid, new ReadOnlyButton(virtualDeviceFX, "MADI2", 140, 25),  1, 3);

        //NETWORK1 (if exists)
        GridPaneUtilities.replaceNode(madiNetGrid, new ReadOnlyButton(virtualDeviceFX, "NETWORK1", 140, 25),  1, 4);

        //NETWORK2 (if exists)
        GridPaneUtilities.replaceNode(madiNetGrid, new ReadOnlyButton(virtualDeviceFX, "NETWORK2", 140, 25),  1, 5);

        //Formats
        //MADI1
        final ProdigyMadiFormatCmb madi1FormatCmb = new ProdigyMadiFormatCmb(virtualDeviceFX, 0, true);
        // The combo box is wrapped in a StackPane so a tooltip can go on the wrapper. A disabled
        // combo box gets no mouse events and so could not show one.
        StackPane madi1FormatPane = new StackPane(madi1FormatCmb);
        GridPaneUtilities.replaceNode(madiNetGrid, madi1FormatPane, 2, 2);

        //MADI2
        final ProdigyMadiFormatCmb madi2FormatCmb = new ProdigyMadiFormatCmb(virtualDeviceFX, 1, true);
        StackPane madi2FormatPane = new StackPane(madi2FormatCmb);
        GridPaneUtilities.replaceNode(madiNetGrid, madi2FormatPane, 2, 3);

        //Frame types
        //MADI1 and its legacy frame type
        final ProdigyMadiFrameTypeCmb frameTypeCmb = new ProdigyMadiFrameTypeCmb(virtualDeviceFX, 0);
        // The normal and legacy frame-type combos share one cell. The madi1Legacy bindings below
        // show exactly one of them.
        final ProdigyMadiLegacyFrameTypeCmb legacyFrameTypeCmb = new ProdigyMadiLegacyFrameTypeCmb(virtualDeviceFX, 0);
        PropertyFX madi1Legacy = virtualDeviceFX.getProperty("madi1Legacy");
        StackPane madiPane = new StackPane();
        Tooltip formatTooltip = new Tooltip(USB_MADI_OUTPUT_FORMAT_TOOLTIP);
        // Separate tooltip instances are kept for the format cell and the frame cell so each can
        // be installed and removed on its own.
        Tooltip frameTypeTooltip = new Tooltip(USB_MADI_OUTPUT_FORMAT_TOOLTIP);
        GridPaneUtilities.replaceNode(madiNetGrid, madiPane, 3, 2);
        madiPane.getChildren().setAll(frameTypeCmb, legacyFrameTypeCmb);
        // Both visible and managed are bound, so the hidden combo also takes no space in the
        // StackPane's layout.
        frameTypeCmb.visibleProperty().bind(madi1Legacy.valueProperty().isEqualTo(false));
        frameTypeCmb.managedProperty().bind(madi1Legacy.valueProperty().isEqualTo(false));
        legacyFrameTypeCmb.visibleProperty().bind(madi1Legacy.valueProperty().isEqualTo(true));
        legacyFrameTypeCmb.managedProperty().bind(madi1Legacy.valueProperty().isEqualTo(true));
        PropertyFX module1Property = virtualDeviceFX.getStatusProperty("madi1Module");
        // Module code 47 forces High Speed format and 96k frame
        InvalidationListener moduleListenerStrong = observable -> {
            Integer code = module1Property.getValue(Integer.class);
            if (code == 47) {
                // Forces the selection before disabling the combo, so the locked control shows
                // High Speed rather than whatever was chosen before.
                madi1FormatCmb.getSelectionModel().select(Format.HIGH_SPEED);
                madi1FormatCmb.setDisable(true);
                updateTooltip(madi1FormatPane, formatTooltip, true);
                updateTooltip(madiPane, frameTypeTooltip, true);
                frameTypeCmb.getSelectionModel().select(ProdigyData.FrameType.FRAME_96K);
                frameTypeCmb.setDisable(true);
                legacyFrameTypeCmb.setDisable(true);
            } else {
                // Unlocking only re-enables the controls and removes the tooltips; the forced High
                // Speed / 96k selection stays until the user changes it.
                madi1FormatCmb.setDisable(false);
                updateTooltip(madi1FormatPane, formatTooltip, false);
                updateTooltip(madiPane, frameTypeTooltip, false);
                frameTypeCmb.setDisable(false);
                legacyFrameTypeCmb.setDisable(false);
            }
        };
        // The property receives only a weak wrapper, so this strong reference is what keeps the
        // lambda reachable and firing.
        storeStrongReference(moduleListenerStrong);
        WeakInvalidationListener moduleListenerWeak = new WeakInvalidationListener(moduleListenerStrong);
        module1Property.valueProperty().addListener(moduleListenerWeak);
        madiModuleListeners.add(moduleListenerWeak);
        // Applies the rule to the module code already present, since no invalidation event fires
        // for the initial value.
        moduleListenerWeak.invalidated(null);

        //MADI2 and its legacy frame type
        final ProdigyMadiFrameTypeCmb frameTypeCmb1 = new ProdigyMadiFrameTypeCmb(virtualDeviceFX, 1);
        final ProdigyMadiLegacyFrameTypeCmb legacyFrameTypeCmb1 = new ProdigyMadiLegacyFrameTypeCmb(virtualDeviceFX, 1);
        PropertyFX madi2Legacy = virtualDeviceFX.getProperty("madi2Legacy");
        StackPane madiPane1 = new StackPane();
        Tooltip formatTooltip1 = new Tooltip(USB_MADI_OUTPUT_FORMAT_TOOLTIP);
        Tooltip frameTypeTooltip1 = new Tooltip(USB_MADI_OUTPUT_FORMAT_TOOLTIP);
        GridPaneUtilities.replaceNode(madiNetGrid, madiPane1, 3, 3);
        madiPane1.getChildren().setAll(frameTypeCmb1, legacyFrameTypeCmb1);
        frameTypeCmb1.visibleProperty().bind(madi2Legacy.valueProperty().isEqualTo(false));
        frameTypeCmb1.managedProperty().bind(madi2Legacy.valueProperty().isEqualTo(false));
        legacyFrameTypeCmb1.visibleProperty().bind(madi2Legacy.valueProperty().isEqualTo(true));
        legacyFrameTypeCmb1.managedProperty().bind(madi2Legacy.valueProperty().isEqualTo(true));
        PropertyFX module2Property = virtualDeviceFX.getStatusProperty("madi2Module");
        // Same lock rule as for MADI1, applied to MADI2's format combo, frame-type pair and
        // tooltips in row 3.
        InvalidationListener moduleListenerStrong1 = observable -> {
            Integer code = module2Property.getValue(Integer.class);
            if (code == 47) {
                madi2FormatCmb.getSelectionModel().select(Format.HIGH_SPEED);
                madi2FormatCmb.setDisable(true);
                updateTooltip(madi2FormatPane, formatTooltip1, true);
                updateTooltip(madiPane1, frameTypeTooltip1, true);
                frameTypeCmb1.getSelectionModel().select(ProdigyData.FrameType.FRAME_96K);
                frameTypeCmb1.setDisable(true);
                legacyFrameTypeCmb1.setDisable(true);
            } else {
                madi2FormatCmb.setDisable(false);
                updateTooltip(madi2FormatPane, formatTooltip1, false);
                updateTooltip(madiPane1, frameTypeTooltip1, false);
                frameTypeCmb1.setDisable(false);
                legacyFrameTypeCmb1.setDisable(false);
            }
        };
        storeStrongReference(moduleListenerStrong1);
        WeakInvalidationListener moduleListenerWeak1 = new WeakInvalidationListener(moduleListenerStrong1);
        module2Property.valueProperty().addListener(moduleListenerWeak1);
        madiModuleListeners.add(moduleListenerWeak1);
        // Applies the MADI2 rule at once for the same reason as the MADI1 call above.
        moduleListenerWeak1.invalidated(null);

        // Out Channel count
        madiNetGrid.add(new Madi1ChannelCountComboBox(virtualDeviceFX), 4, 2);
        madiNetGrid.add(new Madi2ChannelCountComboBox(virtualDeviceFX), 4, 3);

        // Bit transparency
        madiNetGrid.add(new SlotsBitTransparencyOnOffLed(virtualDeviceFX), 5, 1);
        madiNetGrid.add(new Madi1BitTransparencyOnOffLed(virtualDeviceFX), 5, 2);
        madiNetGrid.add(new Madi2BitTransparencyOnOffLed(virtualDeviceFX), 5, 3);
        madiNetGrid.add(new Network1BitTransparencyOnOffLed(virtualDeviceFX), 5, 4);
        madiNetGrid.add(new Network2BitTransparencyOnOffLed(virtualDeviceFX), 5, 5);

        // Out Dark
        MadiOutDarkOnOffLed led = new MadiOutDarkOnOffLed (virtualDeviceFX, 0);
        // Out-dark LED for MADI1 in column 6, row 2.
        GridPaneUtilities.replaceNode(madiNetGrid, new StackPane(led), 6, 2);
        // This overlay spans columns 1 to 5 of the MADI1 row and is shown only while the out-dark
        // LED is on. It paints the looked-up colour over the row's controls, and being
        // mouse-transparent, lets clicks pass through to them.
        StackPane disable = new StackPane();
        disable.setStyle("-fx-background-color: -fx-transparent-background;");
        disable.setMouseTransparent(true);
        disable.visibleProperty().bind(led.selectedProperty());
        madiNetGrid.add(disable, 1, 2, 5, 1);

        // Repeats the out-dark LED and overlay for MADI2 in row 3. The led and disable variables
        // are reused for the new nodes.
        led = new MadiOutDarkOnOffLed (virtualDeviceFX, 1);
        GridPaneUtilities.replaceNode(madiNetGrid, new StackPane(led), 6, 3);
        disable = new StackPane();
        disable.setStyle("-fx-background-color: -fx-transparent-background;");
        disable.setMouseTransparent(true);
        disable.visibleProperty().bind(led.selectedProperty());
        madiNetGrid.add(disable, 1, 3, 5, 1);


        PropertyFX net1ModuleProperty = virtualDeviceFX.getStatusProperty("network1Module");
        // Acts only when the old or the new code maps to a non-standard slot. A change between two
        // standard slots leaves the default NETWORK1 row as it is. Leaving a non-standard slot
        // still reaches moduleChanged, whose fallback branch restores the default row.
        ChangeListener<Object> net1ModuleListener = (observable, oldValue, newValue) -> {
            ProdigyData.NetworkSlot newSlot;
            ProdigyData.NetworkSlot oldSlot;
            Integer newModule = (Integer) newValue;
            Integer oldModule = (Integer) oldValue;
            // Both codes are converted, because the decision depends on the slot being left as
            // well as the one being entered.
            oldSlot = ProdigyData.NetworkSlot.getFromCode(oldModule);
            newSlot = ProdigyData.NetworkSlot.getFromCode(newModule);
            if (!oldSlot.isStandard() || !newSlot.isStandard()) {
                moduleChanged(0, newModule);
            }
        };
        storeStrongReference(net1ModuleListener);
        // The weak wrapper lets the property drop this listener without keeping the pane alive;
        // net1ModuleListener is kept strongly just above.
        net1ModuleProperty.valueProperty().addListener(new WeakChangeListener<>(net1ModuleListener));
        Integer code = net1ModuleProperty.getValue(Integer.class);
        ProdigyData.NetworkSlot fromCode = ProdigyData.NetworkSlot.getFromCode(code);
        // At startup row 4 already holds the default title button, so only a non-standard module
        // needs a rebuild here.
        if (!fromCode.isStandard()) {
            moduleChanged(0, code);
        }
        PropertyFX net2ModuleProperty = virtualDeviceFX.getStatusProperty("network2Module");
        // Same rule as net1ModuleListener, for the second network module in row 5.
        ChangeListener<Object> net2ModuleListener = (observable, oldValue, newValue) -> {
            ProdigyData.NetworkSlot newSlot;
            ProdigyData.NetworkSlot oldSlot;
            Integer newModule = (Integer) newValue;
            Integer oldModule = (Integer) oldValue;
            oldSlot = ProdigyData.NetworkSlot.getFromCode(oldModule);
            newSlot = ProdigyData.NetworkSlot.getFromCode(newModule);
            if (!oldSlot.isStandard() || !newSlot.isStandard()) {
                moduleChanged(1, newModule);
            }
        };
        storeStrongReference(net2ModuleListener);
        net2ModuleProperty.valueProperty().addListener(new WeakChangeListener<>(net2ModuleListener));
        // Unboxed into a primitive int, which moduleChanged takes as its code argument.
        int code1 = net2ModuleProperty.getValue(Integer.class);
        ProdigyData.NetworkSlot fromCode1 = ProdigyData.NetworkSlot.getFromCode(code1);
        if (!fromCode1.isStandard()) {
            moduleChanged(1, code1);
        }
    }

    /**
     * Always uninstalls first, so repeated calls with install true leave one installation and a
     * call with false removes it.
     */
    private void updateTooltip(Node node, Tooltip tooltip, boolean install) {
        Tooltip.uninstall(node, tooltip);
        if (install) Tooltip.install(node, tooltip);
    }

    /**
     * Rebuilds grid row 4 + netModuleNumber for the slot type that the module code maps to. For
     * example, netModuleNumber 1 rewrites row 5 and uses the device key prefix network2. One
     * branch builds a per-column two-slot layout, another builds a labels box with two
     * bit-transparency LEDs, and the fallback restores the default single row.
     */
    private void moduleChanged(int netModuleNumber, int code) {
        ProdigyData.NetworkSlot fromCode = ProdigyData.NetworkSlot.getFromCode(code);
        if (fromCode.isMadi2Netbase()) {
            // Each replaceNode call swaps out whatever sits in that column of the network row, so
            // a later call for another module type overwrites these cells.
            GridPaneUtilities.replaceNode(madiNetGrid, new Madi2SrcButtonBox(virtualDeviceFX, netModuleNumber, fromCode), 1, 4 + netModuleNumber);

            GridPaneUtilities.replaceNode(madiNetGrid, new ProdigyMPMadi2SrcFormatBox(virtualDeviceFX, netModuleNumber), 2, 4 + netModuleNumber);

            GridPaneUtilities.replaceNode(madiNetGrid, new ProdigyMPMadi2SrcFrameBox(virtualDeviceFX, netModuleNumber), 3, 4 + netModuleNumber);

            GridPaneUtilities.replaceNode(madiNetGrid, new ProdigyMPMadi2SrcOUTChannelCountBox(virtualDeviceFX, netModuleNumber), 4, 4 + netModuleNumber);

            VBox bitTransparencyBox = new VBox();
            bitTransparencyBox.setAlignment(Pos.CENTER);
            // Builds two stacked LED cells that grow evenly to fill the row height. Both are bound
            // to the same network-level output bit-transparency key.
            for (int slot = 0; slot < 2; slot++) {
                BitTransparencyOnOffLed led = new BitTransparencyOnOffLed(virtualDeviceFX, "network" + (netModuleNumber + 1) + "OutputBitTransparent");
                StackPane stackPane = new StackPane(led);
                VBox.setVgrow(stackPane, Priority.ALWAYS);
                bitTransparencyBox.getChildren().add(stackPane);
            }
            GridPaneUtilities.replaceNode(madiNetGrid, bitTransparencyBox, 5, 4 + netModuleNumber);

            ProdigyMPMadi2SrcOutDarkBox outDarkBox = new ProdigyMPMadi2SrcOutDarkBox(virtualDeviceFX, netModuleNumber);
            GridPaneUtilities.replaceNode(madiNetGrid, outDarkBox, 6, 4 + netModuleNumber);

            // Two half-height overlays, each 30 tall and shifted up or down by 15, sit over the
            // upper and lower halves of the row's columns 1 to 5. Each is shown while one of the
            // out-dark box's two LEDs is on.
            StackPane disableSlot1 = new StackPane();
            disableSlot1.setStyle("-fx-background-color: -fx-transparent-background;");
            disableSlot1.setMouseTransparent(true);
            disableSlot1.setPrefHeight(30);
            disableSlot1.setMaxHeight(30);
            disableSlot1.setTranslateY(-15);
            disableSlot1.visibleProperty().bind(outDarkBox.led1SelectedProperty());
            madiNetGrid.add(disableSlot1, 1, 4 + netModuleNumber, 5, 1);

            StackPane disableSlot2 = new StackPane();
            disableSlot2.setStyle("-fx-background-color: -fx-transparent-background;");
            disableSlot2.setMouseTransparent(true);
            disableSlot2.setPrefHeight(30);
            disableSlot2.setMaxHeight(30);
            disableSlot2.setTranslateY(15);
            disableSlot2.visibleProperty().bind(outDarkBox.led2SelectedProperty());
            madiNetGrid.add(disableSlot2, 1, 4 + netModuleNumber, 5, 1);

            // Setting the preferred height to -1 (computed size) lets the row grow to fit the
            // stacked two-slot contents instead of staying a fixed height.
            ObservableList<RowConstraints> rowConstraintsList = madiNetGrid.getRowConstraints();
            RowConstraints rowConstraints = rowConstraintsList.get(4 + netModuleNumber);
            rowConstraints.setPrefHeight(-1);
        } else if (fromCode.isNetbaseDuo()) {
            // The module-specific facade supplies the data for the slot-name labels of this
            // network module.
            ProdigyMPDspFacade dspFacade = ProdigyMPDspFacade.getInstance(virtualDeviceFX);

            // Name slot1 and slot2
            ProdigyNetbaseDuoLabelsBox labelsBox = new ProdigyNetbaseDuoLabelsBox(dspFacade.getNetbaseDuoModuleFacade(netModuleNumber), fromCode);
            GridPaneUtilities.replaceNode(madiNetGrid, labelsBox, 1, 4 + netModuleNumber);

            // Bit transparency
            VBox bitTransparencyBox = new VBox();
            bitTransparencyBox.setAlignment(Pos.CENTER);
            // One LED per slot (0 and 1), each tied to its own module and slot, stacked vertically
            // to match the two labels.
            for (int slot = 0; slot < 2; slot++) {
                ProdigyMPNetbaseDuoBitTransparentLed led = new ProdigyMPNetbaseDuoBitTransparentLed(virtualDeviceFX, netModuleNumber, slot);
                StackPane stackPane = new StackPane(led);
                VBox.setVgrow(stackPane, Priority.ALWAYS);
                bitTransparencyBox.getChildren().add(stackPane);
            }
            GridPaneUtilities.replaceNode(madiNetGrid, bitTransparencyBox, 5, 4 + netModuleNumber);

            // Rows - to divide each slot to two parts
            ObservableList<RowConstraints> rowConstraintsList = madiNetGrid.getRowConstraints();
            RowConstraints rowConstraints = rowConstraintsList.get(4 + netModuleNumber);
            rowConstraints.setPrefHeight(-1);
        } else {
            // Clear all columns
            GridPaneUtilities.removeNode(madiNetGrid, 1, 4 + netModuleNumber);
            GridPaneUtilities.removeNode(madiNetGrid, 2, 4 + netModuleNumber);
            GridPaneUtilities.removeNode(madiNetGrid, 3, 4 + netModuleNumber);
            GridPaneUtilities.removeNode(madiNetGrid, 4, 4 + netModuleNumber);
            GridPaneUtilities.removeNode(madiNetGrid, 5, 4 + netModuleNumber);
            GridPaneUtilities.removeNode(madiNetGrid, 6, 4 + netModuleNumber);

            // Rows - back to single row height
            ObservableList<RowConstraints> rowConstraintsList = madiNetGrid.getRowConstraints();
            RowConstraints rowConstraints = rowConstraintsList.get(4 + netModuleNumber);
            // Returns the row to a fixed 30 height, matching the 25-high title button that goes
            // back in column 1.
            rowConstraints.setPrefHeight(30);

            String text = "NETWORK" + (netModuleNumber + 1);
            ReadOnlyButton titleBtn = new ReadOnlyButton(virtualDeviceFX, text, 140, 25);
            GridPaneUtilities.replaceNode(madiNetGrid, titleBtn, 1, 4 + netModuleNumber);

            // Restores the single bit-transparency LED with the same key that the per-network LED
            // added in initialize uses.
            BitTransparencyOnOffLed bitTransparencyLed = new BitTransparencyOnOffLed(virtualDeviceFX, "network" + (netModuleNumber + 1) + "OutputBitTransparent");
            madiNetGrid.add(bitTransparencyLed, 5, 4 + netModuleNumber);
        }
    }

}
