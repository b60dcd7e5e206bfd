package pro.alvetro.directout.device.exbox;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.Test;

import pro.alvetro.api.device.Controller;
import pro.alvetro.components.controller.ControllerFactory;
import pro.alvetro.components.controller.ControllerService;
import pro.alvetro.directout.device.DirectOutDevices;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;
import pro.alvetro.domain.utils.ControllerUtils;
import standin.exbox.ExBoxStandIn;

/**
 * An EXBOX.MD made real on the loopback stand-in through the program's controller factory: the
 * init and status polling fill the device from the stand-in's state, a clock source change goes
 * out as a command and comes back through the polling, and a stopped stand-in ends the heartbeat.
 */
class ExBoxControllerStandInTest {

    private static boolean within(long millis, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(100);
        }
        return condition.getAsBoolean();
    }

    private static Property property(long virtualDeviceId, String key, boolean status) {
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
        return EventTimeoutBuffer.getProperty((status ? virtualDevice.getStatusPropertyMap() : virtualDevice.getPropertyMap()).get(key));
    }

    @Test
    void aDeviceMadeRealOnTheStandInShowsItsStateTakesChangesAndGoesOfflineWhenItStops() throws Exception {
        DirectOutDevices.start();
        ExBoxStandIn standIn = new ExBoxStandIn("MD", 0);
        long id;
        try {
            id = ControllerFactory.createController(ExBoxMDDeviceExtension.MD_DEVICE_TYPE, "127.0.0.1:" + standIn.port());
            assertTrue(within(5000, () -> "1.8".equals(property(id, "firmware", true).getValue())
                    && "3".equals(property(id, "build", true).getValue())
                    && Integer.valueOf(3).equals(property(id, "clockSource", false).getValue())
                    && Integer.valueOf(2).equals(property(id, "SFPLockSync", true).getValue())));

            // the user picks BNC (code 1); the buffer keeps PTP until the device answers
            Controller controller = ControllerService.getController(id);
            Property clockSource = property(id, "clockSource", false);
            clockSource.setValue(1);
            controller.propertyChangedExt(clockSource);
            assertTrue(within(5000, () -> Integer.valueOf(1).equals(property(id, "clockSource", false).getValue())));
            assertTrue(ControllerUtils.isAlive(id));
        } finally {
            standIn.stop();
        }
        assertTrue(within(15000, () -> !ControllerUtils.isAlive(id)));
        ControllerService.getController(id).disconnect();
    }
}
