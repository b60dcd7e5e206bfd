/*
 * Builds a rack panel for a device by loading layouts/andiamoAES_SRC/Rack.fxml into a StackPane
 * and then swapping placeholder children of that layout for live controls bound to the
 * VirtualDeviceFX. initControls registers this object as the FXML controller. During load,
 * FXMLLoader injects grid and ledsBox and calls initialize before load returns. Scaling and adding
 * to this node's children happen afterwards. initialize depends on fixed child positions in the
 * layout, and delete takes away the pane that initControls added.
 */
package pro.alvetro.directout.device.andiamoAES_SRC.gui.rack;

import java.io.IOException;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.device.andiamoAES_SRC.gui.controls.AESSClockSourceStatus;
import pro.alvetro.directout.device.andiamoAES_SRC.gui.controls.AESSignal;
import pro.alvetro.directout.device.andiamoAES_SRC.gui.controls.AESStatus;
import pro.alvetro.directout.device.andiamoAES_SRC.gui.controls.SRCSelector;
import pro.alvetro.directout.device.andiamoAES_SRC.gui.controls.SRCStatus;
import pro.alvetro.directout.gui.andiamo.labels.Madi1Label;
import pro.alvetro.directout.gui.andiamo.labels.Madi2Label;
import pro.alvetro.directout.gui.andiamo.led.InternalSyncLockStatus;
import pro.alvetro.directout.gui.andiamo.led.MADI1SyncLockStatus;
import pro.alvetro.directout.gui.andiamo.led.MADI2SyncLockStatus;
import pro.alvetro.directout.gui.andiamo.led.WCKSyncLockStatus;
import pro.alvetro.directout.utils.rack.AndiamoAbstractRack;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Rack view built from layouts/andiamoAES_SRC/Rack.fxml, with live device controls placed into fixed slots of
 * that layout.
 */
public class AndiamoAESSRCRack extends AndiamoAbstractRack<AndiamoAESSRCRackSkin, StackPane> {
    
    /**
     * Applied to both axes of box once the layout is loaded.
     */
    private static final double SCALE = 0.535;

    /**
     * Filled by FXMLLoader before initialize runs; initialize reads StackPane cells in rows 2, 3,
     * 4, 6, 8, 9 and 11.
     */
    @FXML
    protected GridPane grid;

    @FXML
    private HBox ledsBox;

    /**
     * Each rack gets its own new skin, built from the same device.
     */
    public AndiamoAESSRCRack(VirtualDeviceFX virtualDeviceFX) {
        super(new AndiamoAESSRCRackSkin(virtualDeviceFX));
    }

    @Override
    protected void initControls() {
        super.initControls();

        // setRoot makes the loader fill this existing pane instead of creating its own root, which
        // needs an fx:root element in the FXML.
        box = new StackPane();
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/andiamoAES_SRC/Rack.fxml"));
        fxmlLoader.setController(this);
        fxmlLoader.setRoot(box);
        try {
            // All control replacement happens inside this call, through initialize; a missing or
            // unreadable layout comes out of initControls as an unchecked RuntimeException.
            fxmlLoader.load();
        } catch (IOException exception) {
            throw new RuntimeException(exception);
        }

        ((StackPane)box).setScaleX(SCALE);
        ((StackPane)box).setScaleY(SCALE);
        ((StackPane)box).setTranslateY(15);

        getChildren().add(box);
    }

