package pro.alvetro.directout.controller.json;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;

import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import pro.alvetro.components.controller.ControllerFactory;
import pro.alvetro.components.controller.ControllerService;
import pro.alvetro.components.controller.NetworkChangeListeners;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData.IOSlot;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData.MADISlot;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData.NetworkSlot;
import pro.alvetro.directout.controller.json.prodigy.domain.constants.ProdigyMPConstants;
import pro.alvetro.directout.device.DirectOutDevices;
import pro.alvetro.directout.device.prodigyMP.controller.ProdigyMPController;
import pro.alvetro.domain.FX.modelFX.ChannelOutFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.message.NetworkMessage;
import pro.alvetro.domain.utils.ControllerUtils;
import standin.directout.DirectOutStandIn;

/**
 * The JSON socket protocol (port 5003) as the program speaks it with a Prodigy MP, against the
 * stand-in on loopback: the controller made as "Make it real" makes it checks the firmware and
 * reads the device's tree (its slot, MADI and network modules too) onto the screen, a change on screen reaches the stand-in, one made on
 * the device comes back on screen, a front panel lock comes back as the device's state, and the
 * device counts as offline once the stand-in stops.
 */
class DirectOutStandInTest {

    @Test
    @Timeout(90)
    void aProdigyMPIsReadFromTheStandInChangedOnItAndOfflineWhenItStops() throws Exception {
        DirectOutDevices.start();
        NetworkChangeListeners.register();
        // a loopback address of its own, so a stand-in started by hand on 127.0.0.1 is no hindrance
        InetAddress address = InetAddress.getByName("127.0.0.37");
        DirectOutStandIn standIn = new DirectOutStandIn("prodigyMP", address);
        standIn.start();
        try {
            long id = ControllerFactory.createController("Prodigy.MP", address.getHostAddress());
            ProdigyMPController controller = assertInstanceOf(ProdigyMPController.class, ControllerService.getController(id));
            assertEquals("v2.1.4", controller.extractStatusProperty("coredVersion", String.class));
            // the modules it reports (in its own numbering) become the slot types the Input and Output tabs build faders from
            await(() -> is(id, "slot1Module", IOSlot.AN8_IO_AKM.getCode()) && is(id, "slot3Module", IOSlot.MIC_HD_IO_AKM.getCode())
                    && is(id, "slot4Module", IOSlot.AES4_IO.getCode()) && is(id, "madi1Module", MADISlot.BNC_IO.getCode())
                    && is(id, "madi2Module", MADISlot.SFP_IO.getCode()) && is(id, "network1Module", NetworkSlot.RAV_IO.getCode())
                    && is(id, "network2Module", NetworkSlot.DANTE_IO.getCode()));

            // the first output on screen shows the stand-in's label
            ChannelOutFX out = DirectOutDevices.onFx(() -> {
                VirtualDeviceFX onScreen = VirtualDeviceFX.find(id);
                onScreen.forcePull();
                return onScreen.getFlattenChannelOutList().get(0);
            });
            int cored = new ProdigyMPConstants().alvetroToCoredOut(out.getOrdinal());
            String label = pair(standIn.getState().path("settings").path("output_labels"), cored).asText();
            await(() -> label.equals(out.getLabel()));
            assertTrue(ControllerUtils.isAlive(id));

            // renamed on screen: the stand-in gets it
            DirectOutDevices.runOnFx(() -> out.setLabel("Kick"));
            await(() -> "Kick".equals(pair(standIn.getState().path("settings").path("output_labels"), cored).asText()));

            // muted on the device by another client: the screen shows it
            boolean muted = out.isMute();
            try (Socket other = new Socket(address, DirectOutStandIn.JSON_PORT)) {
                other.getOutputStream().write(("{\"type\":\"set\",\"seq\":1,\"obj\":[\"settings\",\"mute\"," + cored
                        + "],\"payload\":" + (muted ? 0 : 1) + "}\n").getBytes(StandardCharsets.UTF_8));
                await(() -> out.isMute() == !muted);
            }

            // the front panel locked from the settings pane: the device reports it locked
            NetworkMessage lock = new NetworkMessage();
            lock.setType(NetworkMessage.Type.CONTROLLER_MESSAGE);
            lock.addPayload(NetworkMessage.NETWORK_CMD, "lock_front_panel");
            lock.addPayload("0", "1234");
            controller.processMessage(lock);
            await(() -> Boolean.TRUE.equals(controller.extractStatusProperty("frontPanelLock", Boolean.class)));

            standIn.stop();
            await(() -> !ControllerUtils.isAlive(id));
            controller.disconnect();
        } finally {
            standIn.stop();
        }
    }

    private static boolean is(long id, String key, int code) {
        return DirectOutDevices.value(id, key, true) instanceof Number value && value.intValue() == code;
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
