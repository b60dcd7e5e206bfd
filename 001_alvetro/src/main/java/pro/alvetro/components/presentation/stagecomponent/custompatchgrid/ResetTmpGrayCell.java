package pro.alvetro.components.presentation.stagecomponent.custompatchgrid;

import javafx.event.Event;
import javafx.event.EventType;

/**
 * <p>
 * Class which useful to managing the event of a deletion of temporary gray cells
 * </p>
 */
public class ResetTmpGrayCell extends Event {

    /**
     * Child of Event.ANY. Handlers register for this type, whose name differs from the class name.
     */
    public static final EventType<ResetTmpGrayCell> RESET_TMP_CIRCLE_EVENT = new EventType<>(Event.ANY, "RESET_TMP_CIRCLE_EVENT");

    public ResetTmpGrayCell() {
        super(RESET_TMP_CIRCLE_EVENT);
    }

}
