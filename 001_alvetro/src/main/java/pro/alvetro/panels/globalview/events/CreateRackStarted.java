/*
 * Task-start event whose message announces GUI creation.
 */
package pro.alvetro.panels.globalview.events;

import pro.alvetro.components.eventbus.event.info.StartTaskEvent;

public class CreateRackStarted extends StartTaskEvent {

    public CreateRackStarted() {
        super("Creating GUI...");
    }
}
