// Stands in for JxBrowser (com.teamdev.jxbrowser), a commercial browser engine no registry serves:
// a plain stand-in with only the members the program calls, handing on to JavaFX WebView.
package com.teamdev.jxbrowser.net;

public enum HttpStatus {
    OK(200);

    private final int code;

    HttpStatus(int code) {
        this.code = code;
    }

    public int code() {
        return code;
    }
}
