/*
 * Builds the input-formats grid for a ProdigyMX device from an FXML layout and fills its cells
 * with controls bound to the device. Rows 1 and 2 hold fixed MADI1 and MADI2 controls. Each
 * network facade's module property is watched, so moduleChanged adds or removes a block of
 * per-slot controls whenever that network index holds a MADI netbase module. The nodes created for
 * each network index are kept in madiNetbaseNodes so the next module change can take them out of
 * the grid again, and delete drops that record.
 */
package pro.alvetro.directout.device.prodigyMX.gui.home.panes.input;

import java.io.IOException;
import java.util.ArrayList;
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
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXNetworkFacade;
import pro.alvetro.directout.device.prodigyMX.gui.controls.cmb.ProdigyMXMadi2SrcFormatCmb;
import pro.alvetro.directout.device.prodigyMX.gui.controls.cmb.ProdigyMXMadi2SrcINChannelCountBtn;
import pro.alvetro.directout.device.prodigyMX.gui.controls.readonly.ProdigyMXMadi2SrcINFrameTypeBtn;
import pro.alvetro.directout.device.prodigyMX.gui.home.ProdigyMXHome;
import pro.alvetro.directout.gui.prodigy.clock.fastsrc.Madi1SRCClockRangeCmb;
import pro.alvetro.directout.gui.prodigy.clock.fastsrc.Madi1SRCCurrentRangeBtn;
import pro.alvetro.directout.gui.prodigy.clock.fastsrc.Madi2SRCClockRangeCmb;
import pro.alvetro.directout.gui.prodigy.clock.fastsrc.Madi2SRCCurrentRangeBtn;
import pro.alvetro.directout.gui.prodigy.formats.ProdigyMadiFormatCmb;
import pro.alvetro.directout.gui.prodigy.formats.input.Madi1INChannelCountBtn;
import pro.alvetro.directout.gui.prodigy.formats.input.Madi1INFrameTypeBtn;
import pro.alvetro.directout.gui.prodigy.formats.input.Madi2INChannelCountBtn;
import pro.alvetro.directout.gui.prodigy.formats.input.Madi2INFrameTypeBtn;
import pro.alvetro.directout.utils.DirectoutBundle;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * It is a class extends a {@link RefsTabStackPane} and incorporates nodes for different channel management in the input.
 *
 */
public class ProdigyMXInputFormatsPane extends RefsTabStackPane {
    /**
     * Device model passed to every control created here; it is assigned before the FXML is loaded
     * because initialize reads it during load.
     */
    private final VirtualDeviceFX virtualDeviceFX;

    /**
     * Injected by FXMLLoader from the element whose fx:id matches this field name, before
     * initialize runs.
     */
    @FXML
    private GridPane container;

    /**
     * One list of created nodes per network index, indexed by the facade's getIdx value;
     * initialize sizes it to six, so an index of six or more cannot be stored.
     */
    private List<Node>[] madiNetbaseNodes;

    public ProdigyMXInputFormatsPane(ProdigyMXHome home) {
        virtualDeviceFX = home.getVirtualDeviceFX();
        // With this object as both controller and root, the FXML's root element fills this pane
        // and its @FXML members are bound here; a load failure is only logged and the constructor
        // still returns normally.
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/InputFormatsPane.fxml"));
        fxmlLoader.setResources(DirectoutBundle.getAllBundlesAbove());
        fxmlLoader.setController(this);
        fxmlLoader.setRoot(this);
        try {
            fxmlLoader.load();
        } catch (IOException exception) {
            LogManager.getLogger().error(exception.getMessage(), exception);
        }
    }

