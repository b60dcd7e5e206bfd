/*
 * Builds the clock information panel for one device model. The constructor loads an FXML layout
 * with this object as both root and controller, and the loader then calls initialize, which swaps
 * placeholder cells of the injected grid for live clock controls. Most rows get one fixed control.
 * The rows for the two network slots are built from stacked alternatives whose visibility follows
 * the network1Module and network2Module status codes, decoded through ProdigyData.NetworkSlot.
 * Each alternative matches one module kind reported by isStandard, isMadi2Netbase or isNetbaseDuo,
 * and the Netbase DUO labels also track each slot's reported type.
 */
package pro.alvetro.directout.device.prodigyMP.gui.home.panes.clock;

import java.io.IOException;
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

import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPDspFacade;
import pro.alvetro.directout.device.prodigyMP.gui.controls.clock.src.ProdigyMPMadi2SrcIoCurrentRangeBtn;
import pro.alvetro.directout.device.prodigyMP.gui.controls.clock.src.ProdigyMPNetbaseDuoCurrentRangeBtn;
import pro.alvetro.directout.device.prodigyMP.gui.controls.clock.src.cmb.ProdigyMPMadi2SrcIoClockRangeCmb;
import pro.alvetro.directout.facade.BasicNetbaseDuoModuleFacade;
import pro.alvetro.directout.facade.NetbaseDuoSlot;
import pro.alvetro.directout.facade.NetbaseDuoSlotFacade;
import pro.alvetro.directout.gui.prodigy.clock.ProdigyClockBaseBtn;
import pro.alvetro.directout.gui.prodigy.clock.ProdigyClockModeBtn;
import pro.alvetro.directout.gui.prodigy.clock.ProdigyClockRangeCmb;
import pro.alvetro.directout.gui.prodigy.clock.ProdigyCurrentRangeBtn;
import pro.alvetro.directout.gui.prodigy.clock.ProdigyFollowRangeBtn;
import pro.alvetro.directout.gui.prodigy.clock.ProdigySampleRateBtn;
import pro.alvetro.directout.gui.prodigy.clock.ProdigyWCK1Termination;
import pro.alvetro.directout.gui.prodigy.clock.ProdigyWCK2Termination;
import pro.alvetro.directout.gui.prodigy.clock.ProdigyWCKFactorCmb;
import pro.alvetro.directout.gui.prodigy.clock.ProdigyWCKRateBtn;
import pro.alvetro.directout.gui.prodigy.clock.SyncTabUtils;
import pro.alvetro.directout.gui.prodigy.clock.VideoOrLTCAudioBaseCmb;
import pro.alvetro.directout.gui.prodigy.clock.fastsrc.Madi1SRCClockRangeCmb;
import pro.alvetro.directout.gui.prodigy.clock.fastsrc.Madi1SRCCurrentRangeBtn;
import pro.alvetro.directout.gui.prodigy.clock.fastsrc.Madi2SRCClockRangeCmb;
import pro.alvetro.directout.gui.prodigy.clock.fastsrc.Madi2SRCCurrentRangeBtn;
import pro.alvetro.directout.gui.prodigy.clock.fastsrc.Net1SRCCurrentRangeBtn;
import pro.alvetro.directout.gui.prodigy.clock.fastsrc.Net2SRCCurrentRangeBtn;
import pro.alvetro.directout.gui.prodigy.settings.ltc.LTCFormatBtn;
import pro.alvetro.directout.gui.prodigy.video.VideoInFormatBtn;
import pro.alvetro.directout.utils.ProdigyBundle;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * A StackPane that is its own FXML root, so the loaded layout becomes its children rather than a
 * separate node.
 */
public class ProdigyMPClockInfoPane extends StackPane {

    /**
     * Injected by FXMLLoader during load; it is null inside the constructor until load returns,
     * and is first usable in initialize.
     */
    @FXML private GridPane grid;

