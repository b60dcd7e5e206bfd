package pro.alvetro.directout.midi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.junit.jupiter.api.Test;

import pro.alvetro.components.controller.ControllerStateGuard;
import pro.alvetro.components.controller.serial.SerialService;
import pro.alvetro.directout.DirectOutMadiBridgeMidiPort;
import pro.alvetro.directout.device.DirectOutDevices;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

/**
 * A MADI.BRIDGE found on a MIDI port pair as the MADI.BRIDGE MIDI discovery hands it on: the
 * enumeration finds the stand-in, its controller goes online with the stand-in's device ID,
 * keys lock and routing, and a keys lock switched on screen reaches the device and stays with the
 * polls that follow.
 */
class MadiBridgeMidiStandInTest {

    private static final String PORT = "MADI.BRIDGE stand-in";

    @Test
    void theBridgeOnTheStandInPortsGoesOnlineAndTakesChanges() throws Exception {
        StandInPorts.start();
        assertTrue(new DirectOutMadiBridgeMidiPort().manage(StandInPorts.input(PORT), StandInPorts.output(PORT)));

        Map<String, ControllerStateGuard> guards = SerialService.getInstance().getPortUniqueControllerStateGuard()
                .get("IN: " + PORT + " - OUT: " + PORT);
        assertEquals(1, guards.size());
        ControllerStateGuard guard = guards.values().iterator().next();
        assertTrue(guard.getUniqueId().endsWith("05"));
        long virtualDeviceId = guard.getVirtualDeviceId();
        StandInPorts.await(() -> guard.getController() != null && guard.getController().isConnected());

        StandInPorts.await(() -> Integer.valueOf(5).equals(property(virtualDeviceId, "deviceID").getValue()));
        StandInPorts.await(() -> patches(virtualDeviceId).get(4) == 7);
        assertEquals(Boolean.FALSE, property(virtualDeviceId, "keysLock").getValue());
        assertEquals(0, patches(virtualDeviceId).get(0));

        // keys lock switched on screen: the device takes it, and the polls that follow keep it
        PropertyFX keysLock = StandInPorts.onScreen(virtualDeviceId).getProperty("keysLock");
        DirectOutDevices.runOnFx(() -> keysLock.setValue(true));
        Thread.sleep(2500);
        assertEquals(Boolean.TRUE, property(virtualDeviceId, "keysLock").getValue());
        assertEquals(Boolean.TRUE, DirectOutDevices.onFx(keysLock::getValue));
    }

    private static Property property(long virtualDeviceId, String key) {
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
        return EventTimeoutBuffer.resolve(virtualDevice.getPropertyMap(), Property.class).get(key);
    }

    private static Map<Integer, Integer> patches(long virtualDeviceId) {
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
        return EventTimeoutBuffer.getDirectOut(virtualDevice.getDirectOutId()).getPatches();
    }
}
