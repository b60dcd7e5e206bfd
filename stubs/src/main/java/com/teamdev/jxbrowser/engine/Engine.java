// Stands in for JxBrowser (com.teamdev.jxbrowser), a commercial browser engine no registry serves:
// a plain stand-in with only the members the program calls, handing on to JavaFX WebView.
package com.teamdev.jxbrowser.engine;

import java.util.ArrayList;
import java.util.List;

import com.teamdev.jxbrowser.browser.Browser;
import com.teamdev.jxbrowser.net.Network;

/**
 * Creates browsers that share its options.
 */
public final class Engine {

    private final EngineOptions options;
    private final Network network = new Network();
    private final List<Browser> browsers = new ArrayList<>();
    private boolean closed;

    private Engine(EngineOptions options) {
        this.options = options;
    }

    public static Engine newInstance(EngineOptions options) {
        return new Engine(options);
    }

    public Network network() {
        return network;
    }

    /**
     * Must be called on the JavaFX thread, like any WebView creation, or is moved there.
     */
    public Browser newBrowser() {
        Browser browser = new Browser(options);
        browsers.add(browser);
        return browser;
    }

    /**
     * Closes every browser it created.
     */
    public void close() {
        for (Browser browser : browsers) {
            if (!browser.isClosed()) {
                browser.close();
            }
        }
        browsers.clear();
        closed = true;
    }

    public boolean isClosed() {
        return closed;
    }
}
