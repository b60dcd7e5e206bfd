/*
 * Event carrying one or two toggles, both under the single SECONDARY_CONTENT_EVENT type, so
 * handlers tell the cases apart only by whether the third toggle is null.
 */
package pro.alvetro.components.presentation.stagecomponent.event;

import javafx.event.Event;
import javafx.event.EventType;
import javafx.scene.control.Toggle;

public class ContentEvent extends Event {
    /**
     * Child of Event.ANY, so generic handlers registered for ANY also receive it.
     */
    public static final EventType<ContentEvent> SECONDARY_CONTENT_EVENT = new EventType<>(Event.ANY, "SECONDARY_CONTENT_EVENT");

    private Toggle secondaryToggle;
    private Toggle thirdToggle;

    public ContentEvent(Toggle toggle) {
        super(SECONDARY_CONTENT_EVENT);
        this.secondaryToggle = toggle;
        // With this constructor getThirdToggle returns null; handlers must check for it.
        thirdToggle = null;
    }

    public ContentEvent(Toggle secondaryToggle, Toggle thirdToggle) {
        super(SECONDARY_CONTENT_EVENT);
        this.secondaryToggle = secondaryToggle;
        this.thirdToggle = thirdToggle;
    }

    public Toggle getSecondaryToggle() {
        return secondaryToggle;
    }

    public Toggle getThirdToggle() {
        return thirdToggle;
    }



}
