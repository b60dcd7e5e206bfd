/*
 * Fills the input formats tab from its FXML layout with controls for the device's MADI inputs. The
 * two fixed MADI ports get a read-only name button, format combo, frame type, channel count, clock
 * range and current range control in rows 1 and 2. A listener on the first network facade's module
 * property calls moduleChanged. For a MADI netbase module, that method opens one grid row per slot
 * and fills it with slot-specific controls. When the module changes, it collapses the old module's
 * rows and removes its nodes. madiNetbaseNodes keeps the nodes created for each network module so
 * they can be removed on the next change.
 */
package pro.alvetro.directout.device.maven.gui.home.pane.input;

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
import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.directout.device.maven.gui.MavenHome;
import pro.alvetro.directout.facade.maven.MavenFacade;
import pro.alvetro.directout.facade.maven.MavenNetworkFacade;
import pro.alvetro.directout.gui.maven.btn.clock.MavenMadiCurrentRangeBtn;
import pro.alvetro.directout.gui.maven.btn.format.input.MavenMadiINChannelCountBtn;
import pro.alvetro.directout.gui.maven.btn.format.input.MavenMadiINFrameTypeBtn;
import pro.alvetro.directout.gui.maven.btn.format.input.madi2src.MavenMadi2SrcINChannelCountBtn;
import pro.alvetro.directout.gui.maven.btn.format.input.madi2src.MavenMadi2SrcINFrameTypeBtn;
import pro.alvetro.directout.gui.maven.cmb.clock.fastsrc.MavenMadiSrcClockRangeCmb;
import pro.alvetro.directout.gui.maven.cmb.format.output.madi2src.MavenMadi2SrcFormatCmb;
import pro.alvetro.directout.gui.prodigy.formats.ProdigyMadiFormatCmb;
import pro.alvetro.directout.utils.DirectoutBundle;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenInputFormatsPane extends RefsTabStackPane {

    private final VirtualDeviceFX virtualDeviceFX;
    @FXML private GridPane grid;

    /**
     * Per network module, the nodes added for its slots; an entry stays null until moduleChanged
     * has built rows for that module.
     */
    private List<Node>[] madiNetbaseNodes;

    public MavenInputFormatsPane(MavenHome home) {
        this.virtualDeviceFX = home.getVirtualDeviceFX();
        // A load failure is only logged, so the pane is then left without its grid content.
        FXMLLoader fxmlLoader = new FXMLLoader(this.getClass().getClassLoader().getResource("layouts/InputFormatsPane.fxml"));
        fxmlLoader.setResources(DirectoutBundle.getAllBundlesAbove());
        fxmlLoader.setController(this);
        // The pane itself is the FXML root, and it also acts as the controller whose @FXML fields
        // and initialize method are wired by load.
        fxmlLoader.setRoot(this);
        try {
            fxmlLoader.load();
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @FXML
    private void initialize() {
        // replaceNode takes the column before the row, so the port names go in column 1, rows 1
        // and 2.
        GridPaneUtilities.replaceNode(grid, new ReadOnlyButton(virtualDeviceFX, "MADI1", 140, 25), 1, 1);
        GridPaneUtilities.replaceNode(grid, new ReadOnlyButton(virtualDeviceFX, "MADI2", 140, 25), 1, 2);

        // There is one slot because only network module 0 is wired below, and moduleChanged
        // indexes this array by module number.
        madiNetbaseNodes = new List[1];

        MavenFacade instance = MavenFacade.getInstance(virtualDeviceFX);
        final MavenNetworkFacade networkFacade = (MavenNetworkFacade) instance.getNetworkFacades().get(0);
        ChangeListener<ASMData.SlotType> changeListener = (observable, oldModule, newModule) -> moduleChanged(0, (MavenData.NetworkSlot) oldModule, (MavenData.NetworkSlot) newModule);
        networkFacade.moduleProperty().addListener(changeListener);
        // The current module is replayed as a change from EMPTY, so its slot rows exist before any
        // real change event arrives.
        changeListener.changed(null, MavenData.NetworkSlot.EMPTY, networkFacade.getModule());

        GridPaneUtilities.replaceNode(grid, new ProdigyMadiFormatCmb(virtualDeviceFX, 0), 2, 1);
        GridPaneUtilities.replaceNode(grid, new ProdigyMadiFormatCmb(virtualDeviceFX, 1), 2, 2);
        GridPaneUtilities.replaceNode(grid, new MavenMadiINFrameTypeBtn(virtualDeviceFX, 0), 3, 1);
        GridPaneUtilities.replaceNode(grid, new MavenMadiINFrameTypeBtn(virtualDeviceFX, 1), 3, 2);
        GridPaneUtilities.replaceNode(grid, new MavenMadiINChannelCountBtn(virtualDeviceFX, 0), 4, 1);
        GridPaneUtilities.replaceNode(grid, new MavenMadiINChannelCountBtn(virtualDeviceFX, 1), 4, 2);
        GridPaneUtilities.replaceNode(grid, new MavenMadiSrcClockRangeCmb(virtualDeviceFX, 0), 5, 1);
        GridPaneUtilities.replaceNode(grid, new MavenMadiSrcClockRangeCmb(virtualDeviceFX, 1), 5, 2);
        GridPaneUtilities.replaceNode(grid, new MavenMadiCurrentRangeBtn(virtualDeviceFX, 0), 6, 1);
        GridPaneUtilities.replaceNode(grid, new MavenMadiCurrentRangeBtn(virtualDeviceFX, 1), 6, 2);
    }

    private void moduleChanged(int netModuleNumber, MavenData.NetworkSlot oldModule, MavenData.NetworkSlot newModule) {
        // A slot's row is 3 + 4 * module + slot, so module 0, slot 1 lands in row 4, and each
        // module reserves four rows.
        final int START_OFFSET = 3;
        final int NET_OFFSET = 4 * netModuleNumber;
        if(oldModule.isMadiNetbase()) {
            // If the old module is neither the 2-slot nor the 4-slot variant, NUM_SLOTS stays -1
            // and no rows are reset.
            int NUM_SLOTS = -1;
            if(oldModule.isMadi2Netbase()) NUM_SLOTS = 2;
            else if(oldModule.isMadi4Netbase()) NUM_SLOTS = 4;
            for (int slotIdx = 0; slotIdx < NUM_SLOTS; slotIdx++) {
                int theRow = START_OFFSET + NET_OFFSET + slotIdx;
                ObservableList<RowConstraints> rowConstraints = grid.getRowConstraints();
                RowConstraints theConstraint = rowConstraints.get(theRow);
                // A preferred height of -1 is RowConstraints.USE_COMPUTED_SIZE, which returns the
                // row to its computed height.
                theConstraint.setPrefHeight(-1);
            }

            List<Node> theNodes = madiNetbaseNodes[netModuleNumber];
            // With no stored nodes, the method returns here, and the new module's rows are not
            // built in this call.
            if(theNodes == null) return;

            for (Node theNode : theNodes) {
                grid.getChildren().remove(theNode);
            }
        }

        if(newModule.isMadiNetbase()) {
            // Any netbase module that is not the 2-slot variant is laid out with 4 slots.
            final int NUM_SLOTS = newModule.isMadi2Netbase() ? 2:4;
            final int CHAR_MAX = 14;
            final double FONT_SIZE_MAX = 12.8;
            final double SIZE_ROW = 30.0;

            List<Node> theNodes = new ArrayList<Node>();

            for (int slotIdx = 0; slotIdx < NUM_SLOTS; slotIdx++) {
                int theRow = START_OFFSET + NET_OFFSET + slotIdx;
                ObservableList<RowConstraints> rowConstraints = grid.getRowConstraints();
                RowConstraints theConstraint = rowConstraints.get(theRow);
                // A fixed 30-pixel height makes the otherwise collapsed slot row visible.
                theConstraint.setPrefHeight(SIZE_ROW);

                // The label combines the module description, the one-based module number and the
                // one-based slot, for example "<description> 1 #2" for module 0, slot 1.
                String text = newModule.getDescription() + " " + (netModuleNumber + 1) + " #" + (slotIdx + 1);

                final ReadOnlyButton btn = new ReadOnlyButton(virtualDeviceFX, text, 140, 25);

                theNodes.add(btn);
                GridPaneUtilities.replaceNode(grid, btn, 1, theRow);

                // Spaces and dots are dropped before the length is measured against CHAR_MAX.
                String tmpText = text.trim().replaceAll(" ", "").replaceAll("\\.", "");

                /* Adapt font on display module name */
                int currentLength = tmpText.length();
                if (currentLength > CHAR_MAX) {
                    // The font shrinks in proportion to the excess length: 21 counted characters
                    // give 12.8 / (21 / 14) = 12.8 / 1.5 ≈ 8.53.
                    double fontSize = FONT_SIZE_MAX / (((double) currentLength / (double) CHAR_MAX));
                    btn.setFont(FontManager.getFont("Arial", fontSize));
                }

                final MavenMadi2SrcFormatCmb formatCmb = new MavenMadi2SrcFormatCmb(virtualDeviceFX, netModuleNumber, slotIdx);
                theNodes.add(formatCmb);
                GridPaneUtilities.replaceNode(grid, formatCmb, 2, theRow);

                final MavenMadi2SrcINFrameTypeBtn frameTypeCmb = new MavenMadi2SrcINFrameTypeBtn(virtualDeviceFX, netModuleNumber, slotIdx);
                theNodes.add(frameTypeCmb);
                GridPaneUtilities.replaceNode(grid, frameTypeCmb, 3, theRow);

                final MavenMadi2SrcINChannelCountBtn chCountCmb = new MavenMadi2SrcINChannelCountBtn(virtualDeviceFX, netModuleNumber, slotIdx);
                theNodes.add(chCountCmb);
                GridPaneUtilities.replaceNode(grid, chCountCmb, 4, theRow);
            }

            // Stored so that the next module change can remove exactly these nodes from the grid.
            madiNetbaseNodes[netModuleNumber] = theNodes;
        }
    }

    @Override
    protected void delete() {
        super.delete();
        // The node lists are released after the parent's cleanup, and a later moduleChanged would
        // fail on this null array.
        madiNetbaseNodes = null;
    }
}
