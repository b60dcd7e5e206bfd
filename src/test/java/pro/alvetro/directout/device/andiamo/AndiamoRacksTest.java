package pro.alvetro.directout.device.andiamo;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.TimeUnit;

import javafx.concurrent.Task;
import javafx.geometry.Bounds;
import javafx.scene.Node;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import pro.alvetro.components.presentation.guicomponent.rack.Rack;
import pro.alvetro.components.presentation.util.manager.TaskManager;
import pro.alvetro.directout.device.DirectOutDevices;
import pro.alvetro.domain.DeviceHomes;
import pro.alvetro.domain.FxToolkit;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Each Andiamo rack as the global view shows it: the sync LEDs the rack places over its drawing lie
 * inside the drawing, which has the size the rack's layout uses.
 */
class AndiamoRacksTest {

    @ParameterizedTest
    @ValueSource(strings = {"Andiamo", "Andiamo.MC", "Andiamo.XT", "Andiamo.XT SRC", "Andiamo2", "Andiamo2.AD",
            "Andiamo2.DA", "Andiamo2.XT", "Andiamo2.XT SRC", "Andiamo.AES", "Andiamo.AES SRC"})
    void rackControlsLieInsideTheDrawing(String deviceType) throws Exception {
        DeviceHomes.start();
        DeviceHomes.startRecording();
        VirtualDeviceFX device = DirectOutDevices.createVirtualDevice(deviceType);
        // As a click on the type in Virtual Devices: the device joins the project, then its rack is built.
        Task<?> addToProject = TaskManager.getInstance().getiTask().addToProject(device, false);
        addToProject.run();
        addToProject.get(30, TimeUnit.SECONDS);
        Rack<?> rack = DeviceHomes.buildRack(device);
        FxToolkit.drain();
        DirectOutDevices.runOnFx(() -> {
            rack.applyCss();
            rack.layout();
            for (Node child : rack.getChildren()) {
                Bounds bounds = child.getBoundsInParent();
                if (!child.isVisible() || bounds.isEmpty()) {
                    continue;
                }
                assertTrue(bounds.getMinX() >= -1 && bounds.getMinY() >= -1
                        && bounds.getMaxX() <= rack.getWidth() + 1 && bounds.getMaxY() <= rack.getHeight() + 1,
                        deviceType + ": " + child + " at " + bounds + " outside the rack " + rack.getWidth() + "x" + rack.getHeight());
            }
        });
        DeviceHomes.assertNoErrors();
    }
}