    @FXML
    private void initialize() {

        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();

        // ledsBox positions 0 to 4 are internal sync, AES clock source, word clock, MADI 1 and
        // MADI 2. Child 0 of each VBox becomes a size-15 LED in a StackPane, and the MADI boxes
        // also get a label at child 1. set keeps the layout's order, and a missing index throws
        // IndexOutOfBoundsException.
        VBox internal = (VBox)ledsBox.getChildren().get(0);
        internal.getChildren().set(0, new StackPane(new InternalSyncLockStatus(virtualDeviceFX, 15)));

        VBox aes = (VBox)ledsBox.getChildren().get(1);
        aes.getChildren().set(0, new StackPane(new AESSClockSourceStatus(virtualDeviceFX, 15)));

        VBox wck = (VBox)ledsBox.getChildren().get(2);
        wck.getChildren().set(0, new StackPane(new WCKSyncLockStatus(virtualDeviceFX, 15)));

        VBox madi1 = (VBox)ledsBox.getChildren().get(3);
        madi1.getChildren().set(0, new StackPane(new MADI1SyncLockStatus(virtualDeviceFX, 15)));
        Madi1Label madi1Label = new Madi1Label(virtualDeviceFX);
        madi1Label.setFont(FontManager.getFont(15));
        madi1.getChildren().set(1, new StackPane(madi1Label));

        VBox madi2 = (VBox)ledsBox.getChildren().get(4);
        madi2.getChildren().set(0, new StackPane(new MADI2SyncLockStatus(virtualDeviceFX, 15)));
        Madi2Label madi2Label = new Madi2Label(virtualDeviceFX);
        madi2Label.setFont(FontManager.getFont(15));
        madi2.getChildren().set(1, new StackPane(madi2Label));

        // i counts only the StackPane cells of row 2, so other columns don't shift the groups.
        // Cells 0–3 use SRC0108, 4–7 SRC0916, 8–11 SRC1724 and 12–15 SRC2532. The first of each
        // four gets an SRCSelector and the rest get SRCStatus; for example the sixth StackPane (i
        // = 5) gets SRCStatus with SRC0916. Cells from i = 16 on are left as they are, and child 3
        // must already exist.
        int i = 0;
        for (int col = 0; col < grid.getColumnCount(); ++col) {
            Node node = GridPaneUtilities.getNode(grid, col, 2);

            if (node instanceof StackPane) {
                if (i < 4) {
                    if (i == 0) {
                        ((StackPane)node).getChildren().set(3, new SRCSelector(virtualDeviceFX, "SRC0108"));
                    } else {
                        ((StackPane)node).getChildren().set(3, new SRCStatus(virtualDeviceFX, "SRC0108"));
                    }
                } else if (i < 8) {
                    if (i == 4) {
                        ((StackPane)node).getChildren().set(3, new SRCSelector(virtualDeviceFX, "SRC0916"));
                    } else {
                        ((StackPane)node).getChildren().set(3, new SRCStatus(virtualDeviceFX, "SRC0916"));
                    }
                } else if (i < 12) {
                    if (i == 8) {
                        ((StackPane)node).getChildren().set(3, new SRCSelector(virtualDeviceFX, "SRC1724"));
                    } else {
                        ((StackPane)node).getChildren().set(3, new SRCStatus(virtualDeviceFX, "SRC1724"));
                    }
                } else if (i < 16) {
                    if (i == 12) {
                        ((StackPane)node).getChildren().set(3, new SRCSelector(virtualDeviceFX, "SRC2532"));
                    } else {
                        ((StackPane)node).getChildren().set(3, new SRCStatus(virtualDeviceFX, "SRC2532"));
                    }
                }
                ++i;
            }
        }

        // Row 3 statuses are numbered 1, 2, 3 and so on in column order, replacing child 2.
        i = 1;
        for (int col = 0; col < grid.getColumnCount(); ++col) {
            Node node = GridPaneUtilities.getNode(grid, col, 3);
            if (node instanceof StackPane) {
                ((StackPane)node).getChildren().set(2, new AESStatus(virtualDeviceFX, i++));
            }
        }

        // Each row-4 cell holds an HBox at child 1 whose first two children become consecutive
        // AESSignal numbers; three cells get 1–2, 3–4 and 5–6. Row 6 restarts at 1.
        i = 1;
        for (int col = 0; col < grid.getColumnCount(); ++col) {
            Node node = GridPaneUtilities.getNode(grid, col, 4);
            if (node instanceof StackPane) {
                HBox box = (HBox)((StackPane)node).getChildren().get(1);
                box.getChildren().set(0, new AESSignal(virtualDeviceFX, i++));
                box.getChildren().set(1, new AESSignal(virtualDeviceFX, i++));
            }
        }

        i = 1;
        for (int col = 0; col < grid.getColumnCount(); ++col) {
            Node node = GridPaneUtilities.getNode(grid, col, 6);
            if (node instanceof StackPane) {
                HBox box = (HBox)((StackPane)node).getChildren().get(1);
                box.getChildren().set(0, new AESSignal(virtualDeviceFX, i++));
                box.getChildren().set(1, new AESSignal(virtualDeviceFX, i++));
            }
        }

        // Row 8 statuses continue from 17, while rows 9 and 11 pair signals from 33 in the same
        // way.
        i = 17;
        for (int col = 0; col < grid.getColumnCount(); ++col) {
            Node node = GridPaneUtilities.getNode(grid, col, 8);
            if (node instanceof StackPane) {
                ((StackPane)node).getChildren().set(2, new AESStatus(virtualDeviceFX, i++));
            }
        }

        i = 33;
        for (int col = 0; col < grid.getColumnCount(); ++col) {
            Node node = GridPaneUtilities.getNode(grid, col, 9);
            if (node instanceof StackPane) {
                HBox box = (HBox)((StackPane)node).getChildren().get(1);
                box.getChildren().set(0, new AESSignal(virtualDeviceFX, i++));
                box.getChildren().set(1, new AESSignal(virtualDeviceFX, i++));
            }
        }

        i = 33;
        for (int col = 0; col < grid.getColumnCount(); ++col) {
            Node node = GridPaneUtilities.getNode(grid, col, 11);
            if (node instanceof StackPane) {
                HBox box = (HBox)((StackPane)node).getChildren().get(1);
                box.getChildren().set(0, new AESSignal(virtualDeviceFX, i++));
                box.getChildren().set(1, new AESSignal(virtualDeviceFX, i++));
            }
        }

        // Every column's cells in rows 4, 6, 9 and 11 are then passed to removeNode.
        for (int col = 0; col < grid.getColumnCount(); ++col) {
            GridPaneUtilities.removeNode(grid, col, 6);
            GridPaneUtilities.removeNode(grid, col, 4);
            GridPaneUtilities.removeNode(grid, col,9);
            GridPaneUtilities.removeNode(grid, col,11);
        }

    }

    @Override
    public void delete() {
        // Takes the pane added in initControls back out of this rack.
        super.delete();
        getChildren().removeAll(box);
    }

    public void connectLevelMeterClient() {}
}
