/*
 * Builds a centered grid with a hardware-monitor LED at column 0, row 0, and, only in PA_TUNING
 * mode, a solo-clear LED beneath it at row 1. Both LEDs are 120 wide and 30 high, and the grid
 * uses 12.5 horizontal and 5 vertical gaps.
 */
package pro.alvetro.directout.gui.ace.controls.util;

import javafx.geometry.Pos;
import javafx.scene.layout.GridPane;

import pro.alvetro.components.presentation.layout.RefsStackPane;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.gui.ace.controls.btn.solo.AceSoloClearLed;
import pro.alvetro.directout.gui.ace.controls.led.AceHWMonitorLed;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceEmbeddedMonitorSection extends RefsStackPane {

    private final static double WIDTH = 120;

    public AceEmbeddedMonitorSection(final VirtualDeviceFX virtualDeviceFX,
                                     final AceData.Mode mode) {

        final GridPane grid = new GridPane(12.5, 5);
        grid.setAlignment(Pos.CENTER);
        getChildren().setAll(grid);

        final AceHWMonitorLed led = new AceHWMonitorLed(virtualDeviceFX, WIDTH, 30);
        GridPaneUtilities.replaceNode(grid, led, 0, 0);

        // Other modes leave row 1 empty.
        if (mode == AceData.Mode.PA_TUNING) {
            final AceSoloClearLed soloClearLed = new AceSoloClearLed(virtualDeviceFX, WIDTH, 30);
            GridPaneUtilities.replaceNode(grid, soloClearLed, 0, 1);
        }
    }
}
