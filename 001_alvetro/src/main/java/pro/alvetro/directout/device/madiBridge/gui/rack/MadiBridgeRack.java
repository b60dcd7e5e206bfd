/*
 * Draws the rack front: the skin supplies the panel graphic, and initControls lays an eight-row
 * grid of live controls over it. Each row pairs an LED with an input label, then a read-only
 * patch, then an output label, all bound to the same device model and indexed by the row number.
 */
package pro.alvetro.directout.device.madiBridge.gui.rack;

import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;

import pro.alvetro.components.presentation.guicomponent.rack.WindowDeviceRack;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyLed;
import pro.alvetro.directout.device.madiBridge.gui.controls.labels.InputChannelLabel;
import pro.alvetro.directout.device.madiBridge.gui.controls.labels.OutputChannelLabel;
import pro.alvetro.directout.device.madiBridge.gui.controls.leds.MadiBridgeLed1;
import pro.alvetro.directout.device.madiBridge.gui.controls.leds.MadiBridgeLed2;
import pro.alvetro.directout.device.madiBridge.gui.controls.leds.MadiBridgeLed3;
import pro.alvetro.directout.device.madiBridge.gui.controls.leds.MadiBridgeLed4;
import pro.alvetro.directout.device.madiBridge.gui.controls.leds.MadiBridgeLed5;
import pro.alvetro.directout.device.madiBridge.gui.controls.leds.MadiBridgeLed6;
import pro.alvetro.directout.device.madiBridge.gui.controls.leds.MadiBridgeLed7;
import pro.alvetro.directout.device.madiBridge.gui.controls.leds.MadiBridgeLed8;
import pro.alvetro.directout.device.madiBridge.gui.controls.leds.MadiBridgeLedWrapper;
import pro.alvetro.directout.device.madiBridge.gui.controls.rack.ReadOnlyPatch;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MadiBridgeRack extends WindowDeviceRack<MadiBridgeRackSkin> {

    // constructor
    public MadiBridgeRack(VirtualDeviceFX virtualDeviceFX) {
        super(new MadiBridgeRackSkin(virtualDeviceFX));
    }

    @Override
    protected void initControls() {
        // Base controls are set up first, and the grid is added last, so it is drawn above the
        // earlier children.
        super.initControls();

        GridPane grid = new GridPane();
        addComponents(grid);

        grid.setHgap(3);
        grid.setVgap(3);
        // Unmanaged, so the parent's layout does not reposition it and the fixed offset set next
        // stays in place.
        grid.setManaged(false);
        grid.setLayoutX(4);
        grid.setLayoutY(29);
        getChildren().add(grid);
    }

    private void addComponents(GridPane grid) {
        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();

        final int size = 8;

        // Row order follows array order: leds[0] is MadiBridgeLed1 and leds[7] is MadiBridgeLed8.
        // The array must hold at least size entries, or the loop throws
        // ArrayIndexOutOfBoundsException.
        DefaultReadOnlyLed[] leds = {
                new MadiBridgeLed1(virtualDeviceFX, 8),
                new MadiBridgeLed2(virtualDeviceFX, 8),
                new MadiBridgeLed3(virtualDeviceFX, 8),
                new MadiBridgeLed4(virtualDeviceFX, 8),
                new MadiBridgeLed5(virtualDeviceFX, 8),
                new MadiBridgeLed6(virtualDeviceFX, 8),
                new MadiBridgeLed7(virtualDeviceFX, 8),
                new MadiBridgeLed8(virtualDeviceFX, 8)};

        // For idx 3, the fourth row gets leds[3] with an input label in column 0, the patch in
        // column 1 and an output label in column 2, each given index 3.
        for (int idx = 0; idx < size; ++idx) {
            grid.add(
                new HBox(
                    new MadiBridgeLedWrapper(leds[idx], idx, 7),
                    new InputChannelLabel(virtualDeviceFX, idx, 64, 15)
                ), 0, idx
            );
            grid.add(
                new ReadOnlyPatch(virtualDeviceFX, idx), 1, idx
            );
            grid.add(
                new HBox(new OutputChannelLabel(virtualDeviceFX, idx, 80, 15)), 2, idx
            );
        }

    }

    public void connectLevelMeterClient() {
        // intentionally empty
    }
}
