// Stands in for JxBrowser (com.teamdev.jxbrowser), a commercial browser engine no registry serves:
// a plain stand-in with only the members the program calls, handing on to JavaFX WebView.
package com.teamdev.jxbrowser.frame;

import java.util.Optional;

import javafx.scene.web.WebEngine;

import com.teamdev.jxbrowser.dom.Document;
import com.teamdev.jxbrowser.internal.FxThread;

/**
 * The main frame of a browser.
 */
public final class Frame {

    private final WebEngine webEngine;

    public Frame(WebEngine webEngine) {
        this.webEngine = webEngine;
    }

    public void loadHtml(String html) {
        FxThread.run(() -> webEngine.loadContent(html));
    }

    /**
     * Empty while no document is loaded.
     */
    public Optional<Document> document() {
        return FxThread.call(() -> Optional.ofNullable(webEngine.getDocument()).map(Document::new));
    }
}
