package pro.alvetro.components.eventbus.event;

/**
 * Shared root of device and info events; carries no state.
 */
public abstract class AlvetroEvent {
    /*
     * Abstract class to set the basic architecture for events in global controller.
     */
}
