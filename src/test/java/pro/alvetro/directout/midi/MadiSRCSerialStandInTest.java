package pro.alvetro.directout.midi;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

import org.junit.jupiter.api.Test;

import pro.alvetro.components.controller.ControllerStateGuard;
import pro.alvetro.components.controller.serial.SerialService;
import pro.alvetro.directout.DirectOutCommPort;
import pro.alvetro.directout.device.madiSRC.controller.MadiSRCController;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;
import standin.midi.SerialStandIn;

/**
 * A MADI.SRC on a USB serial port, as the serial discovery hands the port to the DirectOut port
 * extension: the port helper asks every device family on it in turn, and the MADI.SRC found
 * there goes online with its firmware.
 */
class MadiSRCSerialStandInTest {

    @Test
    void theUsbPortOfTheStandInStartsAMadiSrc() throws Exception {
        StandInPorts.start();
        Thread standIn = new Thread(() -> {
            try {
                SerialStandIn.main(new String[] {"madiSRC", "/dev/ttyUSB1"});
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        standIn.setDaemon(true);
        standIn.start();
        StandInPorts.await(() -> Files.isSymbolicLink(Paths.get("/dev/ttyUSB1")));

        assertTrue(new DirectOutCommPort().manage("ttyUSB1"));
        ControllerStateGuard guard = SerialService.getInstance().getPortUniqueControllerStateGuard()
                .get("ttyUSB1").get("3a5c000000000002");
        StandInPorts.await(() -> guard.getController() instanceof MadiSRCController);
        StandInPorts.await(() -> "2.9".equals(firmware(guard.getVirtualDeviceId())));
    }

    private static Object firmware(long virtualDeviceId) {
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
        Map<String, Property> status = EventTimeoutBuffer.resolve(virtualDevice.getStatusPropertyMap(), Property.class);
        return status.get("cFirmware").getValue();
    }
}
