// Stands in for JxBrowser (com.teamdev.jxbrowser), a commercial browser engine no registry serves:
// a plain stand-in with only the members the program calls, handing on to JavaFX WebView.
package com.teamdev.jxbrowser.net;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the network callbacks of an engine. WebView answers authentication challenges through
 * java.net.Authenticator, so the callbacks set here are kept but not called.
 */
public final class Network {

    private final Map<Class<?>, Object> callbacks = new HashMap<>();

    public <C> void set(Class<C> callbackClass, C callback) {
        callbacks.put(callbackClass, callback);
    }
}
