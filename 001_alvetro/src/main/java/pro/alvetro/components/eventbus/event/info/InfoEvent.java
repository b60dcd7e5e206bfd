package pro.alvetro.components.eventbus.event.info;

import pro.alvetro.components.eventbus.event.AlvetroEvent;

/**
 * This class is inherited by all classes that inform about some parts of the application processes.
 * The aim of this class is providing a string message.
 */
public class InfoEvent extends AlvetroEvent {
    private final String message;

    public InfoEvent(String message) {
        this.message = message;
    }

    /**
     * Final, so subclasses can only choose the text through the constructor.
     */
    public final String getMessage() {
        return message;
    }

}
