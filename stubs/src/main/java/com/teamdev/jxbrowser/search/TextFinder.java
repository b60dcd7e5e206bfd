// Stands in for JxBrowser (com.teamdev.jxbrowser), a commercial browser engine no registry serves:
// a plain stand-in with only the members the program calls, handing on to JavaFX WebView.
package com.teamdev.jxbrowser.search;

import javafx.scene.web.WebEngine;

import netscape.javascript.JSObject;

import com.teamdev.jxbrowser.internal.FxThread;

/**
 * Finds text in the page: the matches in the page text are counted, and the next one is selected
 * with the page's window.find.
 */
public final class TextFinder {

    private static final String COUNT_SCRIPT =
            "(function(t, matchCase) {"
            + " var b = document.body ? document.body.innerText : '';"
            + " if (!matchCase) { b = b.toLowerCase(); t = t.toLowerCase(); }"
            + " var n = 0, i = t.length > 0 ? b.indexOf(t) : -1;"
            + " while (i >= 0) { n++; i = b.indexOf(t, i + t.length); }"
            + " return n;"
            + "})(window.jxFindText, window.jxFindMatchCase)";

    private final WebEngine webEngine;

    public TextFinder(WebEngine webEngine) {
        this.webEngine = webEngine;
    }

    public void find(String text, FindCallback callback) {
        find(text, FindOptions.newBuilder().build(), callback);
    }

    /**
     * Selects the next match, or the previous one when searching backward, and tells the number
     * of matches to the callback.
     */
    public void find(String text, FindOptions options, FindCallback callback) {
        int matches = FxThread.call(() -> {
            JSObject window = (JSObject) webEngine.executeScript("window");
            window.setMember("jxFindText", text);
            window.setMember("jxFindMatchCase", options.matchCase());
            webEngine.executeScript("window.find(window.jxFindText, window.jxFindMatchCase, " + options.searchBackward() + ", true)");
            return ((Number) webEngine.executeScript(COUNT_SCRIPT)).intValue();
        });
        callback.onFindResultReceived(new FindResult(false, matches));
    }

    public void stopFindingAndClearSelection() {
        FxThread.run(() -> webEngine.executeScript("window.getSelection() && window.getSelection().removeAllRanges()"));
    }

    @FunctionalInterface
    public interface FindCallback {

        void onFindResultReceived(FindResult findResult);
    }
}
