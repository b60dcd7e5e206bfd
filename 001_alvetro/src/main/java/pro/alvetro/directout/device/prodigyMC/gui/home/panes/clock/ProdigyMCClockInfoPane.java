/*
 * Loads ClockInfoPane.fxml with this pane as both root and controller. The FXML loader then calls
 * initialize(), which swaps the grid's cells for clock and sync controls bound to the device. Most
 * cells get a fixed control. Row 9 (Network1) instead holds three stacked alternatives per column:
 * labels, range selectors and current-range status. Which one shows is driven by the
 * network1Module status property, decoded into a NetworkSlot. Three boolean bindings derived from
 * that property are built once and shared by all the row 9 groups.
 */
package pro.alvetro.directout.device.prodigyMC.gui.home.panes.clock;

import java.io.IOException;
import java.util.List;

import javafx.beans.Observable;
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
import pro.alvetro.directout.device.prodigyMC.facade.dsp.ProdigyMCDspFacade;
import pro.alvetro.directout.device.prodigyMC.gui.controls.clock.src.ProdigyMCMadi2SrcIoCurrentRangeBtn;
import pro.alvetro.directout.device.prodigyMC.gui.controls.clock.src.ProdigyMCNetbaseDuoCurrentRangeBtn;
import pro.alvetro.directout.device.prodigyMC.gui.controls.clock.src.cmb.ProdigyMCMadi2SrcIoClockRangeCmb;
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
import pro.alvetro.directout.gui.prodigy.clock.ProdigyWCKFactorCmb;
import pro.alvetro.directout.gui.prodigy.clock.ProdigyWCKRateBtn;
import pro.alvetro.directout.gui.prodigy.clock.SyncTabUtils;
import pro.alvetro.directout.gui.prodigy.clock.VideoOrLTCAudioBaseCmb;
import pro.alvetro.directout.gui.prodigy.clock.fastsrc.Madi1SRCClockRangeCmb;
import pro.alvetro.directout.gui.prodigy.clock.fastsrc.Madi1SRCCurrentRangeBtn;
import pro.alvetro.directout.gui.prodigy.clock.fastsrc.Madi2SRCClockRangeCmb;
import pro.alvetro.directout.gui.prodigy.clock.fastsrc.Madi2SRCCurrentRangeBtn;
import pro.alvetro.directout.gui.prodigy.clock.fastsrc.Net1SRCCurrentRangeBtn;
import pro.alvetro.directout.gui.prodigy.settings.ltc.LTCFormatBtn;
import pro.alvetro.directout.utils.ProdigyBundle;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMCClockInfoPane extends StackPane {
    /**
     * Every control built in initialize() reads this field. It must therefore be assigned before
     * fxmlLoader.load(), which is what triggers initialize().
     */
    private final VirtualDeviceFX virtualDeviceFX;
    /**
     * Injected by the FXML loader from the layout, so it is null until load() has run.
     */
    @FXML private GridPane grid;

    public ProdigyMCClockInfoPane(VirtualDeviceFX virtualDeviceFX) {
        this.virtualDeviceFX = virtualDeviceFX;

        // The layout path is resolved through the class loader, so it is relative to the classpath
        // root and not to this package.
        FXMLLoader fxmlLoader = new FXMLLoader(ProdigyMCClockInfoPane.class.getClassLoader().getResource("layouts/prodigyMC/ClockInfoPane.fxml"));
        fxmlLoader.setResources(ProdigyBundle.getAllBundlesAbove());
        // Setting the controller and root to this instance means the @FXML field and initialize()
        // are wired to this pane, and the layout's root content becomes this StackPane.
        fxmlLoader.setController(this);
        fxmlLoader.setRoot(this);
        // The checked IOException is rethrown unchecked, so the constructor needs no throws
        // clause.
        try { fxmlLoader.load(); }
        catch (IOException exception) { throw new RuntimeException(exception); }
    }

    @FXML
    private void initialize() {
        // The replaceNode arguments are column then row (see the col 0 row 9 note below). Each
        // call swaps the placeholder in that cell for a live control.
        GridPaneUtilities.replaceNode(grid, new ProdigyClockModeBtn(virtualDeviceFX), 2, 1);
        GridPaneUtilities.replaceNode(grid, new ProdigyClockBaseBtn(virtualDeviceFX), 2, 2);
        GridPaneUtilities.replaceNode(grid, new ProdigyClockRangeCmb(virtualDeviceFX), 1, 3);
        GridPaneUtilities.replaceNode(grid, new ProdigyCurrentRangeBtn(virtualDeviceFX), 2, 3);
        GridPaneUtilities.replaceNode(grid, new ProdigyFollowRangeBtn(virtualDeviceFX), 1, 4);
        GridPaneUtilities.replaceNode(grid, new ProdigySampleRateBtn(virtualDeviceFX), 2, 5);

        // The word clock factor and rate controls both receive index 0 and share row 6.
        GridPaneUtilities.replaceNode(grid, new ProdigyWCKFactorCmb(virtualDeviceFX, 0), 1, 6);
        GridPaneUtilities.replaceNode(grid, new ProdigyWCKRateBtn(virtualDeviceFX, 0), 2, 6);

        GridPaneUtilities.replaceNode(grid, new Madi1SRCClockRangeCmb(virtualDeviceFX), 1, 7);
        GridPaneUtilities.replaceNode(grid, new Madi1SRCCurrentRangeBtn(virtualDeviceFX), 2, 7);

        GridPaneUtilities.replaceNode(grid, new Madi2SRCClockRangeCmb(virtualDeviceFX), 1, 8);
        GridPaneUtilities.replaceNode(grid, new Madi2SRCCurrentRangeBtn(virtualDeviceFX), 2, 8);

        //--- NET1 ----------------------------------------------------------------------
        //Each module type has its own pane stacked in the same grid cell; only the one matching
        //the inserted module is visible

        ProdigyMCDspFacade dspFacade = ProdigyMCDspFacade.getInstance(virtualDeviceFX);
        //This is the module inserted in Network1 slot
        PropertyFX moduleProperty = virtualDeviceFX.getStatusProperty("network1Module");

        //We will use these 3 boolean bindings in multiple places; it is better to have them computed only once
        Observable[] moduleDependencies = {moduleProperty.valueProperty()};
        // Each binding recomputes whenever the module code changes, mapping the code to a
        // NetworkSlot via getFromCode and asking for its type.
        BooleanBinding netIsMadi2SrcIo = Bindings.createBooleanBinding(() -> {
            Integer code = moduleProperty.getValue(Integer.class);
            ProdigyData.NetworkSlot module = ProdigyData.NetworkSlot.getFromCode(code);
            return module.isMadi2Netbase();
            }, moduleDependencies);
        BooleanBinding netIsNetbaseDuo = Bindings.createBooleanBinding(() -> {
            Integer code = moduleProperty.getValue(Integer.class);
            ProdigyData.NetworkSlot module = ProdigyData.NetworkSlot.getFromCode(code);
            return module.isNetbaseDuo();
            }, moduleDependencies);
        BooleanBinding netIsStandard = Bindings.createBooleanBinding(() -> {
            Integer code = moduleProperty.getValue(Integer.class);
            ProdigyData.NetworkSlot module = ProdigyData.NetworkSlot.getFromCode(code);
            return module.isStandard();
            }, moduleDependencies);

        //1. CONFIGURATION
        // 1.1 INFO TEXT
        VBox madiNetbaseLabels = new VBox();{
            Label slotALabel = new Label("-");
                StackPane.setAlignment(slotALabel, Pos.CENTER_LEFT);
                // The text is "Net/Madi1 In Factor" only while a Madi2 Netbase module is present,
                // and empty otherwise. The "-" placeholder is overwritten as soon as the binding
                // is set.
                slotALabel.textProperty().bind(Bindings.createStringBinding(()-> {
                    Integer code = moduleProperty.getValue(Integer.class);
                    ProdigyData.NetworkSlot module = ProdigyData.NetworkSlot.getFromCode(code);
                    if (module.isMadi2Netbase()) return "Net/Madi1 In Factor";
                    return "";
                    }
                , moduleProperty.valueProperty()));
            Label slotBLabel = new Label("-");
                StackPane.setAlignment(slotBLabel, Pos.CENTER_LEFT);
                slotBLabel.textProperty().bind(Bindings.createStringBinding(()-> {
                    Integer code = moduleProperty.getValue(Integer.class);
                    ProdigyData.NetworkSlot module = ProdigyData.NetworkSlot.getFromCode(code);
                    if (module.isMadi2Netbase()) return "Net/Madi2 In Factor";
                    return "";
                    }
                , moduleProperty.valueProperty()));
            madiNetbaseLabels.getChildren().setAll(new StackPane(slotALabel), new StackPane(slotBLabel));
            madiNetbaseLabels.getChildren().forEach(node -> VBox.setVgrow(node, Priority.ALWAYS));
            // Binding managed as well as visible means that, when hidden, this group also drops
            // out of the StackPane's size computation.
            madiNetbaseLabels.visibleProperty().bind(netIsMadi2SrcIo);
            madiNetbaseLabels.managedProperty().bind(netIsMadi2SrcIo);
        }
        VBox netbaseDuoLabels = new VBox();{
            BasicNetbaseDuoModuleFacade netbaseDuoModuleFacade = dspFacade.getNetbaseDuoModuleFacade();
            // Slots are read by position 0 and 1, so the facade list must have at least two
            // entries, or get throws IndexOutOfBoundsException.
            List<NetbaseDuoSlotFacade> slotFacades = netbaseDuoModuleFacade.getSlotFacades();

                NetbaseDuoSlotFacade slotFacadeA = slotFacades.get(0);
                final Label slotALabel = new Label("-");
                // Depends on both the module code and slot A's type status, so the text refreshes
                // when either the inserted module or the slot's type changes. The slot's type
                // description is spliced into the text only for a NetbaseDuo module.
                slotALabel.textProperty().bind(Bindings.createStringBinding(() -> {
                                    Integer code = moduleProperty.getValue(Integer.class);
                                    ProdigyData.NetworkSlot module = ProdigyData.NetworkSlot.getFromCode(code);
                                    if (module.isNetbaseDuo()) {
                                        NetbaseDuoSlot typeStatus = slotFacadeA.getTypeStatus();
                                        return "Net1/" + typeStatus.getDescription() + " In Factor";
                                    }
                                    return "";
                                }
                                , moduleProperty.valueProperty(), slotFacadeA.typeStatusProperty()));
                // The label is shown, and takes space, only while its text is non-empty, that is,
                // only while a NetbaseDuo module is present.
                slotALabel.visibleProperty().bind(slotALabel.textProperty().isEmpty().not());
                slotALabel.managedProperty().bind(slotALabel.textProperty().isEmpty().not());

                NetbaseDuoSlotFacade slotFacadeB = slotFacades.get(1);
                final Label slotBLabel = new Label("-");
                slotBLabel.textProperty().bind(Bindings.createStringBinding(() -> {
                                    Integer code = moduleProperty.getValue(Integer.class);
                                    ProdigyData.NetworkSlot module = ProdigyData.NetworkSlot.getFromCode(code);
                                    if (module.isNetbaseDuo()) {
                                        NetbaseDuoSlot typeStatus = slotFacadeB.getTypeStatus();
                                        return "Net1/" + typeStatus.getDescription() + " In Factor";
                                    }
                                    return "";
                                }
                                , moduleProperty.valueProperty(), slotFacadeB.typeStatusProperty()));
                slotBLabel.visibleProperty().bind(slotBLabel.textProperty().isEmpty().not());
                slotBLabel.managedProperty().bind(slotBLabel.textProperty().isEmpty().not());

                    netbaseDuoLabels.getChildren().addAll(
                            new StackPane(slotALabel),
                            new StackPane(slotBLabel)
                    );
            // Each wrapper pane gets a preferred height of 30, left-aligns its label and mirrors
            // the label's visible and managed state, so a hidden slot collapses its whole row. The
            // VBox itself has no module binding, so its visibility comes entirely from these
            // children.
            netbaseDuoLabels.getChildren().forEach(node -> {
                StackPane pane = (StackPane) node;
                GUIHelper.setPrefHeight(pane, 30);
                Label label = (Label) pane.getChildren().get(0);
                StackPane.setAlignment(label, Pos.CENTER_LEFT);
                node.visibleProperty().bind(label.visibleProperty());
                node.managedProperty().bind(label.managedProperty());
            });
        }

        Label stdLabel = new Label("Network1 Factor");{
            // Only visible is bound here, not managed, so this label still counts toward the
            // StackPane's size while hidden.
            stdLabel.visibleProperty().bind(netIsStandard);
            StackPane.setAlignment(stdLabel, Pos.CENTER_LEFT);
        }
        // All three label groups overlap in column 0 of row 9. The module bindings decide which of
        // them is visible.
        StackPane allNetworkLabels = new StackPane(stdLabel, madiNetbaseLabels, netbaseDuoLabels);
        GridPaneUtilities.replaceNode(grid, allNetworkLabels, 0, 9);//col 0 row 9

        // 1.2 CONTROLS
        {
            // Column 1 of row 9 holds only the Madi2 range selectors, one per slot at indices 0
            // and 1. For other module types this cell shows nothing.
            VBox madiNetbaseBox = new VBox(5,
                    new ProdigyMCMadi2SrcIoClockRangeCmb(virtualDeviceFX, 0),
                    new ProdigyMCMadi2SrcIoClockRangeCmb(virtualDeviceFX, 1)
            );
            madiNetbaseBox.setAlignment(Pos.CENTER);
            madiNetbaseBox.visibleProperty().bind(netIsMadi2SrcIo);
            madiNetbaseBox.managedProperty().bind(netIsMadi2SrcIo);
            GridPaneUtilities.replaceNode(grid, madiNetbaseBox, 1, 9);//col 1 row 9
        }

        //2.STATUS
        Net1SRCCurrentRangeBtn stdCurrRangeBtn = new Net1SRCCurrentRangeBtn(virtualDeviceFX);{
            // The standard Network1 status button shows only for a standard module.
            stdCurrRangeBtn.visibleProperty().bind(netIsStandard);
            stdCurrRangeBtn.managedProperty().bind(netIsStandard);
        }
        // This name is reused legally, because the earlier madiNetbaseBox was scoped to the
        // preceding block. This box holds the status buttons for slots 0 and 1.
        VBox madiNetbaseBox = new VBox(5,
                new ProdigyMCMadi2SrcIoCurrentRangeBtn(virtualDeviceFX, 0),
                new ProdigyMCMadi2SrcIoCurrentRangeBtn(virtualDeviceFX, 1)
        );{
            madiNetbaseBox.setAlignment(Pos.CENTER);
            madiNetbaseBox.visibleProperty().bind(netIsMadi2SrcIo);
            madiNetbaseBox.managedProperty().bind(netIsMadi2SrcIo);
        }
        // The NetbaseDuo status buttons use indices 0 and 1, in the same order as slot facades A
        // and B above.
        VBox netbaseDuoBox = new VBox(5,
                new ProdigyMCNetbaseDuoCurrentRangeBtn(virtualDeviceFX, 0),
                new ProdigyMCNetbaseDuoCurrentRangeBtn(virtualDeviceFX, 1)
        );{
            netbaseDuoBox.setAlignment(Pos.CENTER);
            netbaseDuoBox.visibleProperty().bind(netIsNetbaseDuo);
            netbaseDuoBox.managedProperty().bind(netIsNetbaseDuo);
        }
        // The three status alternatives overlap in column 2 of row 9, and each one's visibility
        // comes from its module binding.
        StackPane allNetworkStatuses = new StackPane(stdCurrRangeBtn, madiNetbaseBox, netbaseDuoBox);
        GridPaneUtilities.replaceNode(grid, allNetworkStatuses, 2, 9);

        GridPaneUtilities.replaceNode(grid, new ProdigyWCK1Termination(virtualDeviceFX), 1, 12);
        GridPaneUtilities.replaceNode(grid, new VideoOrLTCAudioBaseCmb(virtualDeviceFX), 1, 15);

        // The LTC format button takes its width from SyncTabUtils.WIDTH_CONTROLS and fills column
        // 2 of row 16.
        LTCFormatBtn ltcFormatBtn = new LTCFormatBtn(virtualDeviceFX, SyncTabUtils.WIDTH_CONTROLS);
        GridPaneUtilities.replaceNode(grid, ltcFormatBtn, 2, 16);
    }
}
