package pro.alvetro.directout.midi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.junit.jupiter.api.Test;

import pro.alvetro.api.device.Controller;
import pro.alvetro.components.controller.ControllerStateGuard;
import pro.alvetro.components.controller.serial.SerialService;
import pro.alvetro.directout.DirectOutMadiBridgeMidiPort;
import pro.alvetro.directout.device.DirectOutDevices;
import pro.alvetro.domain.data.DirectOut;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

/**
 * A MADI.BRIDGE found on a MIDI port pair as the MADI.BRIDGE MIDI discovery hands it on: the
 * enumeration finds the stand-in, its controller goes online with the stand-in's device ID,
 * keys lock and routing, and a keys lock and a patch set in the program reach the device and come
 * back with the next poll.
 */
class MadiBridgeMidiStandInTest {

    private static final String PORT = "MADI.BRIDGE stand-in";

    @Test
    void theBridgeOnTheStandInPortsGoesOnlineAndTakesChanges() throws Exception {
        DirectOutDevices.start();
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

        // a change made in the program, handed to the controller as a change of the device's model
        Controller controller = guard.getController();
        Property keysLock = property(virtualDeviceId, "keysLock");
        keysLock.setValue(true);
        EventTimeoutBuffer.setProperty(keysLock);
        controller.propertyChangedExt(keysLock);
        DirectOut directOut = EventTimeoutBuffer.getDirectOut(EventTimeoutBuffer.getVirtualDevice(virtualDeviceId).getDirectOutId());
        directOut.getPatches().put(0, 2);
        EventTimeoutBuffer.setDirectOut(directOut);
        controller.directOutChangedExt(directOut);

        // the controller polls every second: what the device answers then stays on screen
        Thread.sleep(2500);
        assertEquals(Boolean.TRUE, property(virtualDeviceId, "keysLock").getValue());
        assertEquals(2, patches(virtualDeviceId).get(0));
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
