package pro.alvetro.panels.globalview;

import static org.junit.jupiter.api.Assertions.assertTrue;

import javafx.geometry.Bounds;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.canvas.Canvas;
import javafx.scene.control.Control;
import javafx.scene.shape.Shape;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import pro.alvetro.components.presentation.guicomponent.rack.Rack;
import pro.alvetro.directout.device.DirectOutDevices;
import pro.alvetro.domain.DeviceHomes;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * The ExBox, M.1k2, MADI.BRIDGE and MA2CHBOX.XL racks as the Global View shows them: their LEDs,
 * routing, meters, ports, outputs and captions stay inside the rack's drawing, so they don't spill over the neighbouring racks.
 */
class RacksHoldTheirControlsTest {

    @ParameterizedTest
    @ValueSource(strings = {"ExBox.MD", "ExBox.RAV", "ExBox.SG", "M1k2", "MADI.BRIDGE", "Ma2chBox.XL"})
    void theRackHoldsItsControls(String deviceType) throws Exception {
        DeviceHomes.start();
        VirtualDeviceFX device = DirectOutDevices.createVirtualDevice(deviceType);
        Rack<?> rack = DeviceHomes.buildRack(device);
        String spilled = DirectOutDevices.onFx(() -> {
            StringBuilder out = new StringBuilder();
            rack.getChildren().forEach(child -> spilled(rack, child, out));
            return out + "in " + rack.getWidth() + "x" + rack.getHeight();
        });
        assertTrue(spilled.startsWith("in "), spilled);
    }

    /** The drawn nodes (controls, shapes, canvases) under the node that lie outside the rack. */
    private static void spilled(Rack<?> rack, Node node, StringBuilder out) {
        if (!node.isVisible()) {
            return;
        }
        if (node instanceof Control || node instanceof Shape || node instanceof Canvas) {
            Bounds bounds = rack.sceneToLocal(node.localToScene(node.getBoundsInLocal()));
            if (bounds.getMinY() < -1 || bounds.getMaxY() > rack.getHeight() + 1 || bounds.getMinX() < -1 || bounds.getMaxX() > rack.getWidth() + 1) {
                out.append(node).append(' ').append(bounds).append('\n');
            }
        } else if (node instanceof Parent parent) {
            parent.getChildrenUnmodifiable().forEach(child -> spilled(rack, child, out));
        }
    }
}
