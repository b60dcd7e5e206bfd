/*
 * Builds the clock settings panel for a device: the constructor loads an FXML layout with this
 * pane as root and controller, and the FXML callback fills cells of two injected grids with
 * controls that all share the one VirtualDeviceFX. Most of the work builds the network row of the
 * factor grid. The module code in the "network1Module" status property is decoded into four
 * boolean bindings. Alternative labels, combo boxes and buttons for each module kind are then
 * stacked in the same cells, with their visible and managed flags bound to those bindings, so
 * which set shows follows the installed module as the code changes.
 */
package pro.alvetro.directout.device.maven.gui.home.pane.clock;

import java.util.List;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.layout.RefsStackPane;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.facade.BasicNetbaseDuoModuleFacade;
import pro.alvetro.directout.facade.NetbaseDuoSlot;
import pro.alvetro.directout.facade.NetbaseDuoSlotFacade;
import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.facade.maven.MavenNetworkFacade;
import pro.alvetro.directout.gui.maven.btn.clock.MavenClockBaseBtn;
import pro.alvetro.directout.gui.maven.btn.clock.MavenMadiCurrentRangeBtn;
import pro.alvetro.directout.gui.maven.btn.clock.MavenNetworkCurrentRangeBtn;
import pro.alvetro.directout.gui.maven.btn.clock.MavenVideoInFormatBtn;
import pro.alvetro.directout.gui.maven.btn.clock.MavenWckRateBtn;
import pro.alvetro.directout.gui.maven.btn.clock.priority.MavenDeviceRangeBtn;
import pro.alvetro.directout.gui.maven.btn.clock.src.MavenMadi2SrcIoCurrentRangeBtn;
import pro.alvetro.directout.gui.maven.btn.clock.src.MavenNetbaseDuoCurrentRangeBtn;
import pro.alvetro.directout.gui.maven.cmb.clock.MavenClockRangeCmb;
import pro.alvetro.directout.gui.maven.cmb.clock.MavenVideoOrLtcAudioBaseCmb;
import pro.alvetro.directout.gui.maven.cmb.clock.fastsrc.MavenMadiSrcClockRangeCmb;
import pro.alvetro.directout.gui.maven.cmb.clock.src.MavenMadiNetbaseSrcIoClockRangeCmb;
import pro.alvetro.directout.gui.maven.led.clock.MavenWckTerminationLed;
import pro.alvetro.directout.gui.prodigy.clock.ProdigyClockModeBtn;
import pro.alvetro.directout.gui.prodigy.clock.ProdigyFollowRangeBtn;
import pro.alvetro.directout.gui.prodigy.clock.ProdigySampleRateBtn;
import pro.alvetro.directout.gui.prodigy.clock.ProdigyWCKFactorCmb;
import pro.alvetro.directout.gui.prodigy.clock.SyncTabUtils;
import pro.alvetro.directout.gui.prodigy.settings.ltc.LTCFormatBtn;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.directout.utils.ProdigyBundle;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenClockInfoPane extends RefsStackPane {

    /**
     * Both grids are injected by fx:id during load; grid holds the general clock rows and
     * factorGrid the per-source factor rows that initialize() rebuilds.
     */
    @FXML
    private GridPane grid;
    @FXML
    private GridPane factorGrid;

    /**
     * Every child control is built from this device model, so it has to be set before the layout
     * is loaded.
     */
    private final VirtualDeviceFX virtualDeviceFX;

    public MavenClockInfoPane(VirtualDeviceFX virtualDeviceFX){

        // The assignment must come before fxmlLoader.load(), because the loader calls initialize()
        // during load and initialize() passes this field into every control.
        this.virtualDeviceFX = virtualDeviceFX;

        // The layout path is resolved from the classpath root; if it is missing, load() fails and
        // the failure is only logged below.
        FXMLLoader fxmlLoader = new FXMLLoader(MavenClockInfoPane.class.getClassLoader().getResource("layouts/ClockInfoPane.fxml"));
        fxmlLoader.setResources(ProdigyBundle.getAllBundlesAbove());
        // With this pane as both controller and root, the @FXML fields are injected here and the
        // layout's nodes become this pane's own children.
        fxmlLoader.setController(this);
        fxmlLoader.setRoot(this);

        // Load errors are logged rather than thrown, so construction still returns a pane, just
        // without its layout.
        try {
            fxmlLoader.load();
        } catch (Exception e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * Called by the FXMLLoader after grid and factorGrid are injected; each replaceNode call puts
     * a device-bound control into a cell given as column then row, matching the Column 0/1/2
     * blocks below.
     */
    @FXML
    private void initialize() {

        GridPaneUtilities.replaceNode(grid, new ProdigyClockModeBtn(virtualDeviceFX), 2, 1);
        GridPaneUtilities.replaceNode(grid, new MavenClockBaseBtn(virtualDeviceFX), 2, 2);

        GridPaneUtilities.replaceNode(grid, new MavenClockRangeCmb(virtualDeviceFX), 1, 3);
        GridPaneUtilities.replaceNode(grid, new MavenDeviceRangeBtn(virtualDeviceFX), 2, 3);

        GridPaneUtilities.replaceNode(grid, new ProdigyFollowRangeBtn(virtualDeviceFX), 1, 4);
        GridPaneUtilities.replaceNode(grid, new ProdigySampleRateBtn(virtualDeviceFX), 2, 5);

        // The trailing 0 passed to the word clock factor combo and rate button selects index 0 of
        // their kind.
        GridPaneUtilities.replaceNode(grid, new ProdigyWCKFactorCmb(virtualDeviceFX, 0), 1, 6);
        GridPaneUtilities.replaceNode(grid, new MavenWckRateBtn(virtualDeviceFX, 0), 2, 6);

        // Rows 0 and 1 of factorGrid each hold a MADI source combo in column 1 and its
        // current-range button in column 2, for indexes 0 and 1.
        GridPaneUtilities.replaceNode(factorGrid, new MavenMadiSrcClockRangeCmb(virtualDeviceFX, 0), 1, 0);
        GridPaneUtilities.replaceNode(factorGrid, new MavenMadiCurrentRangeBtn(virtualDeviceFX, 0), 2, 0);

        GridPaneUtilities.replaceNode(factorGrid, new MavenMadiSrcClockRangeCmb(virtualDeviceFX, 1), 1, 1);
        GridPaneUtilities.replaceNode(factorGrid, new MavenMadiCurrentRangeBtn(virtualDeviceFX, 1), 2, 1);

        // Network rows follow the two fixed MADI rows, so network index n lands in factorGrid row
        // 2 + n.
        final int ROW_NETWORK_START = 2;

        // The loop runs for netIdx 0 only, so exactly one network row (row 2) is built and the
        // status property read is "network1Module".
        for (int netIdx = 0; netIdx < 1; netIdx++) {

            final int theRow = ROW_NETWORK_START + netIdx;

            String modulePropertyString = "network" + (netIdx + 1) + "Module";
            // Every binding below lists this property's valueProperty as a dependency, so all of
            // them recompute when the device reports a different module code.
            PropertyFX moduleProperty = virtualDeviceFX.getStatusProperty(modulePropertyString);

            // Each of the four bindings decodes the same code through NetworkSlot.getFromCode and
            // tests one module kind; they are shared by all three columns so that a kind's label,
            // setting and status toggle together.
            BooleanBinding netIsMadiNetbase = Bindings.createBooleanBinding(() -> {
                Integer code = moduleProperty.getValue(Integer.class);
                MavenData.NetworkSlot fromCode = MavenData.NetworkSlot.getFromCode(code);
                return fromCode.isMadiNetbase();
            }, moduleProperty.valueProperty());

            BooleanBinding netIsMadi4Netbase = Bindings.createBooleanBinding(() -> {
                Integer code = moduleProperty.getValue(Integer.class);
                MavenData.NetworkSlot fromCode = MavenData.NetworkSlot.getFromCode(code);
                return fromCode.isMadi4Netbase();
            }, moduleProperty.valueProperty());

            BooleanBinding netIsNetbaseDuo = Bindings.createBooleanBinding(() -> {
                Integer code = moduleProperty.getValue(Integer.class);
                MavenData.NetworkSlot  fromCode = MavenData.NetworkSlot.getFromCode(code);
                return fromCode.isNetbaseDuo();
            }, moduleProperty.valueProperty());

            BooleanBinding netIsStandard = Bindings.createBooleanBinding(() -> {
                Integer code = moduleProperty.getValue(Integer.class);
                MavenData.NetworkSlot fromCode = MavenData.NetworkSlot.getFromCode(code);
                return fromCode.isStandard();
            }, moduleProperty.valueProperty());

            BasicMavenFacade theFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
            // This network's facade is used only to reach the Netbase DUO slot facades below.
            MavenNetworkFacade networkFacade = theFacade.getNetworkFacade(netIdx);

            // The lambdas below cannot capture netIdx, since the loop changes it, so they use this
            // effectively final copy.
            final int finalNetIdx = netIdx;

            // Holds up to four slot labels for MADI Netbase modules; each label hides itself when
            // its text is empty.
            VBox   madiNetbaseLabels = new VBox();

            { // MADI / MADI Netbase

                Label  slotALabel = new Label("-");
                // The text is computed from the module code and is empty when the module is not
                // MADI Netbase; for example netIdx 0 with a MADI Netbase code gives "Net1/Madi1 In
                // Factor".
                slotALabel.textProperty().bind(Bindings.createStringBinding(() -> {
                    Integer code = moduleProperty.getValue(Integer.class);
                    MavenData.NetworkSlot fromCode = MavenData.NetworkSlot.getFromCode(code);
                    if (fromCode.isMadiNetbase()) {
                        return "Net" + (finalNetIdx + 1) + "/Madi1 In Factor";
                    }
                    else {
                        return "";
                    }
                }, moduleProperty.valueProperty()));
                // Visible and managed both follow non-empty text, so a hidden label also gives up
                // its layout space instead of leaving a gap.
                slotALabel.visibleProperty().bind(slotALabel.textProperty().isEmpty().not());
                slotALabel.managedProperty().bind(slotALabel.textProperty().isEmpty().not());

                Label  slotBLabel = new Label("-");
                slotBLabel.textProperty().bind(Bindings.createStringBinding(() -> {
                    Integer code = moduleProperty.getValue(Integer.class);
                    MavenData.NetworkSlot fromCode = MavenData.NetworkSlot.getFromCode(code);
                    if (fromCode.isMadiNetbase()) {
                        return "Net" + (finalNetIdx + 1) + "/Madi2 In Factor";
                    }
                    else {
                        return "";
                    }
                }, moduleProperty.valueProperty()));
                slotBLabel.visibleProperty().bind(slotBLabel.textProperty().isEmpty().not());
                slotBLabel.managedProperty().bind(slotBLabel.textProperty().isEmpty().not());

                // Labels C and D show only for a MADI4 Netbase module, matching the slot 2 and 3
                // controls in columns 1 and 2 that bind to netIsMadi4Netbase.
                Label  slotCLabel = new Label("-");
                slotCLabel.textProperty().bind(Bindings.createStringBinding(() -> {
                    Integer code = moduleProperty.getValue(Integer.class);
                    ProdigyData.NetworkSlot fromCode = ProdigyData.NetworkSlot.getFromCode(code);
                    if (fromCode.isMadi4Netbase()) {
                        return "Net" + (finalNetIdx + 1) + "/Madi3 In Factor";
                    }
                    else {
                        return "";
                    }
                }, moduleProperty.valueProperty()));
                slotCLabel.visibleProperty().bind(slotCLabel.textProperty().isEmpty().not());
                slotCLabel.managedProperty().bind(slotCLabel.textProperty().isEmpty().not());

                Label  slotDLabel = new Label("-");
                slotDLabel.textProperty().bind(Bindings.createStringBinding(() -> {
                    Integer code = moduleProperty.getValue(Integer.class);
                    ProdigyData.NetworkSlot fromCode = ProdigyData.NetworkSlot.getFromCode(code);
                    if (fromCode.isMadi4Netbase()) {
                        return "Net" + (finalNetIdx + 1) + "/Madi4 In Factor";
                    }
                    else {
                        return "";
                    }
                }, moduleProperty.valueProperty()));
                slotDLabel.visibleProperty().bind(slotDLabel.textProperty().isEmpty().not());
                slotDLabel.managedProperty().bind(slotDLabel.textProperty().isEmpty().not());

                // Each label is wrapped in its own StackPane so it can be left-aligned inside a
                // cell of preferred height 30.
                madiNetbaseLabels.getChildren().addAll(
                    new StackPane(slotALabel),
                    new StackPane(slotBLabel),
                    new StackPane(slotCLabel),
                    new StackPane(slotDLabel)
                );

                // The casts hold only because every child was just added as a StackPane holding
                // one Label; adding any other node to this VBox would break them. Each wrapper's
                // visible and managed flags follow its label, so rows for absent slots collapse.
                madiNetbaseLabels.getChildren().forEach(node -> {
                    StackPane stackPane = (StackPane)node;
                    GUIHelper.setPrefHeight(stackPane, 30);
                    Label child = (Label)stackPane.getChildren().get(0);
                    StackPane.setAlignment(child, Pos.CENTER_LEFT);
                    node.visibleProperty().bind(child.visibleProperty());
                    node.managedProperty().bind(child.managedProperty());
                });
            }

            VBox   netbaseDuoLabels = new VBox();

            { // Netbase DUO

                // These labels read per-slot type status from the network's Netbase DUO module
                // facade.
                BasicNetbaseDuoModuleFacade netbaseDuoModuleFacade = networkFacade.getNetbaseDuoModuleFacade();

                List<NetbaseDuoSlotFacade> slotFacades = netbaseDuoModuleFacade.getSlotFacades();

                // get(0) and get(1) require the facade to expose at least two slot facades; with
                // fewer, building the pane throws.
                NetbaseDuoSlotFacade slotFacade = slotFacades.get(0);
                Label  slotALabel = new Label("-");
                // The text also depends on the slot's typeStatusProperty, so it follows slot type
                // changes while a DUO module is installed. The result is "Net1/", then the slot
                // type's description, then " In Factor", or empty for any other module.
                slotALabel.textProperty().bind(Bindings.createStringBinding(() -> {
                    Integer code = moduleProperty.getValue(Integer.class);
                    @SuppressWarnings("ConstantConditions")
                    MavenData.NetworkSlot fromCode = MavenData.NetworkSlot.getFromCode(code);
                    if (fromCode.isNetbaseDuo()) {
                        NetbaseDuoSlot typeStatus = slotFacade.getTypeStatus();
                        return "Net1/" + typeStatus.getDescription() + " In Factor";
                    }
                    else {
                        return "";
                    }
                }, moduleProperty.valueProperty(), slotFacade.typeStatusProperty()));
                // The same empty-text rule hides the label and frees its space.
                slotALabel.visibleProperty().bind(slotALabel.textProperty().isEmpty().not());
                slotALabel.managedProperty().bind(slotALabel.textProperty().isEmpty().not());

                NetbaseDuoSlotFacade slotFacade1 = slotFacades.get(1);
                Label  slotBLabel = new Label("-");
                slotBLabel.textProperty().bind(Bindings.createStringBinding(() -> {
                    Integer code = moduleProperty.getValue(Integer.class);
                    @SuppressWarnings("ConstantConditions")
                    MavenData.NetworkSlot fromCode = MavenData.NetworkSlot.getFromCode(code);
                    if (fromCode.isNetbaseDuo()) {
                        NetbaseDuoSlot typeStatus = slotFacade1.getTypeStatus();
                        return "Net1/" + typeStatus.getDescription() + " In Factor";
                    }
                    else {
                        return "";
                    }
                }, moduleProperty.valueProperty(), slotFacade1.typeStatusProperty()));
                slotBLabel.visibleProperty().bind(slotBLabel.textProperty().isEmpty().not());
                slotBLabel.managedProperty().bind(slotBLabel.textProperty().isEmpty().not());

                netbaseDuoLabels.getChildren().addAll(
                        new StackPane(slotALabel),
                        new StackPane(slotBLabel)
                );

                // The same wrapping and visibility mirroring as for the MADI labels.
                netbaseDuoLabels.getChildren().forEach(node -> {
                    StackPane stackPane = (StackPane)node;
                    GUIHelper.setPrefHeight(stackPane, 30);
                    Label child = (Label)stackPane.getChildren().get(0);
                    StackPane.setAlignment(child, Pos.CENTER_LEFT);
                    node.visibleProperty().bind(child.visibleProperty());
                    node.managedProperty().bind(child.managedProperty());
                });
            }

            { // Column 0

                // Text
                Label blang = new Label("Network" + (netIdx + 1) + " Factor");
                StackPane.setAlignment(blang, Pos.CENTER_LEFT);
                // The plain "Network1 Factor" caption shows only for a standard module.
                blang.visibleProperty().bind(netIsStandard);
                blang.managedProperty().bind(netIsStandard);

                // All three label sets share one cell of column 0, and the module kind decides
                // which of them is visible; a code matching none of the kinds shows no text.
                StackPane labels = new StackPane(
                    blang,
                    madiNetbaseLabels,
                    netbaseDuoLabels
                );

                GridPaneUtilities.replaceNode(factorGrid, labels, 0, theRow);
            }

            { // Column 1

                // Controls
                // MADI
                VBox madiNetbaseSettings = new VBox();
                madiNetbaseSettings.setAlignment(Pos.CENTER);

                // One source combo per slot 0 to 3: slots 0 and 1 appear for MADI Netbase and
                // slots 2 and 3 for MADI4 Netbase. For example, slot 2 binds to netIsMadi4Netbase.
                for (int slot = 0; slot < 4; slot++) {

                    MavenMadiNetbaseSrcIoClockRangeCmb cmb = new MavenMadiNetbaseSrcIoClockRangeCmb(virtualDeviceFX, netIdx, slot);

                    BooleanBinding presenceBinding;
                    if (slot >= 2) {
                        presenceBinding = netIsMadi4Netbase;
                    }
                    else {
                        presenceBinding = netIsMadiNetbase;
                    }
                    cmb.visibleProperty().bind(presenceBinding);
                    cmb.managedProperty().bind(presenceBinding);

                    StackPane   stackPane = new StackPane(cmb);
                    stackPane.visibleProperty().bind(presenceBinding);
                    stackPane.managedProperty().bind(presenceBinding);
                    // Growing every visible wrapper lets the shown combos share the VBox height
                    // evenly, in line with the 30-high labels in column 0.
                    VBox.setVgrow(stackPane, Priority.ALWAYS);

                    madiNetbaseSettings.getChildren().add(stackPane);
                }

                // A child inside this VBox is seen only if the VBox itself is visible, so the slot
                // 2 and 3 combos appear only when both netIsMadiNetbase and netIsMadi4Netbase
                // hold.
                madiNetbaseSettings.visibleProperty().bind(netIsMadiNetbase);

                VBox netbaseDuoSettings = new VBox();

                // Column 1 of the network row receives the MADI combo stack.
                GridPaneUtilities.replaceNode(factorGrid, madiNetbaseSettings, 1, theRow);
            }

            { // Column 2

                // Controls
                // Standard
                MavenNetworkCurrentRangeBtn netCurrentRangeBtn = new MavenNetworkCurrentRangeBtn(virtualDeviceFX, netIdx);
                // A standard module shows one current-range button for the whole network.
                netCurrentRangeBtn.visibleProperty().bind(netIsStandard);
                netCurrentRangeBtn.managedProperty().bind(netIsStandard);

                // MADI
                VBox madiNetbaseStatus = new VBox();
                madiNetbaseStatus.setAlignment(Pos.CENTER);

                // The per-slot status buttons follow the same split as the combos in column 1:
                // slots 0 and 1 bind to netIsMadiNetbase, and slots 2 and 3 to netIsMadi4Netbase.
                for (int slot = 0; slot < 4; slot++) {

                    MavenMadi2SrcIoCurrentRangeBtn btn = new MavenMadi2SrcIoCurrentRangeBtn(virtualDeviceFX, netIdx, slot);

                    {
                        if (slot >= 2) {
                            btn.visibleProperty().bind(netIsMadi4Netbase);
                            btn.managedProperty().bind(netIsMadi4Netbase);
                        }
                        else {
                            btn.visibleProperty().bind(netIsMadiNetbase);
                            btn.managedProperty().bind(netIsMadiNetbase);
                        }
                    }

                    StackPane   stackPane = new StackPane(btn);
                    // The wrapper copies its button's flags, so a hidden slot takes no height in
                    // the VBox.
                    stackPane.visibleProperty().bind(btn.visibleProperty());
                    stackPane.managedProperty().bind(btn.managedProperty());
                    VBox.setVgrow(stackPane, Priority.ALWAYS);

                    madiNetbaseStatus.getChildren().add(stackPane);
                }

                // Netbase DUO
                VBox netbaseDuoStatus = new VBox();
                netbaseDuoStatus.setAlignment(Pos.CENTER);

                // There are two Netbase DUO status buttons, one per slot, matching the two DUO
                // labels in column 0; both show only while netIsNetbaseDuo holds.
                for (int slot = 0; slot < 2; slot++) {

                    MavenNetbaseDuoCurrentRangeBtn btn = new MavenNetbaseDuoCurrentRangeBtn(virtualDeviceFX, netIdx, slot);

                    btn.visibleProperty().bind(netIsNetbaseDuo);
                    btn.managedProperty().bind(netIsNetbaseDuo);

                    StackPane   stackPane = new StackPane(btn);
                    stackPane.visibleProperty().bind(btn.visibleProperty());
                    stackPane.managedProperty().bind(btn.managedProperty());
                    VBox.setVgrow(stackPane, Priority.ALWAYS);

                    netbaseDuoStatus.getChildren().add(stackPane);
                }

                // The three status alternatives are overlaid in column 2 of the network row, and
                // their bindings pick which one is seen.
                StackPane status = new StackPane(
                        netCurrentRangeBtn,
                        madiNetbaseStatus,
                        netbaseDuoStatus
                );

                GridPaneUtilities.replaceNode(factorGrid, status, 2, theRow);
            }
        }

        // The remaining rows of the main grid sit below the factor area at rows 10 and 13 to 15.
        // The LTC button width comes from SyncTabUtils.WIDTH_CONTROLS.
        GridPaneUtilities.replaceNode(grid, new MavenWckTerminationLed(virtualDeviceFX, 0), 1, 10);
        GridPaneUtilities.replaceNode(grid, new MavenVideoOrLtcAudioBaseCmb(virtualDeviceFX), 1, 13);
        GridPaneUtilities.replaceNode(grid, new MavenVideoInFormatBtn(virtualDeviceFX), 2, 14);
        GridPaneUtilities.replaceNode(grid, new LTCFormatBtn(virtualDeviceFX, SyncTabUtils.WIDTH_CONTROLS.doubleValue()), 2, 15);
    }
}
