// Stands in for JxBrowser (com.teamdev.jxbrowser), a commercial browser engine no registry serves:
// a plain stand-in with only the members the program calls, handing on to JavaFX WebView.
package com.teamdev.jxbrowser.browser;

import java.util.Optional;

import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;

import com.teamdev.jxbrowser.browser.callback.CreatePopupCallback;
import com.teamdev.jxbrowser.engine.EngineOptions;
import com.teamdev.jxbrowser.frame.Frame;
import com.teamdev.jxbrowser.internal.FxThread;
import com.teamdev.jxbrowser.navigation.Navigation;
import com.teamdev.jxbrowser.search.TextFinder;

/**
 * One web page, backed by a WebView. Its methods may be called from any thread.
 */
public final class Browser {

    private final WebView webView;
    private final WebEngine webEngine;
    private final Navigation navigation;
    private final Frame mainFrame;
    private final TextFinder textFinder;
    private volatile boolean closed;

    public Browser(EngineOptions options) {
        webView = FxThread.call(WebView::new);
        webEngine = webView.getEngine();
        if (options.userDataDir() != null) {
            FxThread.run(() -> webEngine.setUserDataDirectory(options.userDataDir().toFile()));
        }
        navigation = new Navigation(webEngine);
        mainFrame = new Frame(webEngine);
        textFinder = new TextFinder(webEngine);
    }

    public Navigation navigation() {
        return navigation;
    }

    /**
     * Empty once the browser is closed.
     */
    public Optional<Frame> mainFrame() {
        return closed ? Optional.empty() : Optional.of(mainFrame);
    }

    public TextFinder textFinder() {
        return textFinder;
    }

    /**
     * Only CreatePopupCallback is known: WebView then opens no popup window.
     */
    public <C> void set(Class<C> callbackClass, C callback) {
        if (callback instanceof CreatePopupCallback) {
            CreatePopupCallback createPopupCallback = (CreatePopupCallback) callback;
            FxThread.run(() -> webEngine.setCreatePopupHandler(features -> {
                createPopupCallback.on(new CreatePopupCallback.Params() {
                });
                return null;
            }));
        }
    }

    /**
     * The WebView that shows this browser.
     */
    public WebView webView() {
        return webView;
    }

    /**
     * Unloads the page.
     */
    public void close() {
        closed = true;
        FxThread.run(() -> webEngine.load(null));
    }

    public boolean isClosed() {
        return closed;
    }
}