    @FXML
    private void initialize() {
        GridPaneUtilities.replaceNode(container, new ReadOnlyButton(virtualDeviceFX, "MADI1", 140, 25), 1, 1);
        GridPaneUtilities.replaceNode(container, new ReadOnlyButton(virtualDeviceFX, "MADI2", 140, 25), 1, 2);
        // Created before the listeners below, because their first call to moduleChanged stores
        // into it.
        madiNetbaseNodes = new List[6];
        ProdigyMXFacade instance = ProdigyMXFacade.getInstance(virtualDeviceFX);
        for (ProdigyMXNetworkFacade facade : instance.getNetworkFacades()) {
            int netIdx = facade.getIdx();
            ChangeListener<ASMData.SlotType> changeListener = (observable, oldModule, newModule) -> {
                moduleChanged(netIdx, oldModule, newModule);
            };
            facade.moduleProperty().addListener(changeListener);
            // Fires the listener once by hand with EMPTY as the previous module, so a module
            // already present when the pane opens is laid out the same way as a later change; the
            // observable argument is unused and is passed as null.
            changeListener.changed(null, ProdigyData.NetworkSlot.EMPTY, facade.getModule());
        }
        GridPaneUtilities.replaceNode(container, new ProdigyMadiFormatCmb(virtualDeviceFX, 0), 2, 1);
        GridPaneUtilities.replaceNode(container, new ProdigyMadiFormatCmb(virtualDeviceFX, 1), 2, 2);
        GridPaneUtilities.replaceNode(container, new Madi1INFrameTypeBtn(virtualDeviceFX), 3, 1);
        GridPaneUtilities.replaceNode(container, new Madi2INFrameTypeBtn(virtualDeviceFX), 3, 2);
        GridPaneUtilities.replaceNode(container, new Madi1INChannelCountBtn(virtualDeviceFX), 4, 1);
        GridPaneUtilities.replaceNode(container, new Madi2INChannelCountBtn(virtualDeviceFX), 4, 2);
        GridPaneUtilities.replaceNode(container, new Madi1SRCClockRangeCmb(virtualDeviceFX), 5, 1);
        GridPaneUtilities.replaceNode(container, new Madi2SRCClockRangeCmb(virtualDeviceFX), 5, 2);
        GridPaneUtilities.replaceNode(container, new Madi1SRCCurrentRangeBtn(virtualDeviceFX), 6, 1);
        GridPaneUtilities.replaceNode(container, new Madi2SRCCurrentRangeBtn(virtualDeviceFX), 6, 2);
    }

