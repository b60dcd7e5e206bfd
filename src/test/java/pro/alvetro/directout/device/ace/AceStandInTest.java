package pro.alvetro.directout.device.ace;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import pro.alvetro.components.controller.ControllerFactory;
import pro.alvetro.components.controller.ControllerService;
import pro.alvetro.components.controller.NetworkChangeListeners;
import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.device.DirectOutDevices;
import standin.directout.DirectOutStandIn;

/**
 * An ACE made real on the stand-in shows the modules the device reports in its slots, MADI and
 * network positions (the rack and home meters, faders and routing follow them).
 */
class AceStandInTest {

    @Test
    @Timeout(90)
    void theModulesAnAceReportsReachItsSlotMadiAndNetworkProperties() throws Exception {
        DirectOutDevices.start();
        NetworkChangeListeners.register();
        DirectOutStandIn standIn = new DirectOutStandIn("ace");
        standIn.start();
        try {
            long id = ControllerFactory.createController("Ace", "127.0.0.1");
            // Polls every 100 ms for up to 20 s, and all four codes must match in the same check.
            // value reads status properties from EventTimeoutBuffer; the codes are boxed, so a
            // property still null compares as false.
            assertTrue(DirectOutDevices.within(20_000, () ->
                    Integer.valueOf(AceData.IOSlot.AN8_IO_AKM.getCode()).equals(DirectOutDevices.value(id, "slot1Module", true))
                    && Integer.valueOf(AceData.IOSlot.MIC8_LINE_IO_AKM.getCode()).equals(DirectOutDevices.value(id, "slot2Module", true))
                    && Integer.valueOf(AceData.NetworkSlot.DANTE_IO.getCode()).equals(DirectOutDevices.value(id, "network1Module", true))
                    && Integer.valueOf(AceData.MADISlot.SFP_IO.getCode()).equals(DirectOutDevices.value(id, "madi1Module", true))));
            ControllerService.getController(id).disconnect();
        } finally {
            // Runs in finally, so it stops even when the wait fails.
            standIn.stop();
        }
    }
}
