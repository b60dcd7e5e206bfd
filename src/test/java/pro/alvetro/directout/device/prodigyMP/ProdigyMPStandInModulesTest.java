package pro.alvetro.directout.device.prodigyMP;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import pro.alvetro.components.controller.ControllerFactory;
import pro.alvetro.components.controller.ControllerService;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.device.DirectOutDevices;
import standin.directout.DirectOutStandIn;

/**
 * A Prodigy MP made real on the loopback stand-in: the modules the device reports (module_type, one
 * entry per I/O slot, MADI port and network module, each in the device's own numbering) become the
 * slot types the home's Input and Output tabs build their faders from.
 */
class ProdigyMPStandInModulesTest {

    @Test
    @Timeout(90)
    void theModulesTheDeviceReportsBecomeItsSlotTypes() throws Exception {
        DirectOutDevices.start();
        DirectOutStandIn standIn = new DirectOutStandIn("prodigyMP");
        standIn.start();
        try {
            long id = ControllerFactory.createController("Prodigy.MP", "127.0.0.1");
            assertTrue(DirectOutDevices.within(20000, () -> is(id, "slot1Module", ProdigyData.IOSlot.AN8_IO_AKM.getCode())
                    && is(id, "slot3Module", ProdigyData.IOSlot.MIC_HD_IO_AKM.getCode())
                    && is(id, "slot4Module", ProdigyData.IOSlot.AES4_IO.getCode())
                    && is(id, "madi1Module", ProdigyData.MADISlot.BNC_IO.getCode())
                    && is(id, "madi2Module", ProdigyData.MADISlot.SFP_IO.getCode())
                    && is(id, "network1Module", ProdigyData.NetworkSlot.RAV_IO.getCode())
                    && is(id, "network2Module", ProdigyData.NetworkSlot.DANTE_IO.getCode())),
                    () -> DirectOutDevices.value(id, "slot1Module", true) + " " + DirectOutDevices.value(id, "madi1Module", true)
                            + " " + DirectOutDevices.value(id, "network2Module", true));
            ControllerService.getController(id).disconnect();
        } finally {
            standIn.stop();
        }
    }

    private static boolean is(long id, String key, int code) {
        Object value = DirectOutDevices.value(id, key, true);
        return value instanceof Number && ((Number) value).intValue() == code;
    }
}
