/*
 * Info event that marks the end of a task and adds nothing to its message.
 */
package pro.alvetro.components.eventbus.event.info;

public class EndTaskEvent extends InfoEvent{
    public EndTaskEvent(String message) {
        super(message);
    }
}
