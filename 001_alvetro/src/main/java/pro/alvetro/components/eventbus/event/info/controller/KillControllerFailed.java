/*
 * End-of-task event whose message is a fixed English text reporting that killing the controller
 * failed.
 */
package pro.alvetro.components.eventbus.event.info.controller;

import pro.alvetro.components.eventbus.event.info.EndTaskEvent;

public class KillControllerFailed extends EndTaskEvent {
    public KillControllerFailed() {
        super("Error while killing controller!");
    }
}