    /**
     * Slot rows are START_OFFSET + NET_OFFSET + slot, that is 3 + 4 * netModuleNumber + slot;
     * network index 1, slot 2 gives row 9. Index 5 reaches row 26, so the layout's row constraints
     * must go that far or rowConstraints.get throws. Both module arguments are cast to
     * ProdigyData.NetworkSlot, so any other SlotType throws ClassCastException.
     */
    private void moduleChanged(int netModuleNumber, ASMData.SlotType oldModule, ASMData.SlotType newModule) {
        final int START_OFFSET = 3;
        // each network module owns four consecutive grid rows
        final int NET_OFFSET = (START_OFFSET + 1) * netModuleNumber;
        ProdigyData.NetworkSlot theOldModule = (ProdigyData.NetworkSlot) oldModule;
        // Undoes the previous module's block: its rows go back to a preferred height of -1, which
        // is JavaFX's USE_COMPUTED_SIZE, and its recorded nodes leave the grid.
        if (theOldModule.isMadiNetbase()) {
            // Stays -1 for a netbase type that is neither the 2-slot nor the 4-slot kind, and then
            // the loop below resets no rows.
            int NUM_SLOTS = -1;
            if (((ProdigyData.NetworkSlot)oldModule).isMadi2Netbase()) {
                NUM_SLOTS = 2;
            } else if (((ProdigyData.NetworkSlot)oldModule).isMadi4Netbase()) {
                NUM_SLOTS = 4;
            }
            for (int slotIdx = 0; slotIdx < NUM_SLOTS; slotIdx++) {
                int theRow = START_OFFSET + NET_OFFSET + slotIdx;
                ObservableList<RowConstraints> rowConstraints = container.getRowConstraints();
                RowConstraints theConstraint = rowConstraints.get(theRow);
                theConstraint.setPrefHeight(-1);
            }
            List<Node> theNodes = madiNetbaseNodes[netModuleNumber];
            // With no nodes recorded for this index, the method returns here, before the new
            // module is handled.
            if (theNodes == null) {
                return;
            }
            for (Node theNode : theNodes) {
                container.getChildren().remove(theNode);
            }
        }
        ProdigyData.NetworkSlot theNewSlot = (ProdigyData.NetworkSlot) newModule;
        if (theNewSlot.isMadiNetbase()) {
            // Any netbase module that is not the 2-slot type gets four slots.
            int NUM_SLOTS = (theNewSlot.isMadi2Netbase() ? 2 : 4);
            final int CHAR_MAX = 14;
            final double FONT_SIZE_MAX = 12.8;
            final double SIZE_ROW = 30;
            List<Node> theNodes = new ArrayList<>();
            for (int slotIdx = 0; slotIdx < NUM_SLOTS; slotIdx++) {
                int theRow = START_OFFSET + NET_OFFSET + slotIdx;
                ObservableList<RowConstraints> rowConstraints = container.getRowConstraints();
                RowConstraints theConstraint = rowConstraints.get(theRow);
                // A fixed height of 30 shows the row; the old-module branch later hands it back to
                // computed size.
                theConstraint.setPrefHeight(SIZE_ROW);
                // For network index 0 and slot 1 this gives "<description> 1 #2"; the labels count
                // from 1 while the indexes count from 0.
                String text = theNewSlot.getDescription() + " " + (netModuleNumber + 1) + " #" + (slotIdx + 1);
                ReadOnlyButton btn = new ReadOnlyButton(virtualDeviceFX, text, 140, 25);
                theNodes.add(btn);
                GridPaneUtilities.replaceNode(container, btn, 1, theRow);
                // The font shrinks in proportion once the label, without spaces and dots, is
                // longer than 14 characters: 16 characters gives 12.8 * 14 / 16 = 11.2.
                String tmpText = text.trim().replaceAll(" ", "").replaceAll("\\.", "");
                int currentLength = tmpText.length();
                if (currentLength > CHAR_MAX) {
                    double fontSize = FONT_SIZE_MAX * CHAR_MAX / currentLength;
                    btn.setFont(FontManager.getFont("Arial", fontSize));
                }
                // Each of the four nodes per slot goes into theNodes, so a later module change can
                // remove it.
                ProdigyMXMadi2SrcFormatCmb formatCmb = new ProdigyMXMadi2SrcFormatCmb(virtualDeviceFX, netModuleNumber, slotIdx);
                theNodes.add(formatCmb);
                GridPaneUtilities.replaceNode(container, formatCmb, 2, theRow);
                ProdigyMXMadi2SrcINFrameTypeBtn frameTypeCmb = new ProdigyMXMadi2SrcINFrameTypeBtn(virtualDeviceFX, netModuleNumber, slotIdx);
                theNodes.add(frameTypeCmb);
                GridPaneUtilities.replaceNode(container, frameTypeCmb, 3, theRow);
                ProdigyMXMadi2SrcINChannelCountBtn chCountCmb = new ProdigyMXMadi2SrcINChannelCountBtn(virtualDeviceFX, netModuleNumber, slotIdx);
                theNodes.add(chCountCmb);
                GridPaneUtilities.replaceNode(container, chCountCmb, 4, theRow);
            }
            // Replaces any list previously stored for this index.
            madiNetbaseNodes[netModuleNumber] = theNodes;
        }
    }

    @Override
    protected void delete() {
        super.delete();
        // Drops the per-network node lists after the parent's own cleanup.
        madiNetbaseNodes = null;
    }
}
