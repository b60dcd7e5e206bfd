/*
 * Builds a JavaFX clock pane for one device by loading an FXML layout with this object as both
 * root and controller, then swapping placeholder cells in two grids for controls bound to the same
 * VirtualDeviceFX. The FXML load calls initialize, which fills the main grid and then loops over
 * six networks. For each network it reads an integer module code from a status property and turns
 * it into boolean bindings. Those bindings decide which of three overlaid label/control sets shows
 * in that network's row of the factor grid. Only visibility and layout participation change at
 * runtime; the nodes themselves are created once here.
 */
package pro.alvetro.directout.device.prodigyMX.gui.home.panes.clock;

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

import pro.alvetro.components.presentation.layout.RefsStackPane;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXNetworkFacade;
import pro.alvetro.directout.device.prodigyMX.gui.controls.clock.src.cmb.ProdigyMXMadi2SrcIoClockRangeCmb;
import pro.alvetro.directout.device.prodigyMX.gui.controls.clock.src.readonly.ProdigyMXMadi2SrcIoCurrentRangeBtn;
import pro.alvetro.directout.device.prodigyMX.gui.controls.clock.src.readonly.ProdigyMXNetbaseDuoCurrentRangeBtn;
import pro.alvetro.directout.facade.BasicNetbaseDuoModuleFacade;
import pro.alvetro.directout.facade.NetbaseDuoSlot;
import pro.alvetro.directout.facade.NetbaseDuoSlotFacade;
import pro.alvetro.directout.gui.prodigy.clock.CurrentRangeBtn;
import pro.alvetro.directout.gui.prodigy.clock.ProdigyClockBaseBtn;
import pro.alvetro.directout.gui.prodigy.clock.ProdigyClockModeBtn;
import pro.alvetro.directout.gui.prodigy.clock.ProdigyClockRangeCmb;
import pro.alvetro.directout.gui.prodigy.clock.ProdigyCurrentRangeBtn;
import pro.alvetro.directout.gui.prodigy.clock.ProdigyFollowRangeBtn;
import pro.alvetro.directout.gui.prodigy.clock.ProdigySampleRateBtn;
import pro.alvetro.directout.gui.prodigy.clock.ProdigyWCK1Termination;
import pro.alvetro.directout.gui.prodigy.clock.ProdigyWCKFactorCmb;
import pro.alvetro.directout.gui.prodigy.clock.ProdigyWCKRateBtn;
import pro.alvetro.directout.gui.prodigy.clock.SyncTabUtils;
import pro.alvetro.directout.gui.prodigy.clock.VideoOrLTCAudioBaseCmb;
import pro.alvetro.directout.gui.prodigy.clock.fastsrc.Madi1SRCClockRangeCmb;
import pro.alvetro.directout.gui.prodigy.clock.fastsrc.Madi1SRCCurrentRangeBtn;
import pro.alvetro.directout.gui.prodigy.clock.fastsrc.Madi2SRCClockRangeCmb;
import pro.alvetro.directout.gui.prodigy.clock.fastsrc.Madi2SRCCurrentRangeBtn;
import pro.alvetro.directout.gui.prodigy.settings.ltc.LTCFormatBtn;
import pro.alvetro.directout.gui.prodigy.video.VideoInFormatBtn;
import pro.alvetro.directout.utils.ProdigyBundle;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXClockInfoPane extends RefsStackPane {
    /**
     * Assigned in the constructor before fxmlLoader.load(), because load runs initialize, which
     * passes this field to every control; assigning it after load would hand them null.
     */
    private final VirtualDeviceFX virtualDeviceFX;

    /**
     * Injected by FXMLLoader from the element with the matching fx:id; holds the main clock rows
     * whose placeholder cells initialize replaces.
     */
    @FXML
    private GridPane grid;
    /**
     * Injected by FXMLLoader; its first two rows get the MADI1/MADI2 SRC controls, and the rows
     * after them get one row per network.
     */
    @FXML
    private GridPane factorGrid;

    public ProdigyMXClockInfoPane(VirtualDeviceFX virtualDeviceFX) {
        this.virtualDeviceFX = virtualDeviceFX;
        // The path goes through the class loader, so it is resolved from the classpath root, not
        // relative to this class's package.
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/prodigyMX/ClockInfoPane.fxml"));
        // Supplies the resource bundles that %key references in the layout are resolved against.
        fxmlLoader.setResources(ProdigyBundle.getAllBundlesAbove());
        fxmlLoader.setController(this);
        // With setRoot(this) the layout's fx:root element becomes this pane, so the FXML children
        // are added straight into this object.
        fxmlLoader.setRoot(this);
        try {
            fxmlLoader.load();
        } catch (IOException exception) {
            // Wrapped unchecked because the constructor declares no IOException; a missing or
            // unreadable layout makes construction fail outright.
            throw new RuntimeException(exception);
        }
    }

    @FXML
    private void initialize() {
        GridPaneUtilities.replaceNode(grid, new ProdigyClockModeBtn(virtualDeviceFX), 2, 1);
        GridPaneUtilities.replaceNode(grid, new ProdigyClockBaseBtn(virtualDeviceFX), 2, 2);
        GridPaneUtilities.replaceNode(grid, new ProdigyClockRangeCmb(virtualDeviceFX), 1, 3);
        GridPaneUtilities.replaceNode(grid, new ProdigyCurrentRangeBtn(virtualDeviceFX), 2, 3);
        GridPaneUtilities.replaceNode(grid, new ProdigyFollowRangeBtn(virtualDeviceFX), 1, 4);
        GridPaneUtilities.replaceNode(grid, new ProdigySampleRateBtn(virtualDeviceFX), 2, 5);
        // Both the factor combo and the rate button take index 0, so they work on the same indexed
        // item.
        GridPaneUtilities.replaceNode(grid, new ProdigyWCKFactorCmb(virtualDeviceFX, 0), 1, 6);
        GridPaneUtilities.replaceNode(grid, new ProdigyWCKRateBtn(virtualDeviceFX, 0), 2, 6);
        // These four fill rows 0 and 1 of factorGrid, which is why the per-network rows start
        // below them.
        GridPaneUtilities.replaceNode(factorGrid, new Madi1SRCClockRangeCmb(virtualDeviceFX), 1, 0);
        GridPaneUtilities.replaceNode(factorGrid, new Madi1SRCCurrentRangeBtn(virtualDeviceFX), 2, 0);
        GridPaneUtilities.replaceNode(factorGrid, new Madi2SRCClockRangeCmb(virtualDeviceFX), 1, 1);
        GridPaneUtilities.replaceNode(factorGrid, new Madi2SRCCurrentRangeBtn(virtualDeviceFX), 2, 1);

        // Networks start below the two SRC rows; netIdx 0 lands on row 2 and netIdx 5 on row 7.
        final int ROW_NETWORK_START = 2;

        // Property names are 1-based: netIdx 0 builds "network1Module", "network1Mul" and
        // "network1Src".
        for (int netIdx = 0; netIdx < 6; netIdx++) {
            int theRow = ROW_NETWORK_START + netIdx;
            String modulePropertyString = "network" + (netIdx + 1) + "Module";
            String multiplierPropertyString = "network" + (netIdx + 1) + "Mul";
            String srcEnabledPropertyString = "network" + (netIdx + 1) + "Src";
            // Every binding below lists this property's valueProperty as a dependency, so a new
            // module code re-runs all of them and the row switches layout.
            PropertyFX moduleProperty = virtualDeviceFX.getStatusProperty(modulePropertyString);
            // Decodes the module code through ProdigyData.NetworkSlot.getFromCode on each change;
            // the three bindings after it decode the same code but test a different module
            // category.
            BooleanBinding netIsMadiNetbase = Bindings.createBooleanBinding(() -> {
                        Integer code = (Integer) moduleProperty.getValue(Integer.class);
                        ProdigyData.NetworkSlot fromCode =
                                ProdigyData.NetworkSlot.getFromCode(code);
                        return fromCode.isMadiNetbase();
                    }
                    , moduleProperty.valueProperty()
            );
            // Gates only the third and fourth MADI slots; the first two follow netIsMadiNetbase.
            BooleanBinding netIsMadi4Netbase = Bindings.createBooleanBinding(() -> {
                        Integer code = (Integer) moduleProperty.getValue(Integer.class);
                        ProdigyData.NetworkSlot fromCode =
                                ProdigyData.NetworkSlot.getFromCode(code);
                        return fromCode.isMadi4Netbase();
                    }
                    , moduleProperty.valueProperty()
            );
            BooleanBinding netIsNetbaseDuo = Bindings.createBooleanBinding(() -> {
                        Integer code = (Integer) moduleProperty.getValue(Integer.class);
                        ProdigyData.NetworkSlot fromCode =
                                ProdigyData.NetworkSlot.getFromCode(code);
                        return fromCode.isNetbaseDuo();
                    }
                    , moduleProperty.valueProperty()
            );
            // Selects the plain network label and the single CurrentRangeBtn instead of the
            // per-slot controls.
            BooleanBinding netIsStandard = Bindings.createBooleanBinding(() -> {
                        Integer code = (Integer) moduleProperty.getValue(Integer.class);
                        ProdigyData.NetworkSlot fromCode =
                                ProdigyData.NetworkSlot.getFromCode(code);
                        return fromCode.isStandard();
                    }
                    , moduleProperty.valueProperty()
            );

            ProdigyMXFacade theFacade = ProdigyMXFacade.getInstance(virtualDeviceFX);
            // Per-network facade, used below to reach the netbase duo slot facades for this
            // netIdx.
            ProdigyMXNetworkFacade networkFacade = theFacade.getNetworkFacade(netIdx);
            // The lambdas need an effectively final copy, since netIdx changes on every pass of
            // the loop.
            final int finalNetIdx = netIdx;
            VBox madiNetbaseLabels = new VBox();
            Label madi1Text = new Label("-");
            // The text is empty unless the module is a MADI netbase; for netIdx 2 it reads
            // "Net3/Madi1 In Factor". The "-" given to the constructor is replaced as soon as the
            // binding is set.
            madi1Text.textProperty().bind(Bindings.createStringBinding(() -> {
                        Integer code = (Integer) moduleProperty.getValue(Integer.class);
                        ProdigyData.NetworkSlot fromCode =
                                ProdigyData.NetworkSlot.getFromCode(code);
                        if (fromCode.isMadiNetbase()) {
                            return "Net" + (finalNetIdx + 1) + "/Madi1 In Factor";
                        }
                        return "";
                    }
                    , moduleProperty.valueProperty()
            ));
            // Visible and managed both follow non-empty text, so a hidden label also gives up its
            // space in the VBox.
            madi1Text.visibleProperty().bind(madi1Text.textProperty().isEmpty().not());
            madi1Text.managedProperty().bind(madi1Text.textProperty().isEmpty().not());
            Label slotALabel = madi1Text;
            Label madi2Text = new Label("-");
            madi2Text.textProperty().bind(Bindings.createStringBinding(() -> {
                        Integer code = (Integer) moduleProperty.getValue(Integer.class);
                        ProdigyData.NetworkSlot fromCode =
                                ProdigyData.NetworkSlot.getFromCode(code);
                        if (fromCode.isMadiNetbase()) {
                            return "Net" + (finalNetIdx + 1) + "/Madi2 In Factor";
                        }
                        return "";
                    }
                    , moduleProperty.valueProperty()
            ));
            madi2Text.visibleProperty().bind(madi2Text.textProperty().isEmpty().not());
            madi2Text.managedProperty().bind(madi2Text.textProperty().isEmpty().not());
            Label slotBLabel = madi2Text;
            Label madi3Text = new Label("-");
            // Non-empty only for MADI4 netbase modules, matching the slot split used for the
            // combos below.
            madi3Text.textProperty().bind(Bindings.createStringBinding(() -> {
                        Integer code = (Integer) moduleProperty.getValue(Integer.class);
                        ProdigyData.NetworkSlot fromCode =
                                ProdigyData.NetworkSlot.getFromCode(code);
                        if (fromCode.isMadi4Netbase()) {
                            return "Net" + (finalNetIdx + 1) + "/Madi3 In Factor";
                        }
                        return "";
                    }
                    , moduleProperty.valueProperty()
            ));
            madi3Text.visibleProperty().bind(madi3Text.textProperty().isEmpty().not());
            madi3Text.managedProperty().bind(madi3Text.textProperty().isEmpty().not());
            Label slotCLabel = madi3Text;
            Label madi4Text = new Label("-");
            madi4Text.textProperty().bind(Bindings.createStringBinding(() -> {
                        Integer code = (Integer) moduleProperty.getValue(Integer.class);
                        ProdigyData.NetworkSlot fromCode =
                                ProdigyData.NetworkSlot.getFromCode(code);
                        if (fromCode.isMadi4Netbase()) {
                            return "Net" + (finalNetIdx + 1) + "/Madi4 In Factor";
                        }
                        return "";
                    }
                    , moduleProperty.valueProperty()
            ));
            madi4Text.visibleProperty().bind(madi4Text.textProperty().isEmpty().not());
            madi4Text.managedProperty().bind(madi4Text.textProperty().isEmpty().not());
            Label slotDLabel = madi4Text;
            madiNetbaseLabels.getChildren().addAll(
                    new StackPane(slotALabel),
                    new StackPane(slotBLabel),
                    new StackPane(slotCLabel),
                    new StackPane(slotDLabel)
            );
            // Each label sits in a StackPane with a preferred height of 30; the casts hold because
            // the children were just added as StackPanes each wrapping one Label. The wrapper's
            // visible and managed follow its label, so empty labels collapse out of the column.
            madiNetbaseLabels.getChildren().forEach(node -> {
                StackPane stackPane1 = (StackPane) node;
                GUIHelper.setPrefHeight(stackPane1, 30);
                Label child = (Label) stackPane1.getChildren().get(0);
                StackPane.setAlignment(child, Pos.CENTER_LEFT);
                node.visibleProperty().bind(child.visibleProperty());
                node.managedProperty().bind(child.managedProperty());
            });

            VBox netbaseDuoLabels = new VBox();
            // Reads the first two slot facades; this needs the list to hold at least two entries,
            // or get(1) throws IndexOutOfBoundsException.
            BasicNetbaseDuoModuleFacade netbaseDuoFacade = networkFacade.getNetbaseDuoModuleFacade();
            List<NetbaseDuoSlotFacade> slotFacades = netbaseDuoFacade.getSlotFacades();

            NetbaseDuoSlotFacade slotFacade = slotFacades.get(0);
            Label duoTextA = new Label("-");
            // Also depends on the slot's typeStatusProperty, so a change in the slot's type
            // refreshes the description even when the module code stays the same, as in "Net1/" +
            // description + " In Factor".
            duoTextA.textProperty().bind(Bindings.createStringBinding(() -> {
                        Integer code = (Integer) moduleProperty.getValue(Integer.class);
                        ProdigyData.NetworkSlot fromCode =
                                ProdigyData.NetworkSlot.getFromCode(code);
                        if (fromCode.isNetbaseDuo()) {
                            NetbaseDuoSlot typeStatus = slotFacade.getTypeStatus();
                            return "Net" + (finalNetIdx + 1) + "/" + typeStatus.getDescription() + " In Factor";
                        }
                        return "";
                    }
                    , moduleProperty.valueProperty(), slotFacade.typeStatusProperty()
            ));
            duoTextA.visibleProperty().bind(duoTextA.textProperty().isEmpty().not());
            duoTextA.managedProperty().bind(duoTextA.textProperty().isEmpty().not());
            Label duoSlotALabel = duoTextA;
            // Same as the first duo label, but reading the second slot facade.
            NetbaseDuoSlotFacade slotFacadeB = slotFacades.get(1);
            Label duoTextB = new Label("-");
            duoTextB.textProperty().bind(Bindings.createStringBinding(() -> {
                        Integer code = (Integer) moduleProperty.getValue(Integer.class);
                        ProdigyData.NetworkSlot fromCode =
                                ProdigyData.NetworkSlot.getFromCode(code);
                        if (fromCode.isNetbaseDuo()) {
                            NetbaseDuoSlot typeStatus = slotFacadeB.getTypeStatus();
                            return "Net" + (finalNetIdx + 1) + "/" + typeStatus.getDescription() + " In Factor";
                        }
                        return "";
                    }
                    , moduleProperty.valueProperty(), slotFacadeB.typeStatusProperty()
            ));
            duoTextB.visibleProperty().bind(duoTextB.textProperty().isEmpty().not());
            duoTextB.managedProperty().bind(duoTextB.textProperty().isEmpty().not());
            Label duoSlotBLabel = duoTextB;
            netbaseDuoLabels.getChildren().addAll(
                    new StackPane(duoSlotALabel),
                    new StackPane(duoSlotBLabel)
            );
            // Same wrapping as the MADI labels: fixed preferred height, left alignment, and
            // visibility passed up from each label.
            netbaseDuoLabels.getChildren().forEach(node -> {
                StackPane stackPane1 = (StackPane) node;
                GUIHelper.setPrefHeight(stackPane1, 30);
                Label child = (Label) stackPane1.getChildren().get(0);
                StackPane.setAlignment(child, Pos.CENTER_LEFT);
                node.visibleProperty().bind(child.visibleProperty());
                node.managedProperty().bind(child.managedProperty());
            });

            // Static text, unlike the bound labels; it is shown only when the module counts as
            // standard.
            Label stdLabel = new Label("Network" + (netIdx + 1) + " Factor");
            StackPane.setAlignment(stdLabel, Pos.CENTER_LEFT);
            stdLabel.visibleProperty().bind(netIsStandard);
            stdLabel.managedProperty().bind(netIsStandard);

            // Overlays the three label sets in one cell; only the bindings decide which shows, and
            // if the code passes none of the checks every label stays hidden.
            StackPane labels = new StackPane(stdLabel, madiNetbaseLabels, netbaseDuoLabels);
            // Column 0 of this network's row carries the labels; columns 1 and 2 below carry the
            // settings and the status.
            GridPaneUtilities.replaceNode(factorGrid, labels, 0, theRow);

            VBox madiNetbaseSettings = new VBox();
            madiNetbaseSettings.setAlignment(Pos.CENTER);

            // Builds four combos per network, one per slot index 0–3, each bound to netIdx and
            // slot.
            for (int slot = 0; slot < 4; slot++) {
                ProdigyMXMadi2SrcIoClockRangeCmb cmb = new ProdigyMXMadi2SrcIoClockRangeCmb(virtualDeviceFX, netIdx, slot);
                // Slots 3 and 4 only exist on MADI4 netbase modules
                BooleanBinding presenceBinding;
                if (slot >= 2) {
                    presenceBinding = netIsMadi4Netbase;
                } else {
                    presenceBinding = netIsMadiNetbase;
                }
                // The combo and its wrapper both bind visible and managed, so a missing slot
                // leaves no gap. Vgrow ALWAYS lets the slots that remain share the cell height.
                cmb.visibleProperty().bind(presenceBinding);
                cmb.managedProperty().bind(presenceBinding);
                StackPane stackPane = new StackPane(cmb);
                stackPane.visibleProperty().bind(presenceBinding);
                stackPane.managedProperty().bind(presenceBinding);
                VBox.setVgrow(stackPane, Priority.ALWAYS);
                madiNetbaseSettings.getChildren().add(stackPane);
            }
            // Only visibility is bound for this VBox; its managed state stays at the default.
            madiNetbaseSettings.visibleProperty().bind(netIsMadiNetbase);

            GridPaneUtilities.replaceNode(factorGrid, madiNetbaseSettings, 1, theRow);

            // Gets this network's multiplier, source-enabled and module property names, and stands
            // alone in the status cell for standard modules.
            CurrentRangeBtn netCurrentRangeBtn = new CurrentRangeBtn(virtualDeviceFX, multiplierPropertyString, srcEnabledPropertyString, modulePropertyString);
            netCurrentRangeBtn.visibleProperty().bind(netIsStandard);
            netCurrentRangeBtn.managedProperty().bind(netIsStandard);

            VBox madiNetbaseStatus = new VBox();
            madiNetbaseStatus.setAlignment(Pos.CENTER);
            // Mirrors the combo loop: indexes 0–1 follow netIsMadiNetbase and 2–3 follow
            // netIsMadi4Netbase. Here the wrapper copies the button's visibility instead of
            // binding to the flag directly.
            for (int slot = 0; slot < 4; slot++) {
                ProdigyMXMadi2SrcIoCurrentRangeBtn btn = new ProdigyMXMadi2SrcIoCurrentRangeBtn(virtualDeviceFX, netIdx, slot);
                if (slot >= 2) {
                    btn.visibleProperty().bind(netIsMadi4Netbase);
                    btn.managedProperty().bind(netIsMadi4Netbase);
                } else {
                    btn.visibleProperty().bind(netIsMadiNetbase);
                    btn.managedProperty().bind(netIsMadiNetbase);
                }
                StackPane stackPane = new StackPane(btn);
                stackPane.visibleProperty().bind(btn.visibleProperty());
                stackPane.managedProperty().bind(btn.managedProperty());
                VBox.setVgrow(stackPane, Priority.ALWAYS);
                madiNetbaseStatus.getChildren().add(stackPane);
            }
            VBox netbaseDuoStatus = new VBox();
            netbaseDuoStatus.setAlignment(Pos.CENTER);
            // A netbase duo has two slots, matching the two duo labels built above.
            for (int slot = 0; slot < 2; slot++) {
                ProdigyMXNetbaseDuoCurrentRangeBtn btn = new ProdigyMXNetbaseDuoCurrentRangeBtn(virtualDeviceFX, netIdx, slot);
                btn.visibleProperty().bind(netIsNetbaseDuo);
                btn.managedProperty().bind(netIsNetbaseDuo);
                StackPane stackPane = new StackPane(btn);
                stackPane.visibleProperty().bind(btn.visibleProperty());
                stackPane.managedProperty().bind(btn.managedProperty());
                VBox.setVgrow(stackPane, Priority.ALWAYS);
                netbaseDuoStatus.getChildren().add(stackPane);
            }
            // Column 2 overlays the three status alternatives in the same way as the label cell,
            // driven by the same bindings.
            StackPane status = new StackPane(netCurrentRangeBtn, madiNetbaseStatus, netbaseDuoStatus);
            GridPaneUtilities.replaceNode(factorGrid, status, 2, theRow);

        }
        // The remaining main-grid rows are filled after the network loop; their order does not
        // depend on it, since they go into grid, not factorGrid.
        GridPaneUtilities.replaceNode(grid, new ProdigyWCK1Termination(virtualDeviceFX), 1, 10);
        GridPaneUtilities.replaceNode(grid, new VideoOrLTCAudioBaseCmb(virtualDeviceFX), 1, 13);
        GridPaneUtilities.replaceNode(grid, new VideoInFormatBtn(virtualDeviceFX), 2, 14);
        // Given SyncTabUtils.WIDTH_CONTROLS as its width.
        LTCFormatBtn ltcFormatBtn = new LTCFormatBtn(virtualDeviceFX, SyncTabUtils.WIDTH_CONTROLS);
        GridPaneUtilities.replaceNode(grid, ltcFormatBtn, 2, 15);
    }
}
