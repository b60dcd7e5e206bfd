package pro.alvetro.directout.midi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.junit.jupiter.api.Test;

import pro.alvetro.components.controller.ControllerStateGuard;
import pro.alvetro.components.controller.serial.SerialService;
import pro.alvetro.directout.DirectOutExBoxSGMidiPort;
import pro.alvetro.directout.device.DirectOutDevices;
import pro.alvetro.directout.device.exbox.controller.http.enums.ChannelCount;
import pro.alvetro.directout.device.exbox.controller.http.enums.ClockSource;
import pro.alvetro.directout.device.exbox.controller.serial.DomainIds;
import pro.alvetro.directout.device.exbox.controller.serial.ExBoxSGController;
import pro.alvetro.domain.FX.modelFX.PropertyFX;

/**
 * An EXBOX.SG found on a MIDI port pair as the EXBOX.SG MIDI discovery hands it on: the
 * enumeration finds the stand-in by its type, its controller goes online under the stand-in's UID
 * with its firmware, clock and channel settings, and a clock source picked on screen reaches the
 * device and is what the following polls bring back.
 */
class ExBoxSGMidiStandInTest {

    private static final String PORT = "EXBOX.SG stand-in";

    @Test
    void theSGOnTheStandInPortsGoesOnlineAndTakesChanges() throws Exception {
        StandInPorts.start();
        assertTrue(new DirectOutExBoxSGMidiPort().manage(StandInPorts.input(PORT), StandInPorts.output(PORT)));

        Map<String, ControllerStateGuard> guards = SerialService.getInstance().getPortUniqueControllerStateGuard()
                .get("IN: " + PORT + " - OUT: " + PORT);
        ControllerStateGuard guard = guards.get("e0b5060000000001");
        StandInPorts.await(() -> guard.getController() instanceof ExBoxSGController);
        DomainIds ids = ((ExBoxSGController) guard.getController()).getDomainIds();

        StandInPorts.await(() -> "1.4".equals(ids.getStatusProperty("firmware").getValue()));
        assertEquals(ClockSource.INT_48_KHZ.getCode(), ids.getPropertyValue("clockSource", Integer.class));
        assertEquals(ChannelCount.CH_64.getCode(), ids.getPropertyValue("txSFPChannelCount", Integer.class));
        assertEquals(ChannelCount.CH_56.getCode(), ids.getPropertyValue("txSCChannelCount", Integer.class));

        // BNC picked on screen: the device takes it, and the polls that follow keep it
        PropertyFX clockSource = StandInPorts.onScreen(guard.getVirtualDeviceId()).getProperty("clockSource");
        DirectOutDevices.runOnFx(() -> clockSource.setValue(ClockSource.BNC.getCode()));
        Thread.sleep(2500);
        assertEquals(ClockSource.BNC.getCode(), ids.getPropertyValue("clockSource", Integer.class));
        assertEquals(ClockSource.BNC.getCode(), DirectOutDevices.onFx(clockSource::getValue));
    }
}
