// Stands in for JxBrowser (com.teamdev.jxbrowser), a commercial browser engine no registry serves:
// a plain stand-in with only the members the program calls, handing on to JavaFX WebView.
package com.teamdev.jxbrowser.dom.event;

/**
 * A DOM event.
 */
public class Event {

    private final EventType type;

    public Event(EventType type) {
        this.type = type;
    }

    public EventType type() {
        return type;
    }
}
