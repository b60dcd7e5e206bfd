/*
 * Runs isCompatible of three plugins against a loopback server on port 5003 that answers each
 * connection with one JSON get response carrying the current firmware field. detect sets that
 * field before the plugins connect, then checks that each plugin records the tag it read in the
 * found map under read_fw_version. After the server closes, the first request line it recorded is
 * checked for the get type and the object path. The second test opens no server of its own, so the
 * device gets no answer.
 */
package pro.alvetro.directout.device.prodigy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.Test;

import pro.alvetro.api.device.DeviceControllerExtension;
import pro.alvetro.directout.device.DirectOutDevices;

/**
 * How a Prodigy found on the network is told apart: each Prodigy plugin asks the device (on its
 * JSON port, here a stand-in on loopback) for its firmware tag and takes the device when the tag
 * is one of the firmware versions its device type runs.
 */
class ProdigyDeviceDetectionTest {

    /**
     * found carries only the ip, so the server has to bind this port for the plugins to reach it.
     */
    private static final int PRODIGY_PORT = 5003;

    /**
     * The server thread adds requests while the test thread reads them afterwards, hence a
     * concurrent list; firmware is volatile so the server thread sees each new tag.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private volatile String firmware;

    private static DeviceControllerExtension controller(String pluginId) {
        return DirectOutDevices.start().getExtensions(DeviceControllerExtension.class, pluginId).get(0);
    }

    /** Serves the current firmware tag to every connection, as a Prodigy answers the get. */
    private ServerSocket standIn() throws Exception {
        ServerSocket server = new ServerSocket();
        // Reuse must be set before bind so the port can be taken again right after an earlier
        // close.
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), PRODIGY_PORT));
        Thread thread = new Thread(() -> {
            // Once close is called, accept throws; the exception is swallowed and isClosed ends
            // the loop.
            while (!server.isClosed()) {
                try (Socket socket = server.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                    requests.add(in.readLine());
                    OutputStream out = socket.getOutputStream();
                    out.write(("{\"type\":\"get_resp\",\"obj\":[\"device_info\",\"cored_tag\"],\"payload\":\""
                            + firmware + "\"}").getBytes(StandardCharsets.UTF_8));
                    out.flush();
                    // The reply has no line end; this read holds the socket open until the client
                    // closes it or sends another line.
                    in.readLine();
                } catch (Exception e) {
                    // closed
                }
            }
        });
        // As a daemon the accept thread cannot keep the JVM alive.
        thread.setDaemon(true);
        thread.start();
        return server;
    }

    private Map<String, Boolean> detect(String firmware) {
        this.firmware = firmware;
        Map<String, Boolean> result = new HashMap<>();
        for (String pluginId : new String[]{"directout-prodigy-mp", "directout-prodigy-mx", "directout-prodigy-mc"}) {
            HashMap<String, Object> found = new HashMap<>();
            found.put("ip", "127.0.0.1");
            result.put(pluginId, controller(pluginId).isCompatible(found));
            // The tag is recorded for every plugin, whether it takes the device or not.
            assertEquals(firmware, found.get("read_fw_version"), pluginId);
        }
        return result;
    }

    @Test
    void eachProdigyTypeTakesTheFirmwareTagsOfItsOwnVersions() throws Exception {
        try (ServerSocket ignored = standIn()) {
            // The four tags: v1.6.12 is taken by all three, v1.7.0 by mx only, v0.9.3 by mx and
            // mc, v3.0.0 by none.
            assertEquals(Map.of("directout-prodigy-mp", true, "directout-prodigy-mx", true, "directout-prodigy-mc", true),
                    detect("v1.6.12"));
            assertEquals(Map.of("directout-prodigy-mp", false, "directout-prodigy-mx", true, "directout-prodigy-mc", false),
                    detect("v1.7.0"));
            assertEquals(Map.of("directout-prodigy-mp", false, "directout-prodigy-mx", true, "directout-prodigy-mc", true),
                    detect("v0.9.3"));
            assertEquals(Map.of("directout-prodigy-mp", false, "directout-prodigy-mx", false, "directout-prodigy-mc", false),
                    detect("v3.0.0"));
        }
        // Index 0 is the first request the mp plugin sent during the first detect call.
        assertTrue(requests.get(0).contains("\"type\":\"get\""), requests.get(0));
        assertTrue(requests.get(0).contains("[\"device_info\",\"cored_tag\"]"), requests.get(0));
    }

    @Test
    void aDeviceThatDoesNotAnswerIsNotTaken() {
        HashMap<String, Object> found = new HashMap<>();
        found.put("ip", "127.0.0.1");
        assertFalse(controller("directout-prodigy-mp").isCompatible(found));
        // With no answer, nothing is written to found.
        assertFalse(found.containsKey("read_fw_version"));
    }
}
