/*
 * Lays out a grid of fast-SRC controls for four slots of one network module. Each slot gets a row
 * with an IN and an OUT LED, and below it a row with the matching status labels wrapped in
 * StatusLabeled. Inputs sit in column 0 and outputs in column 1.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.clock.src.fastsrc;

import javafx.geometry.HPos;
import javafx.geometry.Pos;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;

import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.gui.prodigy.clock.StatusLabeled;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXMadi4FastSrcGrid extends GridPane {

    public ProdigyMXMadi4FastSrcGrid(VirtualDeviceFX virtualDeviceFX, int moduleIdx) {

        // Each column gets a 40-pixel minimum width, always grows, fills its width and centres its
        // content horizontally.
        getColumnConstraints().addAll(
                new ColumnConstraints(40, -1, Double.NEGATIVE_INFINITY, Priority.ALWAYS, HPos.CENTER, true),
                new ColumnConstraints(40, -1, Double.NEGATIVE_INFINITY, Priority.ALWAYS, HPos.CENTER, true),
                new ColumnConstraints(40, -1, Double.NEGATIVE_INFINITY, Priority.ALWAYS, HPos.CENTER, true)
        );

        setAlignment(Pos.CENTER);
        setHgap(7.5);
        setVgap(3);

        // Slot s uses row 2s for its LEDs and row 2s+1 for its labels, so slot 2 takes rows 4 and
        // 5 and the four slots fill rows 0 to 7.
        for (int slot = 0; slot < 4; slot++) {

            // Both LEDs share the module and slot indexes and differ only in the input flag, which
            // decides whether they watch and toggle SRC in or SRC out.
            ProdigyMXMadi4FastSrcOnOffLed inLed = new ProdigyMXMadi4FastSrcOnOffLed(virtualDeviceFX, moduleIdx, slot, true);
            ProdigyMXMadi4FastSrcOnOffLed outLed = new ProdigyMXMadi4FastSrcOnOffLed(virtualDeviceFX, moduleIdx, slot, false);

            ProdigyMXMadi4FastSrcLabel inLabel = new ProdigyMXMadi4FastSrcLabel(virtualDeviceFX, moduleIdx, slot, true);
            StatusLabeled< ProdigyMXMadi4FastSrcLabel > inLabeled = new StatusLabeled<>(inLabel);

            ProdigyMXMadi4FastSrcLabel outLabel = new ProdigyMXMadi4FastSrcLabel(virtualDeviceFX, moduleIdx, slot, false);
            StatusLabeled< ProdigyMXMadi4FastSrcLabel > outLabeled = new StatusLabeled<>(outLabel);

            GridPaneUtilities.replaceNode(this, inLed, 0, slot*2);
            GridPaneUtilities.replaceNode(this, outLed, 1, slot*2);

            GridPaneUtilities.replaceNode(this, inLabeled, 0, slot*2+1);
            GridPaneUtilities.replaceNode(this, outLabeled, 1, slot*2+1);
        }

        setVisible(true);
        setManaged(true);
    }
}
