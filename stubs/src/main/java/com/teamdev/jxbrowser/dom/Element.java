// Stands in for JxBrowser (com.teamdev.jxbrowser), a commercial browser engine no registry serves:
// a plain stand-in with only the members the program calls, handing on to JavaFX WebView.
package com.teamdev.jxbrowser.dom;

import java.util.HashMap;
import java.util.Map;

import netscape.javascript.JSObject;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.events.EventTarget;

import com.teamdev.jxbrowser.dom.event.Event;
import com.teamdev.jxbrowser.dom.event.EventType;
import com.teamdev.jxbrowser.dom.event.MouseEvent;
import com.teamdev.jxbrowser.event.Observer;
import com.teamdev.jxbrowser.internal.FxThread;

public final class Element {

    private final org.w3c.dom.Element element;

    public Element(org.w3c.dom.Element element) {
        this.element = element;
    }

    /**
     * Scrolls the page so the element is at the top or the bottom of the view.
     */
    public void scrollIntoView(AlignTo alignTo) {
        FxThread.run(() -> ((JSObject) element).call("scrollIntoView", alignTo == AlignTo.TOP));
    }

    /**
     * A copy of the element's attributes by name.
     */
    public Map<String, String> attributes() {
        return FxThread.call(() -> {
            Map<String, String> attributes = new HashMap<>();
            NamedNodeMap map = element.getAttributes();
            for (int i = 0; i < map.getLength(); i++) {
                Node attribute = map.item(i);
                attributes.put(attribute.getNodeName(), attribute.getNodeValue());
            }
            return attributes;
        });
    }

    /**
     * The listener is told on the JavaFX thread; mouse events arrive as MouseEvent.
     */
    public void addEventListener(EventType eventType, Observer<Event> listener, boolean useCapture) {
        FxThread.run(() -> ((EventTarget) element).addEventListener(eventType.value(),
                event -> listener.on(event instanceof org.w3c.dom.events.MouseEvent ? new MouseEvent(eventType) : new Event(eventType)),
                useCapture));
    }

    public enum AlignTo {
        TOP,
        BOTTOM
    }
}
