/*
 * Task-end event reporting successful GUI creation.
 */
package pro.alvetro.panels.globalview.events;

import pro.alvetro.components.eventbus.event.info.EndTaskEvent;

public class CreateRackSucceeded extends EndTaskEvent {

    public CreateRackSucceeded() {
        super("Done!");
    }
}
