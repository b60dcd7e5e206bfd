/*
 * Runs the version-negotiating client against a loopback server that answers with a given
 * supportedApiVersions list, and against a port where nothing listens. Each case checks which API
 * version the client settles on.
 */
package pro.alvetro.rationalacoustics.device.smaart.websocketclient;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.ServerSocket;
import java.net.URI;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import pro.alvetro.rationalacoustics.device.smaart.SmaartEnums;
import pro.alvetro.rationalacoustics.device.smaart.domain.Smaart;

/**
 * The API version the Smaart client settles on before anything else, from the server's
 * supportedApiVersions reply.
 */
class VersionsSmaartWebSocketClientTest {

    private static SmaartEnums.ApiVersion versionFrom(String uri) throws Exception {
        VersionsSmaartWebSocketClient client = new VersionsSmaartWebSocketClient(new Smaart(URI.create(uri)));
        client.open();
        try {
            // waitForVersion blocks, so it runs on another thread with a 10 second limit; a client
            // that never settles then fails the test instead of hanging it.
            return CompletableFuture.supplyAsync(client::waitForVersion).get(10, TimeUnit.SECONDS);
        } finally {
            client.close();
        }
    }

    @Test
    void version3IsTakenWhenOfferedAndVersion4Otherwise() throws Exception {
        // The first offer lists versions 4 and 3 and must give V3; the second lists only 4 and
        // must give V4, chosen by whether the offer text contains 3.
        for (String offer : new String[]{"[{\"4\":\"/api/v4/\"},{\"3\":\"/api/v3/\"}]", "[{\"4\":\"/api/v4/\"}]"}) {
            try (LoopbackWebSocketServer server = new LoopbackWebSocketServer("{\"supportedApiVersions\":" + offer + "}")) {
                assertEquals(offer.contains("3") ? SmaartEnums.ApiVersion.V3 : SmaartEnums.ApiVersion.V4, versionFrom(server.uri()), offer);
            }
        }
    }

    @Test
    void noServerListeningGivesInvalid() throws Exception {
        int freePort;
        // Opening and closing a socket on port 0 yields a port that was free a moment earlier, so
        // the client connects to a port with no listener.
        try (ServerSocket socket = new ServerSocket(0)) {
            freePort = socket.getLocalPort();
        }
        assertEquals(SmaartEnums.ApiVersion.INVALID, versionFrom("ws://127.0.0.1:" + freePort + "/"));
    }
}
