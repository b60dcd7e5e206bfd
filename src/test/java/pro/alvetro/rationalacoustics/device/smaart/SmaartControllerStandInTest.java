package pro.alvetro.rationalacoustics.device.smaart;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Objects;

import org.junit.jupiter.api.Test;

import pro.alvetro.api.device.Controller;
import pro.alvetro.components.controller.ControllerFactory;
import pro.alvetro.components.controller.ControllerService;
import pro.alvetro.directout.device.DirectOutDevices;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;
import pro.alvetro.domain.utils.ControllerUtils;
import pro.alvetro.domain.utils.ValuesUtils;
import standin.smaart.SmaartStandIn;

/**
 * A Smaart made real on the loopback stand-in's URL through the program's controller factory: the
 * version check and the polling fill the device from the stand-in's state, switching the signal
 * generator on goes out as a set request and comes back in its answer, and a stopped stand-in ends
 * the heartbeat.
 */
class SmaartControllerStandInTest {

    @Test
    void aDeviceMadeRealOnTheStandInShowsItsStateTakesChangesAndGoesOfflineWhenItStops() throws Exception {
        DirectOutDevices.start();
        SmaartStandIn standIn = new SmaartStandIn(0);
        long id;
        try {
            id = ControllerFactory.createController(SmaartConstants.SMAART_DEVICE_TYPE, "ws://127.0.0.1:" + standIn.port());
            assertTrue(DirectOutDevices.within(5000, () -> Integer.valueOf(4).equals(DirectOutDevices.value(id, "apiVersion", true))
                    && "SMAART-STANDIN".equals(DirectOutDevices.value(id, "machineName", true))
                    && Integer.valueOf(1).equals(DirectOutDevices.value(id, "spectrumSettingsAveraging", false))
                    && "Stand-in Audio Device".equals(DirectOutDevices.value(id, "signalGeneratorDevice", true))));
            Long firstSpectrumName = ValuesUtils.createValuesIdMap(EventTimeoutBuffer.getVirtualDevice(id)).get("spectrum").get(0).get("measurementName");
            assertTrue(DirectOutDevices.within(5000, () -> Objects.equals("Spectrum 1", EventTimeoutBuffer.getValue(firstSpectrumName).getValue())));

            // the user switches the generator on; the buffer keeps it off until Smaart answers
            Controller controller = ControllerService.getController(id);
            VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(id);
            Property active = EventTimeoutBuffer.getProperty(virtualDevice.getPropertyMap().get("signalGeneratorActive"));
            active.setValue(true);
            controller.propertyChangedExt(active);
            assertTrue(DirectOutDevices.within(5000, () -> Boolean.TRUE.equals(DirectOutDevices.value(id, "signalGeneratorActive", false))));
            assertTrue(ControllerUtils.isAlive(id));
        } finally {
            standIn.stop();
        }
        assertTrue(DirectOutDevices.within(15000, () -> !ControllerUtils.isAlive(id)));
        ControllerService.getController(id).disconnect();
    }
}
