package pro.alvetro.components.eventbus.event.info;

/**
 * This class is inherited by all classes that inform about a start of a task in global controller.
 */
public class StartTaskEvent extends InfoEvent {
    /**
     * The message is passed on unchanged; subclasses supply fixed or bundled texts.
     */
    public StartTaskEvent(String message) {
        super(message);
    }
}
