/*
 * Carries a message as an InfoEvent, passing it unchanged to the parent constructor.
 */
package pro.alvetro.components.presentation.checkforupdates.client;

import pro.alvetro.components.eventbus.event.info.InfoEvent;

public class InstallerSizeEvent extends InfoEvent {
    public InstallerSizeEvent(String message) {
        super(message);
    }
}
