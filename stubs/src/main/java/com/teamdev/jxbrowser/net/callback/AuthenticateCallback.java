// Stands in for JxBrowser (com.teamdev.jxbrowser), a commercial browser engine no registry serves:
// a plain stand-in with only the members the program calls, handing on to JavaFX WebView.
package com.teamdev.jxbrowser.net.callback;

/**
 * Asked for credentials when a server or proxy requires authentication.
 */
@FunctionalInterface
public interface AuthenticateCallback {

    void on(Params params, Action action);

    interface Params {

        String url();

        boolean isProxy();
    }

    interface Action {

        void authenticate(String userName, String password);

        void cancel();
    }
}
