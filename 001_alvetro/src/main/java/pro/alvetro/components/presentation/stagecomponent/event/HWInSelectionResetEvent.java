/*
 * Event of type HW_IN_SELECTION_RESET with no payload, parented to Event.ANY.
 */
package pro.alvetro.components.presentation.stagecomponent.event;

import javafx.event.Event;
import javafx.event.EventType;

public class HWInSelectionResetEvent extends Event {
    public static final EventType<HWInSelectionResetEvent> HW_IN_SELECTION_RESET = new EventType<>(Event.ANY, "HW_IN_SELECTION_RESET");

    public HWInSelectionResetEvent() {
        super(HW_IN_SELECTION_RESET);
    }
}
