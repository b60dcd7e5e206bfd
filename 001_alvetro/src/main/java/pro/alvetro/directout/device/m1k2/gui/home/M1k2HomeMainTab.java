/*
 * Builds the M1k2 home view as one horizontal row: a block of sixteen per-port meters with status
 * LEDs and port numbers, the port routing grid, and a column of three clock readouts. The
 * constructor reads the virtual device from the home object first, because every child widget
 * built after it takes that same device. The row does not lay out the meter block; the block is
 * drawn over the row at a fixed position. The row places the routing pane and the clock column in
 * that order.
 */
package pro.alvetro.directout.device.m1k2.gui.home;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.stagecomponent.led.readonly.ReadOnlyLed;
import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.directout.device.m1k2.gui.common.HomeClockFreqLabel;
import pro.alvetro.directout.device.m1k2.gui.common.HomeClockSourceLabel;
import pro.alvetro.directout.device.m1k2.gui.common.HomeFSLabel;
import pro.alvetro.directout.device.m1k2.gui.common.HomeLabelContainer;
import pro.alvetro.directout.device.m1k2.gui.common.MADISyncLockStatus;
import pro.alvetro.directout.device.m1k2.gui.cubiceye.M1k2CubicMeter;
import pro.alvetro.directout.device.m1k2.gui.cubiceye.M1k2CubicMeterPort1;
import pro.alvetro.directout.device.m1k2.gui.cubiceye.M1k2CubicMeterPort10;
import pro.alvetro.directout.device.m1k2.gui.cubiceye.M1k2CubicMeterPort11;
import pro.alvetro.directout.device.m1k2.gui.cubiceye.M1k2CubicMeterPort12;
import pro.alvetro.directout.device.m1k2.gui.cubiceye.M1k2CubicMeterPort13;
import pro.alvetro.directout.device.m1k2.gui.cubiceye.M1k2CubicMeterPort14;
import pro.alvetro.directout.device.m1k2.gui.cubiceye.M1k2CubicMeterPort15;
import pro.alvetro.directout.device.m1k2.gui.cubiceye.M1k2CubicMeterPort16;
import pro.alvetro.directout.device.m1k2.gui.cubiceye.M1k2CubicMeterPort2;
import pro.alvetro.directout.device.m1k2.gui.cubiceye.M1k2CubicMeterPort3;
import pro.alvetro.directout.device.m1k2.gui.cubiceye.M1k2CubicMeterPort4;
import pro.alvetro.directout.device.m1k2.gui.cubiceye.M1k2CubicMeterPort5;
import pro.alvetro.directout.device.m1k2.gui.cubiceye.M1k2CubicMeterPort6;
import pro.alvetro.directout.device.m1k2.gui.cubiceye.M1k2CubicMeterPort7;
import pro.alvetro.directout.device.m1k2.gui.cubiceye.M1k2CubicMeterPort8;
import pro.alvetro.directout.device.m1k2.gui.cubiceye.M1k2CubicMeterPort9;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class M1k2HomeMainTab extends TabStackPane {

    /**
     * Device model shared by every meter, LED and clock label created here; it is set once in the
     * constructor, before any helper runs.
     */
    protected VirtualDeviceFX virtualDeviceFX;
    public M1k2HomeMainTab(M1k2Home home) {
        this.virtualDeviceFX = home.getVirtualDeviceFX();
        M1k2PortRoutingPane m1k2PortRoutingPane = new M1k2PortRoutingPane(virtualDeviceFX);
        // Zoom is turned off and the edit-label controls are removed on the routing pane's own
        // patch pane, before the pane is wrapped and added to the row.
        m1k2PortRoutingPane.getPatchPane().doZoom(false);
        m1k2PortRoutingPane.getPatchPane().getControls().removeEditLabelsControls();

        var box = new HBox();
        // Copies this pane's alignment as it is at construction; later changes to this pane's
        // alignment do not reach the row.
        box.setAlignment(getAlignment());
        // Added first, but the grid is unmanaged, so it takes no width in the row and sits at its
        // own layout position.
        box.getChildren().add(createLedsMeters());
        box.getChildren().add(new StackPane( m1k2PortRoutingPane));
        box.getChildren().add(createLabelContainer());
        this.getChildren().add(box);
    }


    /**
     * Stacks the clock source, clock base and clock range readouts 10 px apart, with 20 px of left
     * padding between them and the routing pane.
     */
    private VBox createLabelContainer() {
        var result = new VBox(10.0);
        result.setAlignment(Pos.CENTER);
        result.setPadding(new Insets(0,0,0,20));
        var clockSourceBox = new HomeLabelContainer("Clock Source", new HomeClockSourceLabel(virtualDeviceFX));
        var clockFreqBox = new HomeLabelContainer("Clock Base", new HomeClockFreqLabel(virtualDeviceFX));
        var fsBox = new HomeLabelContainer("Clock Range", new HomeFSLabel(virtualDeviceFX));
        result.getChildren().setAll(clockSourceBox, clockFreqBox, fsBox);
        return result;
    }

    private GridPane createLedsMeters(){
        var grid = new GridPane();
        // Unmanaged: the row leaves this grid out when sizing and placing children, so the fixed
        // layoutX and layoutY below decide where it appears, 160 px across and 174 px down.
        grid.setManaged(false);
        // Three fixed 20 px columns, holding the meter, the LED and the port number.
        grid.getColumnConstraints().add(new ColumnConstraints(20.0));
        grid.getColumnConstraints().add(new ColumnConstraints(20.0));
        grid.getColumnConstraints().add(new ColumnConstraints(20.0));
        grid.setLayoutY(174);
        grid.setLayoutX(160.0);
        grid.setHgap(2);
        grid.setVgap(1);
        var leds = new ReadOnlyLed[16];
        var m1k2CubicMeters = new M1k2CubicMeter[]{
                new M1k2CubicMeterPort1(virtualDeviceFX),
                new M1k2CubicMeterPort2(virtualDeviceFX),
                new M1k2CubicMeterPort3(virtualDeviceFX),
                new M1k2CubicMeterPort4(virtualDeviceFX),
                new M1k2CubicMeterPort5(virtualDeviceFX),
                new M1k2CubicMeterPort6(virtualDeviceFX),
                new M1k2CubicMeterPort7(virtualDeviceFX),
                new M1k2CubicMeterPort8(virtualDeviceFX),
                new M1k2CubicMeterPort9(virtualDeviceFX),
                new M1k2CubicMeterPort10(virtualDeviceFX),
                new M1k2CubicMeterPort11(virtualDeviceFX),
                new M1k2CubicMeterPort12(virtualDeviceFX),
                new M1k2CubicMeterPort13(virtualDeviceFX),
                new M1k2CubicMeterPort14(virtualDeviceFX),
                new M1k2CubicMeterPort15(virtualDeviceFX),
                new M1k2CubicMeterPort16(virtualDeviceFX)
        };
        // j runs from 0 to 15 across both loops, and rows come from j alone, so the 2 by 8 loop
        // shape still yields a single stack of 16 rows.
        int j = 0;
        for (int i = 0; i < 2; i++) {
            for (int k = 0; k < 8; k++) {
                // Port numbers are one-based: at j = 9 the LED is created with 10 and the label
                // reads "10", both in row 9.
                leds[j] = new MADISyncLockStatus(virtualDeviceFX, j + 1, 9.5);
                m1k2CubicMeters[j].setShowPopup(true);
                grid.add(m1k2CubicMeters[j], 0, j);
                grid.add(leds[j], 1, j);
                // j++ is a post-increment, so this cell still goes in row j, and the counter
                // advances only after the whole row is filled.
                grid.add(new StackPane(new Label("" + (j + 1))), 2, j++);
            }
        }

        return grid;
    }
}
