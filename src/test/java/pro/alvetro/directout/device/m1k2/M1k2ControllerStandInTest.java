package pro.alvetro.directout.device.m1k2;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Objects;

import org.junit.jupiter.api.Test;

import pro.alvetro.api.device.Controller;
import pro.alvetro.components.controller.ControllerFactory;
import pro.alvetro.components.controller.ControllerService;
import pro.alvetro.directout.device.DirectOutDevices;
import pro.alvetro.domain.data.ChannelTypeIn;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;
import pro.alvetro.domain.utils.ControllerUtils;
import standin.m1k2.M1k2StandIn;

/**
 * An M.1k2 made real on the loopback stand-in through the program's controller factory: once the
 * login check passes, the events socket fills the device from the stand-in's state, a port's channel
 * count change goes out as a command and comes back as an event, and a stopped stand-in ends the
 * heartbeat.
 */
class M1k2ControllerStandInTest {

    @Test
    void aDeviceMadeRealOnTheStandInShowsItsStateTakesChangesAndGoesOfflineWhenItStops() throws Exception {
        DirectOutDevices.start();
        M1k2StandIn standIn = new M1k2StandIn(0);
        long id;
        try {
            id = ControllerFactory.createController(M1k2DeviceExtension.DEVICE_TYPE, "127.0.0.1:" + standIn.port());
            assertTrue(DirectOutDevices.within(5000, () -> "1.4.2".equals(DirectOutDevices.value(id, "fw", true))
                    && Integer.valueOf(2).equals(DirectOutDevices.value(id, "currentClock", true))
                    && Boolean.TRUE.equals(DirectOutDevices.value(id, "wckIn75", false))
                    && Integer.valueOf(56).equals(DirectOutDevices.value(id, "Port9ChannelCount", false))
                    && "M.1k2 stand-in".equals(EventTimeoutBuffer.getVirtualDevice(id).getName())),
                    () -> DirectOutDevices.value(id, "fw", true) + " " + DirectOutDevices.value(id, "currentClock", true) + " " + DirectOutDevices.value(id, "wckIn75", false) + " "
                            + DirectOutDevices.value(id, "Port9ChannelCount", false) + " " + EventTimeoutBuffer.getVirtualDevice(id).getName());
            Long firstPort = EventTimeoutBuffer.getVirtualDevice(id).getChannelTypeInList().get(0);
            assertTrue(DirectOutDevices.within(5000, () -> Objects.equals("Stage A", EventTimeoutBuffer.getChannelTypeIn(firstPort).getName())));

            // the user sets port 9 to 64 channels; the buffer keeps 56 until the device reports it
            Controller controller = ControllerService.getController(id);
            VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(id);
            Property channelCount = EventTimeoutBuffer.getProperty(virtualDevice.getPropertyMap().get("Port9ChannelCount"));
            channelCount.setValue(64);
            controller.propertyChangedExt(channelCount);
            assertTrue(DirectOutDevices.within(5000, () -> Integer.valueOf(64).equals(DirectOutDevices.value(id, "Port9ChannelCount", false))));
            assertTrue(ControllerUtils.isAlive(id));
        } finally {
            standIn.stop();
        }
        assertTrue(DirectOutDevices.within(15000, () -> !ControllerUtils.isAlive(id)));
        ControllerService.getController(id).disconnect();
    }
}