    /**
     * Device model passed to every control and facade built in initialize; it must be set before
     * the FXML load, because load runs initialize.
     */
    private final VirtualDeviceFX virtualDeviceFX;

    /**
     * Assigns the device first and then loads the layout; FXMLLoader injects grid and calls
     * initialize from within load, so swapping these two steps would hand null to every control.
     * An IOException from loading is rethrown unchecked, so construction fails instead of yielding
     * a half-built pane.
     */
    public ProdigyMPClockInfoPane(VirtualDeviceFX virtualDeviceFX) {
        this.virtualDeviceFX = virtualDeviceFX;

        FXMLLoader fxmlLoader = new FXMLLoader(ProdigyMPClockInfoPane.class.getClassLoader().getResource("layouts/clock/ClockInfoPane.fxml"));
        // The resource bundles let %key texts in the FXML resolve against the bundles returned by
        // ProdigyBundle.getAllBundlesAbove.
        fxmlLoader.setResources(ProdigyBundle.getAllBundlesAbove());
        // Controller and root are both this object, which lets the @FXML field and the initialize
        // method below be wired to this instance.
        fxmlLoader.setController(this);
        fxmlLoader.setRoot(this);
        try {
            fxmlLoader.load();
        } catch (IOException exception) {
            throw new RuntimeException(exception);
        }
    }

