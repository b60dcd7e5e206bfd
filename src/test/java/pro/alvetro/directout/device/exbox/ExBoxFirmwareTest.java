/*
 * Runs the compatibility checks of the MD and RAV IP controller extensions against a JDK
 * HttpServer on a loopback port. The server answers any request to /directout/ with a preset body
 * and records the request body. Each check sets the answer, points the ip property at the server,
 * and reads both the result and the read_fw_version the extension stores in the same map. A
 * separate test sets the MD device's firmware and build status properties and reads how many
 * GENERATOR channels it reports as valid.
 */
package pro.alvetro.directout.device.exbox;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import com.sun.net.httpserver.HttpServer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import pro.alvetro.directout.device.DirectOutDevices;
import pro.alvetro.domain.FX.modelFX.ChannelTypeInFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * The ExBox firmware rules: the compatibility check reads "firmware.build" from the device's
 * /directout/ page at the address the discovery gives (here a loopback stand-in) and accepts only
 * the versions of the MD or RAV extension; the MD generator input is valid from firmware 1.7.3 on.
 */
class ExBoxFirmwareTest {

    /**
     * Created before and stopped after each test, so every test gets its own port.
     */
    private HttpServer server;
    /**
     * Reply body, set before each check. The handler reads it on the server's dispatcher thread.
     */
    private final AtomicReference<String> answer = new AtomicReference<>();
    private final AtomicReference<String> request = new AtomicReference<>();

    @BeforeEach
    void startStandIn() throws IOException {
        // Port 0 takes a free ephemeral port and backlog 0 the system default; tests read the real
        // port from getAddress.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/directout/", exchange -> {
            try (InputStream body = exchange.getRequestBody()) {
                request.set(new String(body.readAllBytes(), StandardCharsets.UTF_8));
            }
            // Replies 200 with the exact byte length of the UTF-8 answer, so answer must be set
            // before a request arrives.
            byte[] bytes = answer.get().getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    @AfterEach
    void stopStandIn() {
        server.stop(0);
    }

    /**
     * The fake page puts name, firmware and build before the status line, then adds a second
     * firmware line after it. The same properties map is reused across calls, so read_fw_version
     * always reflects the latest check.
     */
    private boolean compatible(Object extension, String firmware, String build, HashMap<String, Object> properties) {
        answer.set("name:EXBOX\nfirmware:" + firmware + "\nbuild:" + build + "\nStatus:OK\nfirmware:9.9\n");
        properties.put("ip", "127.0.0.1:" + server.getAddress().getPort());
        if (extension instanceof ExBoxMDIpDeviceControllerExtension md) {
            return md.isCompatible(properties);
        }
        return ((ExBoxRAVIpDeviceControllerExtension) extension).isCompatible(properties);
    }

    @Test
    void theCompatibilityCheckReadsTheFirmwareFromTheDeviceAndMatchesTheExtensionsVersions() {
        ExBoxMDIpDeviceControllerExtension md = new ExBoxMDIpDeviceControllerExtension();
        ExBoxRAVIpDeviceControllerExtension rav = new ExBoxRAVIpDeviceControllerExtension();

        HashMap<String, Object> properties = new HashMap<>();
        assertTrue(compatible(md, "1.7", "3", properties));
        assertEquals("init:", request.get());
        // lines after the status line are not read
        assertEquals("1.7.3", properties.get("read_fw_version"));

        // MD accepts 1.3.13 and 2.0.7 but rejects 1.3.12, 1.10.0 and 3.1.0. The rejected 1.3.12
        // still stores the version it read.
        assertTrue(compatible(md, "1.3", "13", properties));
        assertTrue(compatible(md, "2.0", "7", properties));
        assertFalse(compatible(md, "1.3", "12", properties));
        assertEquals("1.3.12", properties.get("read_fw_version"));
        assertFalse(compatible(md, "1.10", "0", properties));
        assertFalse(compatible(md, "3.1", "0", properties));

        // RAV accepts 3.1.0, which MD rejects, and rejects 1.3.30 and 4.0.0, so the two extensions
        // keep separate version sets.
        assertTrue(compatible(rav, "3.1", "0", properties));
        assertTrue(compatible(rav, "1.3", "29", properties));
        assertFalse(compatible(rav, "1.3", "30", properties));
        assertFalse(compatible(rav, "4.0", "0", properties));
    }

    @Test
    void aDeviceThatDoesNotAnswerOrLacksTheBuildIsNotCompatible() {
        ExBoxMDIpDeviceControllerExtension md = new ExBoxMDIpDeviceControllerExtension();
        HashMap<String, Object> properties = new HashMap<>();

        // With no build line the check fails and stores an empty version.
        answer.set("firmware:1.7\nOK\n");
        properties.put("ip", "127.0.0.1:" + server.getAddress().getPort());
        assertFalse(md.isCompatible(properties));
        assertEquals("", properties.get("read_fw_version"));

        // The port is kept so the same address can be tried after the server stops. A refused
        // connection also gives false and an empty version.
        int port = server.getAddress().getPort();
        server.stop(0);
        properties.put("ip", "127.0.0.1:" + port);
        assertFalse(md.isCompatible(properties));
        assertEquals("", properties.get("read_fw_version"));
    }

    @Test
    void theMDGeneratorInputIsValidFromFirmware173On() throws Exception {
        VirtualDeviceFX virtualDevice = DirectOutDevices.createVirtualDevice(ExBoxMDDeviceExtension.MD_DEVICE_TYPE);
        ChannelTypeInFX generator = virtualDevice.getChannelTypeInList().stream()
                .filter(type -> type.getTypeName().equals("GENERATOR")).findFirst().orElseThrow();

        // Each row holds firmware, build and the expected number of valid GENERATOR channels.
        // 1.7.2 and 1.6.9 give 0, while 1.7.3, 1.8.0 and 2.0.0 give 1, which puts the threshold at
        // exactly 1.7.3. The row 0.9.9 shows that a high build does not lift a low firmware.
        String[][] cases = {{"1.7", "2", "0"}, {"1.7", "3", "1"}, {"1.6", "9", "0"}, {"1.8", "0", "1"}, {"2.0", "0", "1"}, {"0.9", "9", "0"}};
        for (String[] firmwareBuildValid : cases) {
            DirectOutDevices.runOnFx(() -> {
                virtualDevice.getStatusProperty("firmware").setValue(firmwareBuildValid[0]);
                virtualDevice.getStatusProperty("build").setValue(firmwareBuildValid[1]);
            });
            assertEquals(Integer.parseInt(firmwareBuildValid[2]), generator.getValidChannels(),
                    firmwareBuildValid[0] + "." + firmwareBuildValid[1]);
        }
    }
}
