package pro.alvetro.directout.device.exbox;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.UncheckedIOException;

import org.junit.jupiter.api.Test;

import pro.alvetro.components.controller.ControllerFactory;
import pro.alvetro.components.controller.NetworkChangeListeners;
import pro.alvetro.components.controller.ControllerService;
import pro.alvetro.directout.device.DirectOutDevices;
import pro.alvetro.directout.device.exbox.controller.http.HttpHelper;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;
import pro.alvetro.domain.utils.ControllerUtils;
import standin.exbox.ExBoxStandIn;

/**
 * An EXBOX.MD made real on the loopback stand-in through the program's controller factory: the
 * init and status polling fill the device from the stand-in's state, a clock source picked on
 * screen reaches the device, one picked on the device reaches the screen through the polling, and
 * a stopped stand-in ends the heartbeat.
 */
class ExBoxControllerStandInTest {

    private static String post(String url, String body) {
        try {
            return new HttpHelper().doPost(url, body);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static Property property(long virtualDeviceId, String key, boolean status) {
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
        return EventTimeoutBuffer.getProperty((status ? virtualDevice.getStatusPropertyMap() : virtualDevice.getPropertyMap()).get(key));
    }

    @Test
    void aDeviceMadeRealOnTheStandInShowsItsStateTakesChangesAndGoesOfflineWhenItStops() throws Exception {
        DirectOutDevices.start();
        NetworkChangeListeners.register();
        ExBoxStandIn standIn = new ExBoxStandIn("MD", 0);
        long id;
        try {
            id = ControllerFactory.createController(ExBoxMDDeviceExtension.MD_DEVICE_TYPE, "127.0.0.1:" + standIn.port());
            assertTrue(DirectOutDevices.within(5000, () -> "1.8".equals(property(id, "firmware", true).getValue())
                    && "3".equals(property(id, "build", true).getValue())
                    && Integer.valueOf(3).equals(property(id, "clockSource", false).getValue())
                    && Integer.valueOf(2).equals(property(id, "SFPLockSync", true).getValue())));

            // the user picks BNC (code 1) on screen: the device gets it
            PropertyFX clockSource = DirectOutDevices.onFx(() -> {
                VirtualDeviceFX onScreen = VirtualDeviceFX.find(id);
                onScreen.forcePull();
                return onScreen.getProperty("clockSource");
            });
            DirectOutDevices.runOnFx(() -> clockSource.setValue(1));
            String device = "http://127.0.0.1:" + standIn.port() + "/directout/";
            assertTrue(DirectOutDevices.within(5000, () -> post(device, "update:").contains("clocksource:1\n")));
            // SC is picked on the device (change code 3): the screen shows it
            post(device, "clockchange:3");
            assertTrue(DirectOutDevices.within(5000, () -> Integer.valueOf(2).equals(clockSource.getValue())));
            assertTrue(ControllerUtils.isAlive(id));
        } finally {
            standIn.stop();
        }
        assertTrue(DirectOutDevices.within(15000, () -> !ControllerUtils.isAlive(id)));
        ControllerService.getController(id).disconnect();
    }
}
