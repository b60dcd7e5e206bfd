/*
 * Payload-free event of type CONTENT_REQUEST, parented to Event.ANY.
 */
package pro.alvetro.components.presentation.stagecomponent.event;

import javafx.event.Event;
import javafx.event.EventType;

public class ContentRequestEvent extends Event {
    public static final EventType<ContentRequestEvent> CONTENT_REQUEST = new EventType<>(Event.ANY, "CONTENT_REQUEST");

    public ContentRequestEvent() {
        super(CONTENT_REQUEST);
    }
}
