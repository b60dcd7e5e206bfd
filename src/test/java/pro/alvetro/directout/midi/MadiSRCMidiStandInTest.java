package pro.alvetro.directout.midi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import pro.alvetro.components.controller.ControllerStateGuard;
import pro.alvetro.components.controller.serial.SerialService;
import pro.alvetro.components.controller.serial.midi.MIDIPortCommunicationStrategy;
import pro.alvetro.directout.controller.DirectOutPortHelper;
import pro.alvetro.directout.device.DirectOutDevices;
import pro.alvetro.directout.device.madiSRC.MadiSRCSerialDeviceControllerExtension;
import pro.alvetro.directout.device.madiSRC.controller.MadiSRCController;
import pro.alvetro.directout.device.madiSRC.controller.MadiSRCData;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

/**
 * A MADI.SRC on the stand-in's MIDI ports, enumerated and started by the DirectOut port helper as
 * a discovery hands a port to it: its controller goes online under the stand-in's UID with its
 * firmware, sync and SRC state, and split mode switched on screen reaches the device and is what
 * the following polls bring back.
 */
class MadiSRCMidiStandInTest {

    private static final String PORT = "MADI.SRC stand-in";

    @Test
    void theSRCOnTheStandInPortsGoesOnlineAndTakesChanges() throws Exception {
        StandInPorts.start();
        DirectOutPortHelper helper = new DirectOutPortHelper();
        helper.setCommunicationStrategy(new MIDIPortCommunicationStrategy(StandInPorts.input(PORT), StandInPorts.output(PORT)));
        assertTrue(helper.ifCanManageStartControllers(List.of(new MadiSRCSerialDeviceControllerExtension())));

        ControllerStateGuard guard = SerialService.getInstance().getPortUniqueControllerStateGuard()
                .get("IN: " + PORT + " - OUT: " + PORT).get("3a5c000000000002");
        StandInPorts.await(() -> guard.getController() instanceof MadiSRCController);
        long virtualDeviceId = guard.getVirtualDeviceId();

        StandInPorts.await(() -> "2.9".equals(property(virtualDeviceId, "cFirmware", true).getValue()));
        StandInPorts.await(() -> Integer.valueOf(MadiSRCData.LockSyncStatus.SYNC.getCode())
                .equals(property(virtualDeviceId, "madi1InputSync", true).getValue()));
        assertEquals((Object) MadiSRCData.LockSyncStatus.LOCK.getCode(), property(virtualDeviceId, "madi2InputSync", true).getValue());
        assertEquals(Boolean.TRUE, property(virtualDeviceId, "srcEnabled", false).getValue());
        assertEquals(Boolean.FALSE, property(virtualDeviceId, "splitModeEnabled", false).getValue());

        // split mode switched on screen: the device takes it, and the polls that follow keep it
        PropertyFX splitMode = StandInPorts.onScreen(virtualDeviceId).getProperty("splitModeEnabled");
        DirectOutDevices.runOnFx(() -> splitMode.setValue(true));
        Thread.sleep(2500);
        assertEquals(Boolean.TRUE, property(virtualDeviceId, "splitModeEnabled", false).getValue());
        assertEquals(Boolean.TRUE, DirectOutDevices.onFx(splitMode::getValue));
    }

    private static Property property(long virtualDeviceId, String key, boolean status) {
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
        return EventTimeoutBuffer.resolve(status ? virtualDevice.getStatusPropertyMap() : virtualDevice.getPropertyMap(),
                Property.class).get(key);
    }
}
