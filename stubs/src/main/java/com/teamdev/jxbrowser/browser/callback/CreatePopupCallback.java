// Stands in for JxBrowser (com.teamdev.jxbrowser), a commercial browser engine no registry serves:
// a plain stand-in with only the members the program calls, handing on to JavaFX WebView.
package com.teamdev.jxbrowser.browser.callback;

/**
 * Decides what happens when a page wants to open a popup window.
 */
@FunctionalInterface
public interface CreatePopupCallback {

    Response on(Params params);

    interface Params {
    }

    final class Response {

        private Response() {
        }

        /**
         * The popup is not opened.
         */
        public static Response suppress() {
            return new Response();
        }
    }
}
