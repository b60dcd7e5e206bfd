// Stands in for JxBrowser (com.teamdev.jxbrowser), a commercial browser engine no registry serves:
// a plain stand-in with only the members the program calls, handing on to JavaFX WebView.
package com.teamdev.jxbrowser.view.javafx;

import javafx.scene.layout.StackPane;

import com.teamdev.jxbrowser.browser.Browser;

/**
 * The node that shows a browser.
 */
public final class BrowserView extends StackPane {

    private BrowserView(Browser browser) {
        super(browser.webView());
    }

    /**
     * Must be called on the JavaFX thread.
     */
    public static BrowserView newInstance(Browser browser) {
        return new BrowserView(browser);
    }
}
