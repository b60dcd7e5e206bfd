/*
 * Serves one fixed HTML page on a free loopback port, opens a WebView device's home with every
 * tab, and points the device's "url" status property at the server. It then polls the first
 * WebView in the home's scene until its title matches the page. Next it polls the rack until its
 * keep-alive state is CONNECTED, stops the server, and polls until the state is DISCONNECTED. Each
 * wait lasts up to 20 s.
 */
package pro.alvetro.generic.device.webview;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.web.WebView;

import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

import pro.alvetro.components.presentation.browser.AlvetroBrowser.KeepAliveState;
import pro.alvetro.directout.device.DirectOutDevices;
import pro.alvetro.domain.DeviceHomes;
import pro.alvetro.generic.device.webview.gui.rack.WebViewRack;

/**
 * A WebView whose URL points at a page served on loopback: the home's browser shows the page, and
 * the rack's LED follows the page's server (connected while it answers, disconnected once it
 * stops), through the browser's keep-alive.
 */
class WebViewPageTest {

    @Test
    void homeShowsThePageAndTheRackFollowsItsServer() throws Exception {
        byte[] page = "<html><head><title>Device page</title></head><body>stand-in</body></html>".getBytes(StandardCharsets.UTF_8);
        // Port 0 lets the system pick a free port, which is read back when the URL is built; a
        // backlog of 0 takes the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Context "/" matches every request path, so any page the browser asks for gets the same
        // body.
        server.createContext("/", exchange -> {
            exchange.getResponseHeaders().set("Content-Type", "text/html");
            // A fixed length equal to the page's byte count, so the body is sent whole rather than
            // chunked.
            exchange.sendResponseHeaders(200, page.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(page);
            }
        });
        server.start();
        try {
            DeviceHomes.OpenedHome opened = DeviceHomes.openEveryTab("WebView");
            WebViewRack rack = (WebViewRack) opened.rack();
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            // The property is changed through runOnFx, so the change happens on the JavaFX thread.
            DirectOutDevices.runOnFx(() -> opened.device().getStatusProperty("url").setValue(url));

            // Reads the scene on the FX thread; find returns the first WebView met depth-first, or
            // null.
            WebView webView = DirectOutDevices.onFx(() -> find(opened.home().getScene().getRoot()));
            // The title comes from the page's title element, so a match means the page was loaded
            // from this server.
            assertTrue(DirectOutDevices.within(20_000, () -> titleOf(webView).equals("Device page")), "page not shown");
            assertTrue(DirectOutDevices.within(20_000, () -> rack.getKeepAliveState() == KeepAliveState.CONNECTED), "not connected");

            // A delay of 0 closes the server at once, so the next keep-alive request gets no
            // answer.
            server.stop(0);
            assertTrue(DirectOutDevices.within(20_000, () -> rack.getKeepAliveState() == KeepAliveState.DISCONNECTED), "still connected");
            DeviceHomes.assertNoErrors();
        } finally {
            // Stopping again in finally closes the server even when the open or an assertion
            // fails.
            server.stop(0);
        }
    }

    /**
     * A null title (nothing loaded yet) or any failure while reading it gives an empty string, so
     * the polling keeps trying instead of throwing.
     */
    private static String titleOf(WebView webView) {
        try {
            String title = DirectOutDevices.onFx(() -> webView.getEngine().getTitle());
            return title == null ? "" : title;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Searches the tree depth-first and returns the first WebView found, or null when there is
     * none.
     */
    private static WebView find(Parent parent) {
        for (Node child : parent.getChildrenUnmodifiable()) {
            if (child instanceof WebView webView) {
                return webView;
            }
            if (child instanceof Parent childParent) {
                WebView found = find(childParent);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
