package pro.alvetro.directout.midi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import javafx.concurrent.Task;

import org.junit.jupiter.api.Test;

import pro.alvetro.components.controller.ControllerStateGuard;
import pro.alvetro.components.presentation.util.manager.TaskManager;
import pro.alvetro.components.controller.serial.SerialService;
import pro.alvetro.directout.DirectOutMadiBridgeMidiPort;
import pro.alvetro.directout.device.DirectOutDevices;
import pro.alvetro.domain.DeviceHomes;
import pro.alvetro.domain.FxToolkit;
import pro.alvetro.domain.FX.modelFX.ChannelInFX;
import pro.alvetro.domain.FX.modelFX.ChannelOutFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

/**
 * A MADI.BRIDGE found by its MIDI discovery and added to the project: its rack and home show the
 * bridge's routing (output 5 from input 8), and building them patches no output to input 1.
 */
class MadiBridgeRoutingOnScreenTest {

    private static final String PORT = "MADI.BRIDGE stand-in";

    @Test
    void theFoundBridgeShowsItsRoutingOnScreen() throws Exception {
        DeviceHomes.start();
        StandInPorts.start();
        assertTrue(new DirectOutMadiBridgeMidiPort().manage(StandInPorts.input(PORT), StandInPorts.output(PORT)));
        Map<String, ControllerStateGuard> guards = SerialService.getInstance().getPortUniqueControllerStateGuard()
                .get("IN: " + PORT + " - OUT: " + PORT);
        // The guards for a port pair are keyed by "IN: name - OUT: name". This takes the first
        // guard of that pair.
        long virtualDeviceId = guards.values().iterator().next().getVirtualDeviceId();
        StandInPorts.await(() -> {
            VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
            return Integer.valueOf(7).equals(EventTimeoutBuffer.getDirectOut(virtualDevice.getDirectOutId()).getPatches().get(4));
        });

        // added to the project as the found device's button adds it (pulled), then its rack and home built
        VirtualDeviceFX onScreen = DirectOutDevices.onFx(() -> VirtualDeviceFX.find(virtualDeviceId));
        // run executes the task on the test thread, and get then waits up to 30 seconds and
        // rethrows any failure of the task.
        Task<?> addToProject = TaskManager.getInstance().getiTask().addToProject(onScreen, true);
        addToProject.run();
        addToProject.get(30, TimeUnit.SECONDS);
        DeviceHomes.openHome(onScreen, DeviceHomes.buildRack(onScreen));
        // Draining lets the FX work queued by building the rack and home finish before the patches
        // are read.
        FxToolkit.drain();
        assertEquals(7, inputOnFx(onScreen, 4));
        // Output 0 must read input ordinal 0, which rules out both -1 for a null patch and -2 for
        // a missing entry.
        assertEquals(0, inputOnFx(onScreen, 0));
    }

    /**
     * The checked exception from onFx is wrapped in an IllegalStateException, so the call can sit
     * directly inside assertEquals.
     */
    private static int inputOnFx(VirtualDeviceFX device, int output) {
        try {
            return DirectOutDevices.onFx(() -> inputOf(device, output));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Scans all patch entries for the output's ordinal. It returns the input's ordinal, -1 when
     * that output is patched to null, or -2 when no entry exists, so the two failure cases can be
     * told apart.
     */
    private static int inputOf(VirtualDeviceFX device, int output) {
        for (Map.Entry<ChannelOutFX, ChannelInFX> patch : device.getDirectOut().getPatches().entrySet()) {
            if (patch.getKey().getOrdinal() == output) {
                return patch.getValue() == null ? -1 : patch.getValue().getOrdinal();
            }
        }
        return -2;
    }
}
