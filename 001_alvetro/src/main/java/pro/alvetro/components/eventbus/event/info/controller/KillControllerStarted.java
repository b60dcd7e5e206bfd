/*
 * Start-of-task event whose fixed English message announces that the controller is being killed.
 */
package pro.alvetro.components.eventbus.event.info.controller;

import pro.alvetro.components.eventbus.event.info.StartTaskEvent;

public class KillControllerStarted extends StartTaskEvent {
    public KillControllerStarted() {
        super("Killing controller...");
    }
}
