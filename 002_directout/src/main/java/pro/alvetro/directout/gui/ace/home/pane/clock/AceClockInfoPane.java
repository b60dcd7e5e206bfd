/*
 * Builds the ACE clock information panel for one virtual device. The constructor loads the
 * ClockInfoPane FXML with this pane as both root and controller, and FXMLLoader then calls
 * initialize. initialize replaces placeholder cells in two injected grids with controls bound to
 * the device. The main grid gets clock mode, base, range, priority, sample rate, word clock and
 * sync input controls. factorGrid gets one row per MADI index 0–3, then network slot rows that
 * show only while that slot's module code maps to a standard network slot.
 */
package pro.alvetro.directout.gui.ace.home.pane.clock;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.StackPane;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.layout.RefsStackPane;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AceNetworkFacade;
import pro.alvetro.directout.gui.ace.controls.btn.clock.AceClockBaseBtn;
import pro.alvetro.directout.gui.ace.controls.btn.clock.AceMadiCurrentRangeBtn;
import pro.alvetro.directout.gui.ace.controls.btn.clock.AceNetworkCurrentRangeBtn;
import pro.alvetro.directout.gui.ace.controls.btn.clock.AceVideoInFormatBtn;
import pro.alvetro.directout.gui.ace.controls.btn.clock.AceWckRateBtn;
import pro.alvetro.directout.gui.ace.controls.btn.clock.priority.AceDeviceRangeBtn;
import pro.alvetro.directout.gui.ace.controls.cmb.clock.AceClockRangeCmb;
import pro.alvetro.directout.gui.ace.controls.cmb.clock.AceVideoOrLtcAudioBaseCmb;
import pro.alvetro.directout.gui.ace.controls.cmb.clock.fastsrc.AceMadiSrcClockRangeCmb;
import pro.alvetro.directout.gui.ace.controls.led.clock.AceWckTerminationLed;
import pro.alvetro.directout.gui.prodigy.clock.ProdigyClockModeBtn;
import pro.alvetro.directout.gui.prodigy.clock.ProdigyFollowRangeBtn;
import pro.alvetro.directout.gui.prodigy.clock.ProdigySampleRateBtn;
import pro.alvetro.directout.gui.prodigy.clock.ProdigyWCKFactorCmb;
import pro.alvetro.directout.gui.prodigy.clock.SyncTabUtils;
import pro.alvetro.directout.gui.prodigy.settings.ltc.LTCFormatBtn;
import pro.alvetro.directout.utils.ProdigyBundle;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceClockInfoPane extends RefsStackPane {

    /**
     * Main clock grid injected from the FXML; it is null until load has run, and initialize fills
     * it by (column, row) position.
     */
    @FXML
    protected GridPane grid;

    /**
     * Injected grid for the per-source factor rows: MADI rows 0–3, then network rows starting at
     * row 4.
     */
    @FXML
    private GridPane factorGrid;

    /**
     * Device model handed to every control built in initialize, so each control binds to this
     * device's properties.
     */
    private final VirtualDeviceFX virtualDeviceFX;
    /**
     * Used by initialize to get each network slot's facade, so it must be set before the FXML is
     * loaded.
     */
    private AceFacade aceFacade;

    public AceClockInfoPane(VirtualDeviceFX virtualDeviceFX) {
        this.virtualDeviceFX = virtualDeviceFX;
        // Assigned before fxmlLoader.load() because load invokes initialize, which reads aceFacade
        // for the network rows.
        this.
                aceFacade = aceFacade = AceFacade.getInstance(virtualDeviceFX);
        FXMLLoader fxmlLoader = new FXMLLoader(AceClockInfoPane.class.getClassLoader()
                .getResource("layouts/ace/ClockInfoPane.fxml"));
        // Supplies the bundles the layout resolves its resource keys against.
        fxmlLoader.setResources(ProdigyBundle.getAllBundlesAbove());
        // With this pane as controller, the @FXML fields are injected and initialize is called
        // during load; setRoot makes this pane the layout's root node.
        fxmlLoader.setController(this);
        fxmlLoader.setRoot(this);
        try {
            fxmlLoader.load();

        } catch (Exception e) {
            // The error is logged and not rethrown, so a layout failure still yields a constructed
            // pane, but its grids and controls may be missing.
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * Called by FXMLLoader after grid and factorGrid are injected; each
     * GridPaneUtilities.replaceNode call passes column then row.
     */
    @FXML
    private void initialize() {

        GridPaneUtilities.replaceNode(grid, new ProdigyClockModeBtn(virtualDeviceFX), 2, 1);
        GridPaneUtilities.replaceNode(grid, new AceClockBaseBtn(virtualDeviceFX), 2, 2);
        GridPaneUtilities.replaceNode(grid, new AceClockRangeCmb(virtualDeviceFX), 1, 3);
        GridPaneUtilities.replaceNode(grid, new AceDeviceRangeBtn(virtualDeviceFX), 2, 3);
        GridPaneUtilities.replaceNode(grid, new ProdigyFollowRangeBtn(virtualDeviceFX), 1, 4);
        GridPaneUtilities.replaceNode(grid, new ProdigySampleRateBtn(virtualDeviceFX), 2, 5);
        // Index 0 selects the first word clock for both the factor selector and the rate button on
        // row 6.
        GridPaneUtilities.replaceNode(grid, new ProdigyWCKFactorCmb(virtualDeviceFX, 0), 1, 6);
        GridPaneUtilities.replaceNode(grid, new AceWckRateBtn(virtualDeviceFX, 0), 2, 6);


        // Each MADI index i gets a range selector in column 1 and its current range in column 2,
        // both on row i.
        GridPaneUtilities
                .replaceNode(factorGrid, new AceMadiSrcClockRangeCmb(virtualDeviceFX, 0), 1, 0);
        GridPaneUtilities
                .replaceNode(factorGrid, new AceMadiCurrentRangeBtn(virtualDeviceFX, 0), 2, 0);
        GridPaneUtilities
                .replaceNode(factorGrid, new AceMadiSrcClockRangeCmb(virtualDeviceFX, 1), 1, 1);
        GridPaneUtilities
                .replaceNode(factorGrid, new AceMadiCurrentRangeBtn(virtualDeviceFX, 1), 2, 1);
        GridPaneUtilities
                .replaceNode(factorGrid, new AceMadiSrcClockRangeCmb(virtualDeviceFX, 2), 1, 2);
        GridPaneUtilities
                .replaceNode(factorGrid, new AceMadiCurrentRangeBtn(virtualDeviceFX, 2), 2, 2);
        GridPaneUtilities
                .replaceNode(factorGrid, new AceMadiSrcClockRangeCmb(virtualDeviceFX, 3), 1, 3);
        GridPaneUtilities
                .replaceNode(factorGrid, new AceMadiCurrentRangeBtn(virtualDeviceFX, 3), 2, 3);

        //Network slot factor rows follow the MADI rows, shown only for standard network modules
        int ROW_NETWORK_START = 4;

        // With a count of 1 the loop runs once: netIdx 0 fills row 4 and reads status property
        // "network1Module".
        final int MAX_COUNT_NETWORK_SLOTS = 1;
        for (int netIdx = 0; netIdx < MAX_COUNT_NETWORK_SLOTS; netIdx++) {
            final int theRow = ROW_NETWORK_START + netIdx;
            String modulePropertyString = "network" + (netIdx + 1) + "Module";
            PropertyFX moduleProperty = virtualDeviceFX.getStatusProperty(modulePropertyString);
            // Recomputed whenever the module status value changes: the integer code is mapped
            // through NetworkSlot.getFromCode, and the row is shown only when that slot reports
            // isStandard.
            BooleanBinding netIsStandard = Bindings.createBooleanBinding(() -> {
                Integer code = moduleProperty.getValue(Integer.class);
                AceData.NetworkSlot fromCode = AceData.NetworkSlot.getFromCode(code);
                return fromCode.isStandard();
            }, moduleProperty.valueProperty());
            // The slot's facade drives the label text, while visibility follows the status
            // property bound above.
            AceNetworkFacade networkFacade = aceFacade.getNetworkFacade(netIdx);
            Label stdLabel = new Label();
            // A copy that the lambda can capture, because netIdx changes on every iteration.
            int finalNetIdx = netIdx;
            // DANTE_IO and MILAN_IO show their own description plus " Factor"; any other module
            // reads "Network 1 Factor" for netIdx 0.
            stdLabel.textProperty().bind(
                    Bindings.createStringBinding(() -> {
                        AceData.NetworkSlot currentSlot = (AceData.NetworkSlot) networkFacade.getModule();
                        if (currentSlot == AceData.NetworkSlot.DANTE_IO || currentSlot == AceData.NetworkSlot.MILAN_IO) {
                            return currentSlot.getDescription() + " Factor";
                        } else {
                            return "Network " + (finalNetIdx + 1) + " Factor";
                        }
                    }, networkFacade.moduleProperty())
            );

            StackPane.setAlignment(stdLabel, Pos.CENTER_LEFT);
            // Binding managed as well as visible means a hidden row takes no layout space in
            // factorGrid.
            stdLabel.visibleProperty().bind(netIsStandard);
            stdLabel.managedProperty().bind(netIsStandard);
            // The wrapper StackPane stays in column 0 while the label inside it hides; column 1 is
            // left empty on network rows.
            StackPane labeled = new StackPane(stdLabel);
            GridPaneUtilities.replaceNode(factorGrid, labeled, 0, theRow);
            AceNetworkCurrentRangeBtn netCurrentRangeBtn = new AceNetworkCurrentRangeBtn(virtualDeviceFX, netIdx);
            netCurrentRangeBtn.visibleProperty().bind(netIsStandard);
            netCurrentRangeBtn.managedProperty().bind(netIsStandard);
            StackPane status = new StackPane(netCurrentRangeBtn);
            GridPaneUtilities.replaceNode(factorGrid, status, 2, theRow);
        }

        // Termination LED for word clock 0, placed at column 1, row 10.
        GridPaneUtilities.replaceNode(grid, new AceWckTerminationLed(virtualDeviceFX, 0), 1, 10);

        // Sync input rows 13–15: base selector, video input format, and LTC format sized to the
        // shared control width.
        GridPaneUtilities.replaceNode(grid, new AceVideoOrLtcAudioBaseCmb(virtualDeviceFX), 1, 13);
        GridPaneUtilities.replaceNode(grid, new AceVideoInFormatBtn(virtualDeviceFX), 2, 14);
        GridPaneUtilities
                .replaceNode(grid, new LTCFormatBtn(virtualDeviceFX, SyncTabUtils.WIDTH_CONTROLS), 2, 15);
    }
}
