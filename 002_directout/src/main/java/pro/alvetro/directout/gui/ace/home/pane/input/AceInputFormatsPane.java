/*
 * Builds the ACE input-formats tab. An FXML layout supplies a grid, and its cells are replaced
 * with per-port controls for four MADI inputs, all bound to the same virtual device. Loading the
 * layout calls initialize(), which fills rows 1 to 6 and subscribes to the module property of
 * network slot 0. moduleChanged() therefore runs on every module swap and once for the module
 * present at startup. It shares the grid and the madiNetbaseNodes array with initialize(): when
 * the previous module was a MADI netbase, it resets that module's row heights and removes any
 * nodes recorded for the slot. delete() drops the array after the parent's own teardown.
 */
package pro.alvetro.directout.gui.ace.home.pane.input;

import java.io.IOException;
import java.util.List;

import javafx.beans.value.ChangeListener;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.RowConstraints;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.components.presentation.util.devicecontrols.ReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AceNetworkFacade;
import pro.alvetro.directout.gui.ace.AceHome;
import pro.alvetro.directout.gui.ace.controls.btn.clock.AceMadiCurrentRangeBtn;
import pro.alvetro.directout.gui.ace.controls.btn.format.input.AceMadiINChannelCountBtn;
import pro.alvetro.directout.gui.ace.controls.btn.format.input.AceMadiINFrameTypeBtn;
import pro.alvetro.directout.gui.ace.controls.cmb.clock.fastsrc.AceMadiSrcClockRangeCmb;
import pro.alvetro.directout.gui.prodigy.formats.ProdigyMadiFormatCmb;
import pro.alvetro.directout.utils.DirectoutBundle;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceInputFormatsPane extends RefsTabStackPane {
    private final VirtualDeviceFX virtualDeviceFX;

    @FXML
    private GridPane grid;
    /**
     * One node list per network slot, indexed by the slot number passed to moduleChanged(); a null
     * entry means there is nothing to remove for that slot.
     */
    private List<Node>[] madiNetbaseNodes;

    public AceInputFormatsPane(AceHome home)
    {
        super();
        // Must be assigned before load() below, because loading with this object as controller
        // runs initialize(), which hands virtualDeviceFX to every control it creates.
        this.virtualDeviceFX = home.getVirtualDeviceFX();
        final FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/ace/InputFormatsPane.fxml"));
        fxmlLoader.setResources(DirectoutBundle.getAllBundlesAbove());
        // This object is both controller and root, so the grid field is injected into it and the
        // FXML must use a matching fx:root element.
        fxmlLoader.setController(this);
        fxmlLoader.setRoot(this);
        try {
            fxmlLoader.load();
        } catch (final IOException e) {
            // A failed load is only logged and the constructor still returns normally.
            LogManager.getLogger().error(e.getMessage(),e);
        }
    }
    @FXML
    private void initialize()
    {
        /////////////////////////////////////////////////////////////////////////////////
        //
        // MADI Format Connection Settings
        // ROW 1
        GridPaneUtilities.replaceNode(grid, new ReadOnlyButton(virtualDeviceFX,"MADI1", 140.0, 25.0), 1, 1);
        GridPaneUtilities.replaceNode(grid, new ReadOnlyButton(virtualDeviceFX,"MADI2", 140.0, 25.0), 1, 2);
        GridPaneUtilities.replaceNode(grid, new ReadOnlyButton(virtualDeviceFX,"MADI3", 140.0, 25.0), 1, 3);
        GridPaneUtilities.replaceNode(grid, new ReadOnlyButton(virtualDeviceFX,"MADI4", 140.0, 25.0), 1, 4);
        // Setup Madi Netbase Nodes
        madiNetbaseNodes = new List[1];
        // Per-device facade; network slot facades are looked up from it by index.
        final AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        // Only network slot 0 is handled, matching the one-element madiNetbaseNodes array; raising
        // this bound needs a larger array as well.
        for (int netIdx = 0; netIdx < 1; netIdx++) {
            final AceNetworkFacade networkFacade = theFacade.getNetworkFacade(netIdx);
            // Effectively final copy so the lambda can capture the slot index.
            final int finalNetIdx = netIdx;
            // Watch for Changes
            final ChangeListener<ASMData.SlotType> changeListener = (observable, oldModule, newModule) -> moduleChanged(finalNetIdx, oldModule, newModule);
            // From here on, every module change on this slot calls moduleChanged() with the
            // previous and new module.
            networkFacade.moduleProperty().addListener(changeListener);
            // Apply the current module
            moduleChanged(netIdx, AceData.NetworkSlot.EMPTY, networkFacade.getModule());
        }
        // ROW 2
        GridPaneUtilities.replaceNode(grid, new ProdigyMadiFormatCmb(virtualDeviceFX,0), 2, 1);
        // In each row, port indexes 0 to 3 fill the four columns in the same order as MADI1 to
        // MADI4 in row 1.
        GridPaneUtilities.replaceNode(grid, new ProdigyMadiFormatCmb(virtualDeviceFX,1), 2, 2);
        GridPaneUtilities.replaceNode(grid, new ProdigyMadiFormatCmb(virtualDeviceFX,2), 2, 3);
        GridPaneUtilities.replaceNode(grid, new ProdigyMadiFormatCmb(virtualDeviceFX,3), 2, 4);
        // ROW 3 IN Frame Type
        GridPaneUtilities.replaceNode(grid, new AceMadiINFrameTypeBtn(virtualDeviceFX,0), 3, 1);
        GridPaneUtilities.replaceNode(grid, new AceMadiINFrameTypeBtn(virtualDeviceFX,1), 3, 2);
        GridPaneUtilities.replaceNode(grid, new AceMadiINFrameTypeBtn(virtualDeviceFX,2), 3, 3);
        GridPaneUtilities.replaceNode(grid, new AceMadiINFrameTypeBtn(virtualDeviceFX,3), 3, 4);
        // ROW 4 IN Channel Count
        GridPaneUtilities.replaceNode(grid, new AceMadiINChannelCountBtn(virtualDeviceFX,0), 4, 1);
        GridPaneUtilities.replaceNode(grid, new AceMadiINChannelCountBtn(virtualDeviceFX,1), 4, 2);
        GridPaneUtilities.replaceNode(grid, new AceMadiINChannelCountBtn(virtualDeviceFX,2), 4, 3);
        GridPaneUtilities.replaceNode(grid, new AceMadiINChannelCountBtn(virtualDeviceFX,3), 4, 4);
        // ROW 5 IN SRC CLOCK RANGE CMB
        GridPaneUtilities.replaceNode(grid, new AceMadiSrcClockRangeCmb(virtualDeviceFX,0), 5, 1);
        GridPaneUtilities.replaceNode(grid, new AceMadiSrcClockRangeCmb(virtualDeviceFX,1), 5, 2);
        GridPaneUtilities.replaceNode(grid, new AceMadiSrcClockRangeCmb(virtualDeviceFX,2), 5, 3);
        GridPaneUtilities.replaceNode(grid, new AceMadiSrcClockRangeCmb(virtualDeviceFX,3), 5, 4);
        // ROW 6 CURRENT RANGE
        GridPaneUtilities.replaceNode(grid, new AceMadiCurrentRangeBtn(virtualDeviceFX,0), 6, 1);
        GridPaneUtilities.replaceNode(grid, new AceMadiCurrentRangeBtn(virtualDeviceFX,1), 6, 2);
        GridPaneUtilities.replaceNode(grid, new AceMadiCurrentRangeBtn(virtualDeviceFX,2), 6, 3);
        GridPaneUtilities.replaceNode(grid, new AceMadiCurrentRangeBtn(virtualDeviceFX,3), 6, 4);
    }
    /**
     * Acts on the old module only: if it was a 2- or 4-port MADI netbase, its rows get their
     * preferred height reset and its recorded nodes leave the grid. oldModule must be an
     * AceData.NetworkSlot, or the cast throws ClassCastException.
     */
    private void moduleChanged(final int netModuleNumber, final ASMData.SlotType oldModule, final ASMData.SlotType newModule)
    {
        final int START_ROW_MADI = 1;
        // Netbase rows start at row 5, and each network slot owns a block of four rows, so slot 0
        // covers rows 5 to 8 and slot 1 would start at row 9.
        final int START_OFFSET = 5;
        final int NET_OFFSET = 4 * netModuleNumber;
        final AceData.NetworkSlot theOldModule = (AceData.NetworkSlot)oldModule;
        if (theOldModule.isMadiNetbase()) {
            // Stays -1 when the netbase is neither the 2- nor the 4-port kind, so the loop below
            // runs zero times.
            int NUM_SLOTS = -1;
            if (((AceData.NetworkSlot) oldModule).isMadi2Netbase()) {
                NUM_SLOTS = 2;
            } else
            if (((AceData.NetworkSlot) oldModule).isMadi4Netbase()) {
                NUM_SLOTS = 4;
            }
            for (int slotIdx = 0; slotIdx < NUM_SLOTS;slotIdx++) {
                // Example: slot 0 with an old 4-port netbase resets rows 5, 6, 7 and 8; a 2-port
                // one resets only rows 5 and 6. The grid must define row constraints up to that
                // row, or get() throws IndexOutOfBoundsException.
                final int theRow = START_OFFSET+NET_OFFSET+slotIdx;
                final ObservableList<RowConstraints> rowConstraints = grid.getRowConstraints();
                final RowConstraints theConstraint = rowConstraints.get(theRow);
                // -1 is Region.USE_COMPUTED_SIZE, so the row goes back to sizing itself from its
                // content.
                theConstraint.setPrefHeight(-1);
            }
            final List<Node> theNodes = madiNetbaseNodes[netModuleNumber];
            // With no nodes recorded for this slot, only the row heights are reset.
            if (theNodes == null) {
                return;
            }
            for (final Node theNode : theNodes) {
                grid.getChildren().remove(theNode);
            }
        }
    }
    @Override
    protected void delete() {
        super.delete();
        // Releases the per-slot node lists once the parent has done its own teardown.
        madiNetbaseNodes = null;
        return;
    }
}
