// Stands in for JxBrowser (com.teamdev.jxbrowser), a commercial browser engine no registry serves:
// a plain stand-in with only the members the program calls, handing on to JavaFX WebView.
package com.teamdev.jxbrowser.net;

public final class UrlRequest {

    private final String url;

    public UrlRequest(String url) {
        this.url = url;
    }

    public String url() {
        return url;
    }
}
