/*
 * Builds the output-formats tab of the device home view: a grid with one row per output port (rows
 * 1 and 2 for MADI 1 and 2, rows 3 to 8 for networks 1 to 6) and one column per setting (name,
 * format, frame type, channel count, bit transparency, out dark). The constructor loads the FXML
 * layout, which injects madiNetGrid and calls initialize, which fills every cell. Listeners on the
 * MADI module status lock the MADI format and frame controls while that status code is 47.
 * Listeners on each network facade's module rebuild the network's row through moduleChanged
 * whenever a non-standard module is involved.
 */
package pro.alvetro.directout.device.prodigyMX.gui.home.panes.output;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.value.ChangeListener;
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

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.components.presentation.util.devicecontrols.ReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXNetworkFacade;
import pro.alvetro.directout.device.prodigyMX.gui.controls.ProdigyMXMadi2SrcFormatBox;
import pro.alvetro.directout.device.prodigyMX.gui.controls.ProdigyMXMadi2SrcFrameBox;
import pro.alvetro.directout.device.prodigyMX.gui.controls.ProdigyMXMadi2SrcOUTChannelCountBox;
import pro.alvetro.directout.device.prodigyMX.gui.controls.ProdigyMXMadi2SrcOutDarkBox;
import pro.alvetro.directout.device.prodigyMX.gui.controls.ProdigyMXMadiNetbaseSrcButtonBox;
import pro.alvetro.directout.device.prodigyMX.gui.controls.clock.src.led.ProdigyMXNetbaseDuoBitTransparentLed;
import pro.alvetro.directout.device.prodigyMX.gui.home.ProdigyMXHome;
import pro.alvetro.directout.facade.BasicMadi2ModuleFacade;
import pro.alvetro.directout.facade.ProdigyMadi2SlotFacade;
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
import pro.alvetro.directout.gui.prodigy.formats.output.madi2src.ProdigyNetbaseDuoLabelsBox;
import pro.alvetro.directout.utils.DirectoutBundle;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXOutputFormatsPane extends RefsTabStackPane {
    /**
     * Shared by all four MADI tooltips (format and frame type, for MADI 1 and MADI 2). Each
     * tooltip gets its own instance because a Tooltip object is installed on a single pane at a
     * time here.
     */
    private static final String USB_MADI_OUTPUT_FORMAT_TOOLTIP = "With USB.MADI, the Output Format must be set to High Speed / Native";

    private final VirtualDeviceFX virtualDeviceFX;
    @FXML private GridPane madiNetGrid;
    private List<InvalidationListener> madiModuleListeners; // weak wrappers of the MADI 1 and MADI 2 module listeners

    public ProdigyMXOutputFormatsPane(ProdigyMXHome home) {
        // Must be assigned before fxmlLoader.load(), because load calls initialize, which reads
        // virtualDeviceFX for every control it builds.
        virtualDeviceFX = home.getVirtualDeviceFX();

        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/OutputFormatsPane.fxml"));
        fxmlLoader.setResources(DirectoutBundle.getAllBundlesAbove());
        fxmlLoader.setRoot(this);
        // Using this pane as both root and controller makes the loader inject madiNetGrid and
        // invoke the private @FXML initialize during load.
        fxmlLoader.setController(this);
        try {
            fxmlLoader.load();
        } catch (IOException exception) {
            // A load failure is only logged, so the pane stays empty and madiNetGrid is never set.
            LogManager.getLogger().error(exception.getMessage(), exception);
        }
    }

    @FXML private void initialize() {
        madiModuleListeners = new ArrayList<>();

        // Column 1 holds the read-only port name buttons, one per row. Row 1 is MADI1 and rows 3
        // to 8 are NETWORK1 to NETWORK6. moduleChanged rebuilds the same network rows using row =
        // 3 + network index.
        GridPaneUtilities.replaceNode(madiNetGrid, new ReadOnlyButton(virtualDeviceFX, "MADI1", 140, 25), 1, 1);
        GridPaneUtilities.replaceNode(madiNetGrid, new ReadOnlyButton(virtualDeviceFX, "MADI2", 140, 25), 1, 2);
        GridPaneUtilities.replaceNode(madiNetGrid, new ReadOnlyButton(virtualDeviceFX, "NETWORK1", 140, 25), 1, 3);
        GridPaneUtilities.replaceNode(madiNetGrid, new ReadOnlyButton(virtualDeviceFX, "NETWORK2", 140, 25), 1, 4);
        GridPaneUtilities.replaceNode(madiNetGrid, new ReadOnlyButton(virtualDeviceFX, "NETWORK3", 140, 25), 1, 5);
        GridPaneUtilities.replaceNode(madiNetGrid, new ReadOnlyButton(virtualDeviceFX, "NETWORK4", 140, 25), 1, 6);
        GridPaneUtilities.replaceNode(madiNetGrid, new ReadOnlyButton(virtualDeviceFX, "NETWORK5", 140, 25), 1, 7);
        GridPaneUtilities.replaceNode(madiNetGrid, new ReadOnlyButton(virtualDeviceFX, "NETWORK6", 140, 25), 1, 8);

        ProdigyMadiFormatCmb madi1FormatCmb = new ProdigyMadiFormatCmb(virtualDeviceFX, 0, true);
        // The combo is wrapped in a StackPane so the USB tooltip can go on the wrapper. A disabled
        // JavaFX control does not show its own tooltip.
        StackPane          madi1FormatPane  = new StackPane(madi1FormatCmb);
        GridPaneUtilities.replaceNode(madiNetGrid, madi1FormatPane, 2, 1);

        ProdigyMadiFormatCmb madi2FormatCmb = new ProdigyMadiFormatCmb(virtualDeviceFX, 1, true);
        StackPane          madi2FormatPane  = new StackPane(madi2FormatCmb);
        GridPaneUtilities.replaceNode(madiNetGrid, madi2FormatPane, 2, 2);

        {
            // MADI 1: frame type / legacy frame type
            ProdigyMadiFrameTypeCmb       madi1FrameTypeCmb       = new ProdigyMadiFrameTypeCmb(virtualDeviceFX, 0);
            ProdigyMadiLegacyFrameTypeCmb madi1LegacyFrameTypeCmb = new ProdigyMadiLegacyFrameTypeCmb(virtualDeviceFX, 0);
            PropertyFX                    madi1Legacy             = virtualDeviceFX.getProperty("madi1Legacy");
            StackPane                     madi1FrameTypePane      = new StackPane();
            Tooltip                       madi1FormatTooltip      = new Tooltip(USB_MADI_OUTPUT_FORMAT_TOOLTIP);
            Tooltip                       madi1FrameTypeTooltip   = new Tooltip(USB_MADI_OUTPUT_FORMAT_TOOLTIP);

            GridPaneUtilities.replaceNode(madiNetGrid, madi1FrameTypePane, 3, 1);
            // Both frame-type combos share one cell. The bindings below make exactly one visible
            // and laid out when madi1Legacy is true or false; for any other value both are hidden.
            madi1FrameTypePane.getChildren().setAll(madi1FrameTypeCmb, madi1LegacyFrameTypeCmb);
            madi1FrameTypeCmb.visibleProperty().bind(madi1Legacy.valueProperty().isEqualTo(false));
            madi1FrameTypeCmb.managedProperty().bind(madi1Legacy.valueProperty().isEqualTo(false));
            madi1LegacyFrameTypeCmb.visibleProperty().bind(madi1Legacy.valueProperty().isEqualTo(true));
            madi1LegacyFrameTypeCmb.managedProperty().bind(madi1Legacy.valueProperty().isEqualTo(true));


            PropertyFX       module1Property = virtualDeviceFX.getStatusProperty("madi1Module");
            // Fires on each change of the madi1Module status. Code 47 forces HIGH_SPEED format and
            // FRAME_96K frame type, then disables the format combo and both frame-type combos and
            // installs the explanatory tooltips. The legacy combo is disabled but its selection is
            // left as is. Any other code re-enables the controls and removes the tooltips, but
            // does not restore the earlier selections. The status value must be non-null, because
            // it is unboxed for the == 47 comparison.
            InvalidationListener module1Listener = observable -> {
                Integer code = module1Property.getValue(Integer.class);
                if (code == 47) {
                    // USB MADI was connected
                    madi1FormatCmb.getSelectionModel().select(Format.HIGH_SPEED);
                    madi1FormatCmb.setDisable(true);
                    updateTooltip(madi1FormatPane, madi1FormatTooltip, true);
                    updateTooltip(madi1FrameTypePane, madi1FrameTypeTooltip, true);

                    madi1FrameTypeCmb.getSelectionModel().select(ProdigyData.FrameType.FRAME_96K);
                    madi1FrameTypeCmb.setDisable(true);
                    madi1LegacyFrameTypeCmb.setDisable(true);
                } else {
                    madi1FormatCmb.setDisable(false);
                    updateTooltip(madi1FormatPane, madi1FormatTooltip, false);
                    updateTooltip(madi1FrameTypePane, madi1FrameTypeTooltip, false);

                    madi1FrameTypeCmb.setDisable(false);
                    madi1LegacyFrameTypeCmb.setDisable(false);
                }
            };
            // WeakInvalidationListener keeps only a weak reference to the lambda. Without the
            // strong reference handed over here, the lambda could be garbage collected and the
            // property would silently stop driving these controls.
            storeStrongReference(module1Listener);
            WeakInvalidationListener module1ListenerWeak = new WeakInvalidationListener(module1Listener);
            module1Property.valueProperty().addListener(module1ListenerWeak);
            madiModuleListeners.add(module1ListenerWeak);
            // Invoking the wrapper once by hand applies the current module status at startup,
            // before any change arrives. The null observable is not read by the lambda.
            module1ListenerWeak.invalidated(null);
        }

        {
            // MADI 2: frame type / legacy frame type
            ProdigyMadiFrameTypeCmb       madi2FrameTypeCmb       = new ProdigyMadiFrameTypeCmb(virtualDeviceFX, 1);
            ProdigyMadiLegacyFrameTypeCmb madi2LegacyFrameTypeCmb = new ProdigyMadiLegacyFrameTypeCmb(virtualDeviceFX, 1);
            PropertyFX                    madi2Legacy             = virtualDeviceFX.getProperty("madi2Legacy");
            StackPane                     madi2FrameTypePane      = new StackPane();
            Tooltip                       madi2FormatTooltip      = new Tooltip(USB_MADI_OUTPUT_FORMAT_TOOLTIP);
            Tooltip                       madi2FrameTypeTooltip   = new Tooltip(USB_MADI_OUTPUT_FORMAT_TOOLTIP);

            GridPaneUtilities.replaceNode(madiNetGrid, madi2FrameTypePane, 3, 2);
            madi2FrameTypePane.getChildren().setAll(madi2FrameTypeCmb, madi2LegacyFrameTypeCmb);
            madi2FrameTypeCmb.visibleProperty().bind(madi2Legacy.valueProperty().isEqualTo(false));
            madi2FrameTypeCmb.managedProperty().bind(madi2Legacy.valueProperty().isEqualTo(false));
            madi2LegacyFrameTypeCmb.visibleProperty().bind(madi2Legacy.valueProperty().isEqualTo(true));
            madi2LegacyFrameTypeCmb.managedProperty().bind(madi2Legacy.valueProperty().isEqualTo(true));


            PropertyFX       module2Property = virtualDeviceFX.getStatusProperty("madi2Module");
            // Same rules as the MADI 1 listener, applied to madi2Module and the MADI 2 controls in
            // row 2.
            InvalidationListener module2Listener = observable -> {
                Integer code = module2Property.getValue(Integer.class);
                if (code == 47) {
                    // USB MADI was connected
                    madi2FormatCmb.getSelectionModel().select(Format.HIGH_SPEED);
                    madi2FormatCmb.setDisable(true);
                    updateTooltip(madi2FormatPane, madi2FormatTooltip, true);
                    updateTooltip(madi2FrameTypePane, madi2FrameTypeTooltip, true);

                    madi2FrameTypeCmb.getSelectionModel().select(ProdigyData.FrameType.FRAME_96K);
                    madi2FrameTypeCmb.setDisable(true);
                    madi2LegacyFrameTypeCmb.setDisable(true);
                } else {
                    madi2FormatCmb.setDisable(false);
                    updateTooltip(madi2FormatPane, madi2FormatTooltip, false);
                    updateTooltip(madi2FrameTypePane, madi2FrameTypeTooltip, false);

                    madi2FrameTypeCmb.setDisable(false);
                    madi2LegacyFrameTypeCmb.setDisable(false);
                }
            };
            storeStrongReference(module2Listener);
            WeakInvalidationListener module2ListenerWeak = new WeakInvalidationListener(module2Listener);
            module2Property.valueProperty().addListener(module2ListenerWeak);
            madiModuleListeners.add(module2ListenerWeak);
            module2ListenerWeak.invalidated(null);
        }

        // Column 4 holds the channel count. These cells are added rather than replaced, so the
        // FXML is expected to leave them empty.
        madiNetGrid.add(new Madi1ChannelCountComboBox(virtualDeviceFX), 4, 1);

        madiNetGrid.add(new Madi2ChannelCountComboBox(virtualDeviceFX), 4, 2);

        madiNetGrid.add(new Madi1BitTransparencyOnOffLed(virtualDeviceFX), 5, 1);
        madiNetGrid.add(new Madi2BitTransparencyOnOffLed(virtualDeviceFX), 5, 2);

        // Puts one bit-transparency LED in column 5 of each network row. For example, net 0 goes
        // in row 3 and reads network1OutputBitTransparent, and net 5 goes in row 8 and reads
        // network6OutputBitTransparent. moduleChanged may later replace these cells.
        for (int net = 0; net < 6; net++) {
            BitTransparencyOnOffLed led = new BitTransparencyOnOffLed(virtualDeviceFX, "network" + (net + 1) + "OutputBitTransparent");
            madiNetGrid.add(led, 5, 3 + net);
        }

        {
            // MADI1 outdark + cover panel
            MadiOutDarkOnOffLed madi1OutDarkLed   = new MadiOutDarkOnOffLed(virtualDeviceFX, 0);

            GridPaneUtilities.replaceNode(madiNetGrid, new StackPane(madi1OutDarkLed), 6, 1);
            // The cover spans columns 1 to 5 of row 1 and is shown only while the out-dark LED is
            // selected, which shades the whole MADI 1 row. It is added after the row's controls,
            // so it paints above them. Being mouse transparent, it lets clicks reach the controls
            // underneath.
            StackPane madi1OutDarkCover = new StackPane();
            madi1OutDarkCover.setStyle("-fx-background-color: -fx-transparent-background;");
            madi1OutDarkCover.setMouseTransparent(true);
            madi1OutDarkCover.visibleProperty().bind(madi1OutDarkLed.selectedProperty());
            madiNetGrid.add(madi1OutDarkCover, 1, 1, 5, 1);
        }

        {
            // MADI2 outdark + cover panel
            MadiOutDarkOnOffLed madi2OutDarkLed   = new MadiOutDarkOnOffLed(virtualDeviceFX, 1);

            GridPaneUtilities.replaceNode(madiNetGrid, new StackPane(madi2OutDarkLed), 6, 2);
            // Same cover for row 2, tied to the MADI 2 out-dark LED.
            StackPane madi2OutDarkCover = new StackPane();
            madi2OutDarkCover.setStyle("-fx-background-color: -fx-transparent-background;");
            madi2OutDarkCover.setMouseTransparent(true);
            madi2OutDarkCover.visibleProperty().bind(madi2OutDarkLed.selectedProperty());
            madiNetGrid.add(madi2OutDarkCover, 1, 2, 5, 1);
        }

        ProdigyMXFacade instance = ProdigyMXFacade.getInstance(virtualDeviceFX);
        for (ProdigyMXNetworkFacade networkFacade : instance.getNetworkFacades()) {
            final int netIdx = networkFacade.getIdx();
            // Rebuilds a network row only if the old or the new module is non-standard, so a
            // change from one standard module to another leaves the row untouched. Both values are
            // cast to ProdigyData.NetworkSlot, so any other SlotType would throw.
            ChangeListener<ASMData.SlotType>           changeListener = (observable, oldModule, newModule) -> {
                if (!((ProdigyData.NetworkSlot) oldModule).isStandard() || !((ProdigyData.NetworkSlot) newModule).isStandard()) {
                    moduleChanged(netIdx, newModule);
                }
            };
            networkFacade.moduleProperty().addListener(changeListener);
            // Passing EMPTY as the old module lays out the current module at startup. This follows
            // the same non-standard test as a real change.
            changeListener.changed(null, ProdigyData.NetworkSlot.EMPTY, networkFacade.getModule());
        }
    }

    /**
     * Uninstalls first, so calling this repeatedly with the same flag leaves the tooltip installed
     * at most once. The result depends only on install.
     */
    private void updateTooltip(Node node, Tooltip tooltip, boolean install) {
        Tooltip.uninstall(node, tooltip);
        if (install) {
            Tooltip.install(node, tooltip);
        }
    }

    /**
     * Rebuilds grid row 3 + netModuleNumber for the given slot type. For example, network index 2
     * lands in row 5, the row of NETWORK3. There are three cases: a MADI netbase module, a Netbase
     * Duo module, or any other module, which restores the plain single-line row.
     */
    private void moduleChanged(int netModuleNumber, ASMData.SlotType networkSlot) {
        int actualRow = 3 + netModuleNumber;
        ProdigyData.NetworkSlot slot = (ProdigyData.NetworkSlot) networkSlot;

        // MADI netbase modules replace columns 1 to 4 with module-specific boxes, then rebuild
        // columns 5 and 6 below.
        if (slot.isMadiNetbase()) {
            GridPaneUtilities.replaceNode(madiNetGrid,
                    new ProdigyMXMadiNetbaseSrcButtonBox(virtualDeviceFX, netModuleNumber, slot),
                    1, actualRow);

            GridPaneUtilities.replaceNode(madiNetGrid,
                    new ProdigyMXMadi2SrcFormatBox(virtualDeviceFX, netModuleNumber, slot),
                    2, actualRow);

            GridPaneUtilities.replaceNode(madiNetGrid,
                    new ProdigyMXMadi2SrcFrameBox(virtualDeviceFX, netModuleNumber, slot),
                    3, actualRow);

            GridPaneUtilities.replaceNode(madiNetGrid,
                    new ProdigyMXMadi2SrcOUTChannelCountBox(virtualDeviceFX, netModuleNumber, slot),
                    4, actualRow);

            {
                // Bit transparent
                VBox bitTransparencyBox = new VBox();
                bitTransparencyBox.setAlignment(Pos.CENTER);

                // Two LEDs are stacked for the first two slots, and two more when the module is a
                // MADI 4 netbase, giving four. Each LED in the box is built from the same
                // per-network key network<n>OutputBitTransparent.
                for (int slotIdx = 0; slotIdx < 2; slotIdx++) {
                    BitTransparencyOnOffLed bitTransparencyLed = new BitTransparencyOnOffLed(virtualDeviceFX, "network" + (netModuleNumber + 1) +"OutputBitTransparent");
                    StackPane stackPane                 = new StackPane(bitTransparencyLed);
                    VBox.setVgrow(stackPane, Priority.ALWAYS);
                    bitTransparencyBox.getChildren().add(stackPane);
                }

                if (slot.isMadi4Netbase()) {
                    for (int slotIdx = 0; slotIdx < 2; slotIdx++) {
                        BitTransparencyOnOffLed bitTransparencyLed = new BitTransparencyOnOffLed(virtualDeviceFX, "network" + (netModuleNumber + 1) +"OutputBitTransparent");
                        StackPane stackPane                 = new StackPane(bitTransparencyLed);
                        VBox.setVgrow(stackPane, Priority.ALWAYS);
                        bitTransparencyBox.getChildren().add(stackPane);
                    }
                }
                GridPaneUtilities.replaceNode(madiNetGrid, bitTransparencyBox, 5, actualRow);
            }

            {
                // Out dark + cover panel
                ProdigyMXMadi2SrcOutDarkBox outDarkBox   = new ProdigyMXMadi2SrcOutDarkBox(virtualDeviceFX, netModuleNumber, slot);
                GridPaneUtilities.replaceNode(madiNetGrid, outDarkBox, 6, actualRow);

                // The out-dark covers bind to each slot facade's outDarkProperty. Slots 0 and 1
                // are always covered, and slots 2 and 3 only for a MADI 4 netbase. This mirrors
                // the LED stacking so each cover lines up with its sub-row.
                ProdigyMXNetworkFacade      netFacade    = ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(netModuleNumber);
                BasicMadi2ModuleFacade      moduleFacade = netFacade.getMadi2ModuleFacade();
                VBox outputDarkPanels = new VBox();
                // Mouse transparent so the stacked covers never block the controls beneath them.
                outputDarkPanels.setMouseTransparent(true);
                outputDarkPanels.setAlignment(Pos.CENTER);
                for (int slotIdx = 0; slotIdx < 2; slotIdx++) {
                    ProdigyMadi2SlotFacade slotFacade  = moduleFacade.getSlotFacade(slotIdx);
                    StackPane              disablePane = new StackPane();
                    disablePane.visibleProperty().bind(slotFacade.outDarkProperty());
                    disablePane.setStyle("-fx-background-color: -fx-transparent-background;");
                    VBox.setVgrow(disablePane, Priority.ALWAYS);
                    outputDarkPanels.getChildren().add(disablePane);
                }

                if (slot.isMadi4Netbase()) {
                    for (int slotIdx = 0; slotIdx < 2; slotIdx++) {
                        int                    actualSlot  = slotIdx + 2;
                        ProdigyMadi2SlotFacade slotFacade  = moduleFacade.getSlotFacade(actualSlot);
                        StackPane              disablePane = new StackPane();
                        disablePane.visibleProperty().bind(slotFacade.outDarkProperty());
                        disablePane.setStyle("-fx-background-color: -fx-transparent-background;");
                        VBox.setVgrow(disablePane, Priority.ALWAYS);
                        outputDarkPanels.getChildren().add(disablePane);
                    }
                }
                // The cover column spans columns 1 to 5 of this row and is added last, so it
                // paints above the boxes placed earlier. It is added rather than replaced, so each
                // rebuild stacks a new cover VBox in the cell.
                madiNetGrid.add(outputDarkPanels, 1, actualRow, 5, 1);
            }

            ObservableList<RowConstraints> rowConstraintsList = madiNetGrid.getRowConstraints();
            RowConstraints rowConstraints = rowConstraintsList.get(actualRow);
            // Lets the row grow to fit the stacked sub-rows instead of keeping a fixed height. The
            // fallback branch sets the height back to 30.
            rowConstraints.setPrefHeight(Region.USE_COMPUTED_SIZE);
        } else if (slot.isNetbaseDuo()) {
            // Netbase Duo modules replace only column 1, with labels, and column 5, with two LEDs
            // indexed 0 and 1. Columns 2 to 4 and 6 keep whatever the row already held.
            final ProdigyNetbaseDuoLabelsBox labelsBox = new ProdigyNetbaseDuoLabelsBox(ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(netModuleNumber).getNetbaseDuoModuleFacade(), slot);
            GridPaneUtilities.replaceNode(madiNetGrid, labelsBox, 1, actualRow);

            VBox bitTransparencyBox = new VBox();
            bitTransparencyBox.setAlignment(Pos.CENTER);

            for (int idx = 0; idx < 2; idx++) {
                ProdigyMXNetbaseDuoBitTransparentLed led = new ProdigyMXNetbaseDuoBitTransparentLed(virtualDeviceFX, netModuleNumber, idx);
                StackPane stackPane = new StackPane(led);
                VBox.setVgrow(stackPane, Priority.ALWAYS);
                bitTransparencyBox.getChildren().add(stackPane);
            }
            GridPaneUtilities.replaceNode(madiNetGrid, bitTransparencyBox, 5, actualRow);

            ObservableList<RowConstraints> rowConstraintsList = madiNetGrid.getRowConstraints();
            RowConstraints rowConstraints = rowConstraintsList.get(actualRow);
            // The row height is computed here as well, so the two stacked LEDs and labels fit.
            rowConstraints.setPrefHeight(Region.USE_COMPUTED_SIZE);
        } else {
            {
                // Clears all six cells of the row, so nothing left over from a MADI netbase or
                // Netbase Duo layout remains. The row is then reset to the fixed 30-pixel height
                // used for single-line rows.
                GridPaneUtilities.removeNode(madiNetGrid, 1, actualRow);
                GridPaneUtilities.removeNode(madiNetGrid, 2, actualRow);
                GridPaneUtilities.removeNode(madiNetGrid, 3, actualRow);
                GridPaneUtilities.removeNode(madiNetGrid, 4, actualRow);
                GridPaneUtilities.removeNode(madiNetGrid, 5, actualRow);
                GridPaneUtilities.removeNode(madiNetGrid, 6, actualRow);

                ObservableList<RowConstraints> rowConstraintsList = madiNetGrid.getRowConstraints();
                RowConstraints rowConstraints = rowConstraintsList.get(actualRow);
                rowConstraints.setPrefHeight(30);
            }

            // Rebuilds what initialize put in this row: the NETWORK<n> name button and the single
            // bit-transparency LED. Columns 2 to 4 and 6 stay empty.
            GridPaneUtilities.replaceNode(madiNetGrid, new ReadOnlyButton(virtualDeviceFX, "NETWORK" + (netModuleNumber + 1), 140, 25), 1, actualRow);

            BitTransparencyOnOffLed led = new BitTransparencyOnOffLed(virtualDeviceFX, "network" + (netModuleNumber + 1) + "OutputBitTransparent");
            madiNetGrid.add(led, 5, actualRow);
        }
    }
}
