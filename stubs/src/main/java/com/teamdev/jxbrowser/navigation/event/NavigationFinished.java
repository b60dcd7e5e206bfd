// Stands in for JxBrowser (com.teamdev.jxbrowser), a commercial browser engine no registry serves:
// a plain stand-in with only the members the program calls, handing on to JavaFX WebView.
package com.teamdev.jxbrowser.navigation.event;

public final class NavigationFinished {

    private final String url;

    public NavigationFinished(String url) {
        this.url = url;
    }

    public String url() {
        return url;
    }

    /**
     * WebView reports the loads of the main frame only.
     */
    public boolean isInMainFrame() {
        return true;
    }
}
