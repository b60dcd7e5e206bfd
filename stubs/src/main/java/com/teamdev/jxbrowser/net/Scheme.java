// Stands in for JxBrowser (com.teamdev.jxbrowser), a commercial browser engine no registry serves:
// a plain stand-in with only the members the program calls, handing on to JavaFX WebView.
package com.teamdev.jxbrowser.net;

/**
 * A URL scheme.
 */
public final class Scheme {

    public static final Scheme JAR = new Scheme("jar");

    private final String name;

    private Scheme(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