    /**
     * Called once by FXMLLoader after grid is injected. Each control is placed with
     * GridPaneUtilities.replaceNode; the first number, 0 to 2, and the second, 1 to 20, locate the
     * cell, so they must match the layout's placeholders. The cells in row 10 and row 11 repeat
     * one recipe for network 1 and network 2, differing only in status property, facade index,
     * label prefix and control index.
     */
    @FXML
    private void initialize() {
        GridPaneUtilities.replaceNode(grid, new ProdigyClockModeBtn(virtualDeviceFX), 2, 1);
        GridPaneUtilities.replaceNode(grid, new ProdigyClockBaseBtn(virtualDeviceFX), 2, 2);
        GridPaneUtilities.replaceNode(grid, new ProdigyClockRangeCmb(virtualDeviceFX), 1, 3);
        GridPaneUtilities.replaceNode(grid, new ProdigyCurrentRangeBtn(virtualDeviceFX), 2, 3);
        GridPaneUtilities.replaceNode(grid, new ProdigyFollowRangeBtn(virtualDeviceFX), 1, 4);
        GridPaneUtilities.replaceNode(grid, new ProdigySampleRateBtn(virtualDeviceFX), 2, 5);

        // The trailing 0 and 1 pair each factor combo with its rate button, one pair per WCK
        // index, on rows 6 and 7.
        GridPaneUtilities.replaceNode(grid, new ProdigyWCKFactorCmb(virtualDeviceFX, 0), 1, 6);
        GridPaneUtilities.replaceNode(grid, new ProdigyWCKRateBtn(virtualDeviceFX, 0), 2, 6);
        GridPaneUtilities.replaceNode(grid, new ProdigyWCKFactorCmb(virtualDeviceFX, 1), 1, 7);
        GridPaneUtilities.replaceNode(grid, new ProdigyWCKRateBtn(virtualDeviceFX, 1), 2, 7);

        // Each of the Madi1 and Madi2 SRC rows pairs a range combo at cell index 1 with a
        // current-range button at index 2.
        GridPaneUtilities.replaceNode(grid, new Madi1SRCClockRangeCmb(virtualDeviceFX), 1, 8);
        GridPaneUtilities.replaceNode(grid, new Madi1SRCCurrentRangeBtn(virtualDeviceFX), 2, 8);

        GridPaneUtilities.replaceNode(grid, new Madi2SRCClockRangeCmb(virtualDeviceFX), 1, 9);
        GridPaneUtilities.replaceNode(grid, new Madi2SRCCurrentRangeBtn(virtualDeviceFX), 2, 9);

        // Looked up once for this device; only its Netbase DUO module facades are used below, at
        // index 0 for network 1 and 1 for network 2.
        ProdigyMPDspFacade dspFacade = ProdigyMPDspFacade.getInstance(virtualDeviceFX);
        // Status code of the first network slot; every network-1 binding below reads it and
        // recomputes when its value changes.
        PropertyFX moduleProperty = virtualDeviceFX.getStatusProperty("network1Module");
        // True when the code decodes to a slot whose isMadi2Netbase holds; each change of the
        // module property invalidates the binding, so the MADI boxes appear or vanish as soon as
        // the device reports a different module.
        BooleanBinding netIsMadi2SrcIo = Bindings.createBooleanBinding(() -> {
            Integer n = ((Integer) moduleProperty.getValue(Integer.class));
            ProdigyData.NetworkSlot networkSlot = ProdigyData.NetworkSlot.getFromCode(n);
            return networkSlot.isMadi2Netbase();
        }, moduleProperty.valueProperty());
        // True for a decoded Netbase DUO slot; gates only the DUO status box, since the DUO labels
        // track their own text instead.
        BooleanBinding netIsNetbaseDuo = Bindings.createBooleanBinding(() -> {
            Integer n = ((Integer) moduleProperty.getValue(Integer.class));
            ProdigyData.NetworkSlot networkSlot = ProdigyData.NetworkSlot.getFromCode(n);
            return networkSlot.isNetbaseDuo();
        }, moduleProperty.valueProperty());
        // True for a standard slot; gates the plain label and the single current-range button.
        BooleanBinding netIsStandard = Bindings.createBooleanBinding(() -> {
            Integer n = ((Integer) moduleProperty.getValue(Integer.class));
            ProdigyData.NetworkSlot networkSlot = ProdigyData.NetworkSlot.getFromCode(n);
            return networkSlot.isStandard();
        }, moduleProperty.valueProperty());

        {
            // Layer shown for a Madi2Netbase module: two stacked labels, one per MADI input,
            // visible and managed only while netIsMadi2SrcIo holds.
            VBox madiNetbaseLabels  = new VBox();
            // The "-" text never shows: once the text property is bound below, the label reads the
            // binding's value instead.
            Label slotALabel = new Label("-");
            // The alignment constraint is stored on the label and takes effect when the StackPane
            // that wraps it lays it out.
            StackPane.setAlignment(slotALabel, Pos.CENTER_LEFT);
            // Text is empty for any module other than Madi2Netbase, so even a visible label would
            // draw nothing in that case.
            slotALabel.textProperty().bind(Bindings.createStringBinding(() -> {
                Integer n = ((Integer) moduleProperty.getValue(Integer.class));
                ProdigyData.NetworkSlot networkSlot = ProdigyData.NetworkSlot.getFromCode(n);
                if (networkSlot.isMadi2Netbase()) {
                    return "Net1/Madi1 In Factor";
                }
                else {
                    return "";
                }
            }, moduleProperty.valueProperty()));

            Label slotBLabel = new Label("-");
            StackPane.setAlignment(slotBLabel, Pos.CENTER_LEFT);
            slotBLabel.textProperty().bind(Bindings.createStringBinding(() -> {
                Integer n = ((Integer) moduleProperty.getValue(Integer.class));
                ProdigyData.NetworkSlot networkSlot = ProdigyData.NetworkSlot.getFromCode(n);
                if (networkSlot.isMadi2Netbase()) {
                    return "Net1/Madi2 In Factor";
                }
                else {
                    return "";
                }
            }, moduleProperty.valueProperty()));

            // Each label gets its own StackPane wrapper so the left alignment applies; Vgrow
            // ALWAYS on both wrappers shares the VBox's extra height between them.
            madiNetbaseLabels.getChildren().setAll(
                    new StackPane(slotALabel), new StackPane(slotBLabel)
            );
            madiNetbaseLabels.getChildren().forEach(slotNode -> VBox.setVgrow(slotNode, Priority.ALWAYS));
            // Binding managed as well as visible takes the hidden box out of layout, so it adds no
            // size to the shared StackPane.
            madiNetbaseLabels.visibleProperty().bind(netIsMadi2SrcIo);
            madiNetbaseLabels.managedProperty().bind(netIsMadi2SrcIo);

            // Netbase DUO
            VBox netbaseDuoLabels = new VBox();
            {
                // Facade for the network-1 Netbase DUO module; getSlotFacades must return at least
                // two entries, since get(0) and get(1) follow.
                BasicNetbaseDuoModuleFacade netbaseDuoModuleFacade = dspFacade.getNetbaseDuoModuleFacade(0);
                List<NetbaseDuoSlotFacade> slotFacades = netbaseDuoModuleFacade.getSlotFacades();
                {
                    NetbaseDuoSlotFacade slotFacade = slotFacades.get(0);
                    Label slotALabel1 = new Label("-");
                    // Recomputes on a module change or a slot type change: with a Netbase DUO
                    // reported and a slot type description D, the text becomes "Net1/D In Factor";
                    // otherwise it is empty.
                    slotALabel1.textProperty().bind(Bindings.createStringBinding(() -> {
                        Integer n = ((Integer) moduleProperty.getValue(Integer.class));
                        ProdigyData.NetworkSlot networkSlot = ProdigyData.NetworkSlot.getFromCode(n);
                        if (networkSlot.isNetbaseDuo()) {
                            NetbaseDuoSlot typeStatus = slotFacade.getTypeStatus();
                            return "Net1/" + typeStatus.getDescription() + " In Factor";
                        }
                        else {
                            return "";
                        }
                    }, moduleProperty.valueProperty(), slotFacade.typeStatusProperty()));
                    // Visibility and layout both follow whether the text is non-empty, so when the
                    // module is not a Netbase DUO each slot label collapses.
                    slotALabel1.visibleProperty().bind(slotALabel1.textProperty().isEmpty().not());
                    slotALabel1.managedProperty().bind(slotALabel1.textProperty().isEmpty().not());
                    // Reassigns the outer variable so the addAll below wraps the DUO label; the
                    // earlier MADI label already sits in madiNetbaseLabels and stays there.
                    // Without this, adding that label again would pull it out of its first parent,
                    // since a JavaFX node has only one parent.
                    slotALabel = slotALabel1;
                }
                {
                    // Same as slot 0 but for the second slot facade, so each label names its own
                    // slot's type.
                    NetbaseDuoSlotFacade slotFacade = slotFacades.get(1);
                    Label slotBLabel1 = new Label("-");
                    slotBLabel1.textProperty().bind(Bindings.createStringBinding(() -> {
                        Integer n = ((Integer) moduleProperty.getValue(Integer.class));
                        ProdigyData.NetworkSlot networkSlot = ProdigyData.NetworkSlot.getFromCode(n);
                        if (networkSlot.isNetbaseDuo()) {
                            NetbaseDuoSlot typeStatus = slotFacade.getTypeStatus();
                            return "Net1/" + typeStatus.getDescription() + " In Factor";
                        }
                        else {
                            return "";
                        }
                    }, moduleProperty.valueProperty(), slotFacade.typeStatusProperty()));
                    slotBLabel1.visibleProperty().bind(slotBLabel1.textProperty().isEmpty().not());
                    slotBLabel1.managedProperty().bind(slotBLabel1.textProperty().isEmpty().not());
                    slotBLabel = slotBLabel1;
                }

                // Adding to the empty VBox leaves exactly two wrappers, which the loop below
                // relies on when it casts each child.
                netbaseDuoLabels.getChildren().addAll(
                        new StackPane(slotALabel), new StackPane(slotBLabel)
                );
                // Each child is a StackPane holding one Label, so both casts hold for the nodes
                // just added; adding other kinds of children here would make them throw
                // ClassCastException.
                netbaseDuoLabels.getChildren().forEach(slotNode -> {
                    StackPane stackPane = (StackPane) slotNode;
                    // Gives each slot row a preferred height of 30 through GUIHelper.
                    GUIHelper.setPrefHeight(stackPane, 30);
                    Label label = (Label) stackPane.getChildren().get(0);
                    StackPane.setAlignment(label, Pos.CENTER_LEFT);
                    // The wrapper mirrors its label's visible and managed state, so a slot with
                    // empty text frees its row instead of leaving a blank gap.
                    slotNode.visibleProperty().bind(label.visibleProperty());
                    slotNode.managedProperty().bind(label.managedProperty());
                });
            }

            // Standard
            Label stdLabel = new Label("Network1 Factor");
            // Only visibility is bound here; the label stays managed, so it still counts toward
            // the size of the StackPane that layers the three alternatives.
            stdLabel.visibleProperty().bind(netIsStandard);
            StackPane.setAlignment(stdLabel, Pos.CENTER_LEFT);

            // The three alternatives overlap in one cell; which one shows depends on the
            // predicates for the decoded slot, with the DUO layer governed by its labels' text.
            StackPane labels = new StackPane(stdLabel, madiNetbaseLabels, netbaseDuoLabels);
            GridPaneUtilities.replaceNode(grid, labels, 0, 10);
        }
        {
            // Settings cell for the Madi2Netbase case only: two combos 5 apart, built with first
            // index 0 in this network-1 row (1 in the network-2 row) and second index 0 or 1 for
            // the two inputs. No other module kind puts a control in this cell, so it stays empty
            // for them.
            VBox madiNetbaseSettingsBox = new VBox(
                    5,
                    new ProdigyMPMadi2SrcIoClockRangeCmb(virtualDeviceFX, 0, 0),
                    new ProdigyMPMadi2SrcIoClockRangeCmb(virtualDeviceFX, 0, 1)
            );
            madiNetbaseSettingsBox.setAlignment(Pos.CENTER);
            madiNetbaseSettingsBox.visibleProperty().bind(netIsMadi2SrcIo);
            madiNetbaseSettingsBox.managedProperty().bind(netIsMadi2SrcIo);

            GridPaneUtilities.replaceNode(grid, madiNetbaseSettingsBox, 1, 10);
        }
        {
            // Current-range button for the standard module; unlike the standard label in the cell
            // to its left, it is bound both visible and managed.
            Net1SRCCurrentRangeBtn netCurrentRangeBtn = new Net1SRCCurrentRangeBtn(virtualDeviceFX);
            netCurrentRangeBtn.visibleProperty().bind(netIsStandard);
            netCurrentRangeBtn.managedProperty().bind(netIsStandard);
            
            // Status pair for the Madi2Netbase case, indexed like the settings combos.
            VBox madiNetbaseStatusBox = new VBox(
                    5,
                    new ProdigyMPMadi2SrcIoCurrentRangeBtn(virtualDeviceFX, 0, 0),
                    new ProdigyMPMadi2SrcIoCurrentRangeBtn(virtualDeviceFX, 0, 1)
            );
            madiNetbaseStatusBox.setAlignment(Pos.CENTER);
            madiNetbaseStatusBox.visibleProperty().bind(netIsMadi2SrcIo);
            madiNetbaseStatusBox.managedProperty().bind(netIsMadi2SrcIo);

            // Status pair for the Netbase DUO case; unlike the DUO labels, this box is gated as a
            // whole by netIsNetbaseDuo rather than by slot text.
            VBox netbaseDuoStatusBox = new VBox(
                    5,
                    new ProdigyMPNetbaseDuoCurrentRangeBtn(virtualDeviceFX, 0, 0),
                    new ProdigyMPNetbaseDuoCurrentRangeBtn(virtualDeviceFX, 0, 1)
            );
            netbaseDuoStatusBox.setAlignment(Pos.CENTER);
            netbaseDuoStatusBox.visibleProperty().bind(netIsNetbaseDuo);
            netbaseDuoStatusBox.managedProperty().bind(netIsNetbaseDuo);

            // Three status layers share one cell, each gated by its own predicate on the same
            // module code.
            StackPane rangeStatusPane = new StackPane(netCurrentRangeBtn, madiNetbaseStatusBox, netbaseDuoStatusBox);
            GridPaneUtilities.replaceNode(grid, rangeStatusPane, 2, 10);
        }

        // Second network slot; everything up to row 11 repeats the row-10 construction with this
        // property, facade index 1, the Net2 label prefix and first control index 1, so the two
        // copies stay in step only if edited together.
        PropertyFX network2ModuleProperty = virtualDeviceFX.getStatusProperty("network2Module");
        BooleanBinding net2IsMadi2SrcIo = Bindings.createBooleanBinding(() -> {
            Integer n = ((Integer) network2ModuleProperty.getValue(Integer.class));
            ProdigyData.NetworkSlot networkSlot = ProdigyData.NetworkSlot.getFromCode(n);
            return networkSlot.isMadi2Netbase();
        }, network2ModuleProperty.valueProperty());
        BooleanBinding net2IsNetbaseDuo = Bindings.createBooleanBinding(() -> {
            Integer n = ((Integer) network2ModuleProperty.getValue(Integer.class));
            ProdigyData.NetworkSlot networkSlot = ProdigyData.NetworkSlot.getFromCode(n);
            return networkSlot.isNetbaseDuo();
        }, network2ModuleProperty.valueProperty());
        BooleanBinding net2IsStandard = Bindings.createBooleanBinding(() -> {
            Integer n = ((Integer) network2ModuleProperty.getValue(Integer.class));
            ProdigyData.NetworkSlot networkSlot = ProdigyData.NetworkSlot.getFromCode(n);
            return networkSlot.isStandard();
        }, network2ModuleProperty.valueProperty());

        {
            // Network-2 MADI label layer, built as for network 1 and gated by net2IsMadi2SrcIo.
            VBox madiNetbaseLabels  = new VBox();
            Label slotALabel = new Label("-");
            StackPane.setAlignment(slotALabel, Pos.CENTER_LEFT);
            slotALabel.textProperty().bind(Bindings.createStringBinding(() -> {
                Integer n = ((Integer) network2ModuleProperty.getValue(Integer.class));
                ProdigyData.NetworkSlot networkSlot = ProdigyData.NetworkSlot.getFromCode(n);
                if (networkSlot.isMadi2Netbase()) {
                    return "Net2/Madi1 In Factor";
                }
                else {
                    return "";
                }
            }, network2ModuleProperty.valueProperty()));

            Label slotBLabel = new Label("-");
            StackPane.setAlignment(slotBLabel, Pos.CENTER_LEFT);
            slotBLabel.textProperty().bind(Bindings.createStringBinding(() -> {
                Integer n = ((Integer) network2ModuleProperty.getValue(Integer.class));
                ProdigyData.NetworkSlot networkSlot = ProdigyData.NetworkSlot.getFromCode(n);
                if (networkSlot.isMadi2Netbase()) {
                    return "Net2/Madi2 In Factor";
                }
                else {
                    return "";
                }
            }, network2ModuleProperty.valueProperty()));

            madiNetbaseLabels.getChildren().setAll(
                    new StackPane(slotALabel), new StackPane(slotBLabel)
            );
            madiNetbaseLabels.getChildren().forEach(slotNode -> VBox.setVgrow(slotNode, Priority.ALWAYS));
            madiNetbaseLabels.visibleProperty().bind(net2IsMadi2SrcIo);
            madiNetbaseLabels.managedProperty().bind(net2IsMadi2SrcIo);

            // Netbase DUO
            VBox netbaseDuoLabels = new VBox();
            {
                // Facade index 1 selects the network-2 Netbase DUO module; it too must expose at
                // least two slot facades.
                BasicNetbaseDuoModuleFacade netbaseDuoModuleFacade = dspFacade.getNetbaseDuoModuleFacade(1);
                List<NetbaseDuoSlotFacade> slotFacades = netbaseDuoModuleFacade.getSlotFacades();
                {
                    NetbaseDuoSlotFacade slotFacade = slotFacades.get(0);
                    Label slotALabel1 = new Label("-");
                    // Text is "Net2/" plus the slot's type description plus " In Factor" while
                    // network 2 reports a Netbase DUO, and empty otherwise.
                    slotALabel1.textProperty().bind(Bindings.createStringBinding(() -> {
                        Integer n = ((Integer) network2ModuleProperty.getValue(Integer.class));
                        ProdigyData.NetworkSlot networkSlot = ProdigyData.NetworkSlot.getFromCode(n);
                        if (networkSlot.isNetbaseDuo()) {
                            NetbaseDuoSlot typeStatus = slotFacade.getTypeStatus();
                            return "Net2/" + typeStatus.getDescription() + " In Factor";
                        }
                        else {
                            return "";
                        }
                    }, network2ModuleProperty.valueProperty(), slotFacade.typeStatusProperty()));
                    slotALabel1.visibleProperty().bind(slotALabel1.textProperty().isEmpty().not());
                    slotALabel1.managedProperty().bind(slotALabel1.textProperty().isEmpty().not());
                    // As for network 1, the reassignment leaves the MADI label in place and hands
                    // the DUO label to the addAll below.
                    slotALabel = slotALabel1;
                }
                {
                    NetbaseDuoSlotFacade slotFacade = slotFacades.get(1);
                    Label slotBLabel1 = new Label("-");
                    slotBLabel1.textProperty().bind(Bindings.createStringBinding(() -> {
                        Integer n = ((Integer) network2ModuleProperty.getValue(Integer.class));
                        ProdigyData.NetworkSlot networkSlot = ProdigyData.NetworkSlot.getFromCode(n);
                        if (networkSlot.isNetbaseDuo()) {
                            NetbaseDuoSlot typeStatus = slotFacade.getTypeStatus();
                            return "Net2/" + typeStatus.getDescription() + " In Factor";
                        }
                        else {
                            return "";
                        }
                    }, network2ModuleProperty.valueProperty(), slotFacade.typeStatusProperty()));
                    slotBLabel1.visibleProperty().bind(slotBLabel1.textProperty().isEmpty().not());
                    slotBLabel1.managedProperty().bind(slotBLabel1.textProperty().isEmpty().not());
                    slotBLabel = slotBLabel1;
                }

                netbaseDuoLabels.getChildren().addAll(
                        new StackPane(slotALabel), new StackPane(slotBLabel)
                );
                // Same wrapper setup as network 1: preferred height 30, left alignment, visibility
                // and management copied from the label.
                netbaseDuoLabels.getChildren().forEach(slotNode -> {
                    StackPane stackPane = (StackPane) slotNode;
                    GUIHelper.setPrefHeight(stackPane, 30);
                    Label label = (Label) stackPane.getChildren().get(0);
                    StackPane.setAlignment(label, Pos.CENTER_LEFT);
                    slotNode.visibleProperty().bind(label.visibleProperty());
                    slotNode.managedProperty().bind(label.managedProperty());
                });
            }

            // Standard
            Label stdLabel = new Label("Network2 Factor");
            // Visible only for a standard network-2 module, and still managed, like its network-1
            // counterpart.
            stdLabel.visibleProperty().bind(net2IsStandard);
            StackPane.setAlignment(stdLabel, Pos.CENTER_LEFT);

            StackPane labels = new StackPane(stdLabel, madiNetbaseLabels, netbaseDuoLabels);
            GridPaneUtilities.replaceNode(grid, labels, 0, 11);
        }
        {
            // Network-2 MADI settings combos, built with first index 1.
            VBox madiNetbaseSettingsBox = new VBox(
                    5,
                    new ProdigyMPMadi2SrcIoClockRangeCmb(virtualDeviceFX, 1, 0),
                    new ProdigyMPMadi2SrcIoClockRangeCmb(virtualDeviceFX, 1, 1)
            );
            madiNetbaseSettingsBox.setAlignment(Pos.CENTER);
            madiNetbaseSettingsBox.visibleProperty().bind(net2IsMadi2SrcIo);
            madiNetbaseSettingsBox.managedProperty().bind(net2IsMadi2SrcIo);

            GridPaneUtilities.replaceNode(grid, madiNetbaseSettingsBox, 1, 11);
        }
        {
            // Standard-module current-range button for network 2.
            Net2SRCCurrentRangeBtn netCurrentRangeBtn = new Net2SRCCurrentRangeBtn(virtualDeviceFX);
            netCurrentRangeBtn.visibleProperty().bind(net2IsStandard);
            netCurrentRangeBtn.managedProperty().bind(net2IsStandard);

            VBox madiNetbaseStatusBox = new VBox(
                    5,
                    new ProdigyMPMadi2SrcIoCurrentRangeBtn(virtualDeviceFX, 1, 0),
                    new ProdigyMPMadi2SrcIoCurrentRangeBtn(virtualDeviceFX, 1, 1)
            );
            madiNetbaseStatusBox.setAlignment(Pos.CENTER);
            madiNetbaseStatusBox.visibleProperty().bind(net2IsMadi2SrcIo);
            madiNetbaseStatusBox.managedProperty().bind(net2IsMadi2SrcIo);

            // Network-2 DUO status pair, gated as a whole by net2IsNetbaseDuo.
            VBox netbaseDuoStatusBox = new VBox(
                    5,
                    new ProdigyMPNetbaseDuoCurrentRangeBtn(virtualDeviceFX, 1, 0),
                    new ProdigyMPNetbaseDuoCurrentRangeBtn(virtualDeviceFX, 1, 1)
            );
            netbaseDuoStatusBox.setAlignment(Pos.CENTER);
            netbaseDuoStatusBox.visibleProperty().bind(net2IsNetbaseDuo);
            netbaseDuoStatusBox.managedProperty().bind(net2IsNetbaseDuo);

            StackPane rangeStatusPane = new StackPane(netCurrentRangeBtn, madiNetbaseStatusBox, netbaseDuoStatusBox);
            GridPaneUtilities.replaceNode(grid, rangeStatusPane, 2, 11);
        }

        // Termination controls for WCK1 and WCK2, on rows 14 and 15 at cell index 1.
        GridPaneUtilities.replaceNode(grid, new ProdigyWCK1Termination(virtualDeviceFX), 1, 14);
        GridPaneUtilities.replaceNode(grid, new ProdigyWCK2Termination(virtualDeviceFX), 1, 15);

        // Video and LTC rows: a base combo on row 18, then the video input format and LTC format
        // buttons on rows 19 and 20.
        GridPaneUtilities.replaceNode(grid, new VideoOrLTCAudioBaseCmb(virtualDeviceFX), 1, 18);
        GridPaneUtilities.replaceNode(grid, new VideoInFormatBtn(virtualDeviceFX), 2, 19);

        // The LTC button is the only control here given an explicit width, taken from
        // SyncTabUtils.WIDTH_CONTROLS.
        LTCFormatBtn ltcFormatBtn = new LTCFormatBtn(virtualDeviceFX, SyncTabUtils.WIDTH_CONTROLS);
        GridPaneUtilities.replaceNode(grid, ltcFormatBtn, 2, 20);
    }

}
