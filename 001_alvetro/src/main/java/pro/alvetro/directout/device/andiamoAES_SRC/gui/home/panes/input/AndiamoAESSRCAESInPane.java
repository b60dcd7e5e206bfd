/*
 * Fills the AES input grid loaded from FXML with controls bound to the device model. In row 1, the
 * StackPane cells are split into four blocks of four. Each block gets one SRCSelector followed by
 * SRCStatus labels, bound to SRC0108, SRC0916, SRC1724 or SRC2532. Row 2 gets numbered AESStatus
 * controls, and row 3 gets pairs of numbered AESSignal controls. The row-1 controls of each block
 * are gathered in a per-block list, which initSnapshot passes to SnapshotComponentWrapper together
 * with the matching property.
 */
package pro.alvetro.directout.device.andiamoAES_SRC.gui.home.panes.input;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;

import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.components.presentation.util.snapshot.SnapshotComponentWrapper;
import pro.alvetro.directout.DirectOutPlugin;
import pro.alvetro.directout.device.andiamoAES_SRC.gui.controls.AESSignal;
import pro.alvetro.directout.device.andiamoAES_SRC.gui.controls.AESStatus;
import pro.alvetro.directout.device.andiamoAES_SRC.gui.controls.SRCSelector;
import pro.alvetro.directout.device.andiamoAES_SRC.gui.controls.SRCStatus;
import pro.alvetro.directout.device.andiamoAES_SRC.gui.home.AndiamoAESSRCHome;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AndiamoAESSRCAESInPane extends TabStackPane {

    /**
     * The owning home view, which supplies the device model once the FXML is loaded.
     */
    private final AndiamoAESSRCHome home;
    /**
     * Row-1 controls of the first block, selector first, then status labels; the other three lists
     * hold the later blocks in the same way.
     */
    private List<Node> aesIn1_8;
    private List<Node> aesIn9_16;
    private List<Node> aesIn17_24;
    private List<Node> aesIn25_32;
    @FXML protected GridPane grid;
    private VirtualDeviceFX virtualDeviceFX;

    public AndiamoAESSRCAESInPane(AndiamoAESSRCHome home) {
        // home must be assigned before load(), because loading calls initialize, and initialize
        // reads home.getVirtualDeviceFX().
        this.home = home;
        FXMLLoader fxmlLoader = new FXMLLoader(AndiamoAESSRCAESInPane.class.getClassLoader().getResource("layouts/andiamoAES_SRC/AESInPane.fxml"));
        fxmlLoader.setClassLoader(DirectOutPlugin.class.getClassLoader());
        fxmlLoader.setController(this);
        fxmlLoader.setRoot(this);
        try {
            fxmlLoader.load();
        } catch (IOException exception) {
            // A missing or unreadable layout aborts construction with an unchecked exception.
            throw new RuntimeException(exception);
        }
    }

    @FXML
    public void initialize() {
        this.virtualDeviceFX = home.getVirtualDeviceFX();
        aesIn1_8 = new ArrayList<>();
        aesIn9_16 = new ArrayList<>();
        aesIn17_24 = new ArrayList<>();
        aesIn25_32 = new ArrayList<>();

        Node node;
        // col counts only the StackPane cells met so far, not grid columns. Cells of any other
        // type are skipped without advancing the block position.
        int col = 0;
        for (int i = 0; i < grid.getColumnCount(); i++) {
            node = GridPaneUtilities.getNode(grid, i, 1);
            if (node instanceof StackPane) {
                // Worked example: the sixth StackPane has col 5. That is not below 4 but is below
                // 8, and it is not 4, so it gets an SRCStatus for SRC0916 and joins aesIn9_16.
                // Each StackPane must have at least four children, or set(3) throws
                // IndexOutOfBoundsException.
                if (col < 4) {
                    if (col == 0) {
                        SRCSelector strcLabel = new SRCSelector(virtualDeviceFX, "SRC0108");
                        ((StackPane) node).getChildren().set(3, strcLabel);
                        ((List<Node>) aesIn1_8).add(strcLabel);
                    } else {
                        SRCStatus srcLabel = new SRCStatus(virtualDeviceFX, "SRC0108");
                        ((StackPane) node).getChildren().set(3, srcLabel);
                        aesIn1_8.add(srcLabel);
                    }
                } else if (col < 8) {
                    if (col == 4) {
                        SRCSelector strcLabel = new SRCSelector(virtualDeviceFX, "SRC0916");
                        ((StackPane) node).getChildren().set(3, strcLabel);
                        ((List<Node>) aesIn9_16).add(strcLabel);
                    } else {
                        SRCStatus srcLabel = new SRCStatus(virtualDeviceFX, "SRC0916");
                        ((StackPane) node).getChildren().set(3, srcLabel);
                        aesIn9_16.add(srcLabel);
                    }
                } else if (col < 12) {
                    if (col == 8) {
                        SRCSelector strcLabel = new SRCSelector(virtualDeviceFX, "SRC1724");
                        ((StackPane) node).getChildren().set(3, strcLabel);
                        ((List<Node>) aesIn17_24).add(strcLabel);
                    } else {
                        SRCStatus srcLabel = new SRCStatus(virtualDeviceFX, "SRC1724");
                        ((StackPane) node).getChildren().set(3, srcLabel);
                        aesIn17_24.add(srcLabel);
                    }
                } else if (col < 16) {
                    if (col == 12) {
                        SRCSelector strcLabel = new SRCSelector(virtualDeviceFX,"SRC2532");
                        ((StackPane) node).getChildren().set(3, strcLabel);
                        ((List<Node>) aesIn25_32).add(strcLabel);
                    } else {
                        SRCStatus srcLabel = new SRCStatus(virtualDeviceFX,"SRC2532");
                        ((StackPane) node).getChildren().set(3, srcLabel);
                        aesIn25_32.add(srcLabel);
                    }
                }
                col++;
            }
        }

        // Status numbering starts at 1 and rises by one per StackPane found in row 2. Child 2 of
        // each such cell is replaced.
        col = 1;
        for (int i = 0; i < grid.getColumnCount(); i++) {
            node = GridPaneUtilities.getNode(grid, i, 2);
            if (node instanceof StackPane) {
                ((StackPane) node).getChildren().set(2, new AESStatus(virtualDeviceFX, col++));
            }
        }

        col = 1;
        for (int i = 0; i < grid.getColumnCount(); i++) {
            node = GridPaneUtilities.getNode(grid, i, 3);
            if (node instanceof StackPane) {
                // Child 1 of each row-3 StackPane must be an HBox with at least two children;
                // otherwise the cast or set throws. Two numbers are used per cell, so the first
                // cell gets 1 and 2, and the second gets 3 and 4.
                HBox hBox = (HBox)((StackPane)node).getChildren().get(1);
                hBox.getChildren().set(0, new AESSignal(virtualDeviceFX, col++));
                hBox.getChildren().set(1, new AESSignal(virtualDeviceFX, col++));
            }
        }

        for (int i = 0; i < grid.getColumnCount(); i++) {
            GridPaneUtilities.removeNode(grid, i, 3);
        }
        // Runs last, because it reads the four lists filled above.
        initSnapshot();
    }


    /**
     * Each block's controls are wrapped with the property of the same name and the grid. A block
     * with no StackPanes yields a zero-length array.
     */
    protected void initSnapshot() {
        PropertyFX property0108 = virtualDeviceFX.getProperty("SRC0108");
        Node[] nodesArray1_8 = aesIn1_8.toArray(new Node[0]);
        SnapshotComponentWrapper.wrap(virtualDeviceFX, property0108, grid, nodesArray1_8);

        PropertyFX property0916 = virtualDeviceFX.getProperty("SRC0916");
        Node[] nodesArray9_16 = aesIn9_16.toArray(new Node[0]);
        SnapshotComponentWrapper.wrap(virtualDeviceFX, property0916, grid, nodesArray9_16);

        PropertyFX property1724 = virtualDeviceFX.getProperty("SRC1724");
        Node[] nodesArray17_24 = aesIn17_24.toArray(new Node[0]);
        SnapshotComponentWrapper.wrap(virtualDeviceFX, property1724, grid, nodesArray17_24);

        PropertyFX property2532 = virtualDeviceFX.getProperty("SRC2532");
        Node[] nodesArray25_32 = aesIn25_32.toArray(new Node[0]);
        SnapshotComponentWrapper.wrap(virtualDeviceFX, property2532, grid, nodesArray25_32);
    }
}
