package pro.alvetro.directout.controller.json;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;

import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import pro.alvetro.components.controller.ControllerFactory;
import pro.alvetro.components.controller.ControllerService;
import pro.alvetro.directout.device.DirectOutDevices;
import pro.alvetro.directout.device.prodigyMP.controller.ProdigyMPController;
import pro.alvetro.domain.data.ChannelOut;
import pro.alvetro.domain.data.ChannelTypeOut;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;
import pro.alvetro.domain.utils.ControllerUtils;
import standin.directout.DirectOutStandIn;

/**
 * The JSON socket protocol (port 5003) as the program speaks it with a Prodigy MP, against the
 * stand-in on loopback: the controller made as "Make it real" makes it checks the firmware, reads
 * the device's tree into the model, sends a change the stand-in applies and pushes back, and the
 * device counts as offline once the stand-in stops.
 */
class DirectOutStandInTest {

    @Test
    @Timeout(90)
    void aProdigyMPIsReadFromTheStandInChangedOnItAndOfflineWhenItStops() throws Exception {
        DirectOutDevices.start();
        DirectOutStandIn standIn = new DirectOutStandIn("prodigyMP");
        standIn.start();
        try {
            long id = ControllerFactory.createController("Prodigy.MP", "127.0.0.1");
            ProdigyMPController controller = assertInstanceOf(ProdigyMPController.class, ControllerService.getController(id));

            assertEquals("v2.1.4", controller.extractStatusProperty("coredVersion", String.class));
            int cored = new pro.alvetro.directout.controller.json.prodigy.domain.constants.ProdigyMPConstants().alvetroToCoredOut(0);
            JsonNode label = pair(standIn.getState().path("settings").path("output_labels"), cored);
            await(() -> label.asText().equals(firstOutput(id).getLabel()));
            assertTrue(ControllerUtils.isAlive(id));

            ChannelOut out = firstOutput(id);
            boolean muted = out.getMute();
            out.setMute(!muted);
            EventTimeoutBuffer.setChannelOut(out);
            controller.channelOutChangedExt(out);
            await(() -> pair(standIn.getState().path("settings").path("mute"), cored).asInt() == (muted ? 0 : 1));
            // a change made on the device by another client is pushed into the model
            try (Socket other = new Socket(InetAddress.getLoopbackAddress(), 5003)) {
                other.getOutputStream().write(("{\"type\":\"set\",\"seq\":1,\"obj\":[\"settings\",\"output_labels\"," + cored
                        + "],\"payload\":\"Stage left\"}\n").getBytes(StandardCharsets.UTF_8));
                await(() -> "Stage left".equals(firstOutput(id).getLabel()));
            }

            standIn.stop();
            await(() -> !ControllerUtils.isAlive(id));
            controller.disconnect();
            assertFalse(ControllerService.map.containsKey(id));
        } finally {
            standIn.stop();
        }
    }

    private static ChannelOut firstOutput(long virtualDeviceId) {
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
        List<Long> types = virtualDevice.getChannelTypeOutList();
        ChannelTypeOut type = EventTimeoutBuffer.getChannelTypeOut(types.get(0));
        return EventTimeoutBuffer.getChannelOut(type.getChannelOutList().get(0));
    }

    private static JsonNode pair(JsonNode pairs, int index) {
        for (JsonNode pair : pairs) {
            if (pair.get(0).asInt() == index) {
                return pair.get(1);
            }
        }
        throw new AssertionError("no entry " + index + " in " + pairs);
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("condition not met in 20 s");
            }
            Thread.sleep(100);
        }
    }
}
