/*
 * End-of-task event whose fixed English message reports that the controller was killed
 * successfully.
 */
package pro.alvetro.components.eventbus.event.info.controller;

import pro.alvetro.components.eventbus.event.info.EndTaskEvent;

public class KillControllerSucceeded extends EndTaskEvent {
    public KillControllerSucceeded() {
        super("Controller killed successfully!");
    }
}
