// Stands in for JxBrowser (com.teamdev.jxbrowser), a commercial browser engine no registry serves:
// a plain stand-in with only the members the program calls, handing on to JavaFX WebView.
package com.teamdev.jxbrowser.dom.event;

public enum EventType {
    CLICK("click");

    private final String value;

    EventType(String value) {
        this.value = value;
    }

    /**
     * The DOM name of the event.
     */
    public String value() {
        return value;
    }
}
