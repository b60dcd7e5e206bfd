/*
 * Starts the program's remote controller server on a free port and checks both of its interfaces.
 * An HTTP GET on /controller/ must return a page with the expected title text. A protobuf Ping
 * sent as a binary websocket frame to /api/v1 must come back as a Pong with the same sequence
 * number. The GUI type, the FX toolkit, the plugins and the preferences are set up first, and the
 * port reaches the server through the preferences. The finally block stops the server and restores
 * the stored port.
 */
package pro.alvetro.remotecontroller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.net.http.WebSocket;
import java.nio.ByteBuffer;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.TimeUnit;

import com.google.protobuf.Any;

import org.junit.jupiter.api.Test;

import pro.alvetro.components.plugin.AlvetroPluginManager;
import pro.alvetro.components.plugin.PlugInManagerComponents;
import pro.alvetro.components.preferences.AlvetroPreferencesFacade;
import pro.alvetro.domain.FxToolkit;
import pro.alvetro.domain.utils.AlvetroTypes;
import pro.alvetro.domain.utils.ThreadHelper;
import pro.alvetro.remotecontroller.proto.Container;
import pro.alvetro.remotecontroller.proto.Ping;
import pro.alvetro.remotecontroller.proto.Pong;

/**
 * The remote controller server started from the repository as the README runs the program: it
 * serves the web client folder (the stand-in page) and answers on its websocket API.
 */
class RemoteControllerServerTest {

    @Test
    void theServerServesTheWebFolderAndAnswersOnItsApi() throws Exception {
        AlvetroTypes.getInstance().setType(AlvetroTypes.AlvetroType.GUI);
        FxToolkit.start();
        AlvetroPluginManager pluginManager = new AlvetroPluginManager();
        pluginManager.loadPlugins();
        pluginManager.startPlugins();
        PlugInManagerComponents.getInstance().setIPlugInManager(pluginManager);
        // The preferences are first created on the FX thread; the next line's getInstance then
        // returns that instance.
        ThreadHelper.moveToFXThread(AlvetroPreferencesFacade::getInstance);
        AlvetroPreferencesFacade preferences = AlvetroPreferencesFacade.getInstance();
        int storedPort = preferences.getRemoteControllerPort();
        int port;
        // Closing the probe socket frees the port again so the server can bind it.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        final int serverPort = port;
        // The port change is made on the FX thread, like the first preferences access.
        ThreadHelper.moveToFXThread(() -> preferences.setRemoteControllerPort(serverPort));
        RemoteControllerServer server = RemoteControllerServer.getInstance();
        try {
            server.start();

            HttpResponse<String> page = HttpClient.newHttpClient().send(
                    HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + "/controller/")).build(),
                    HttpResponse.BodyHandlers.ofString());
            assertEquals(200, page.statusCode());
            assertTrue(page.body().contains("Alvetro Controller"));

            CompletableFuture<ByteBuffer> reply = new CompletableFuture<>();
            WebSocket webSocket = HttpClient.newHttpClient().newWebSocketBuilder()
                    .buildAsync(URI.create("ws://127.0.0.1:" + port + "/api/v1"), new WebSocket.Listener() {
                        @Override
                        public CompletionStage<?> onBinary(WebSocket socket, ByteBuffer data, boolean last) {
                            // The received buffer is copied before the future completes, and flip
                            // makes the copy readable from its start.
                            ByteBuffer copy = ByteBuffer.allocate(data.remaining()).put(data);
                            reply.complete(copy.flip());
                            // Returning null marks the message as handled at once; only the first
                            // binary reply completes the future, and later ones are ignored.
                            return null;
                        }
                    }).get(10, TimeUnit.SECONDS);
            // Sequence number 3 is checked on the reply to show that the server echoes the
            // request's number.
            Container ping = Container.newBuilder().setMethod(Container.Method.GET).setSeq(3)
                    .setMsg(Any.pack(Ping.newBuilder().build(), "~")).build();
            webSocket.sendBinary(ByteBuffer.wrap(ping.toByteArray()), true);
            // Waits at most 10 seconds for the reply before parsing it as a Container.
            Container pong = Container.parseFrom(reply.get(10, TimeUnit.SECONDS));
            assertEquals(3, pong.getSeq());
            assertTrue(pong.getMsg().is(Pong.class));
        } finally {
            server.stop();
            ThreadHelper.moveToFXThread(() -> preferences.setRemoteControllerPort(storedPort));
        }
    }
}
