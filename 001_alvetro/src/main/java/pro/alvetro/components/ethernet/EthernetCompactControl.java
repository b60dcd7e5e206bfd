/*
 * Compact control whose LED starts a one-off Ethernet discovery when clicked and shows it as
 * running. A click selects and disables the LED, then runs the task on a new thread; the shared
 * taskFinished handler clears both once the task ends in any way.
 */
package pro.alvetro.components.ethernet;

import javafx.concurrent.Task;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;

import pro.alvetro.components.presentation.stagecomponent.AbstractCompactControl;
import pro.alvetro.components.presentation.stagecomponent.led.interactive.OnOffLed;
import pro.alvetro.domain.utils.Executor;

public class EthernetCompactControl extends AbstractCompactControl {

    private final OnOffLed onOffLed;
    /**
     * Registered for every end state, so a failed or cancelled discovery re-enables the LED just
     * as a successful one does.
     */
    private EventHandler taskFinished = new EventHandler() {
        @Override
        public void handle(Event t) {
            EthernetCompactControl.this.onOffLed.setDisable(false);
            EthernetCompactControl.this.onOffLed.setSelected(false);
        }
    };

    public EthernetCompactControl() {
        setName("Ethernet: ");

        onOffLed = getOnOffLed();
        onOffLed.setOnMouseClicked((MouseEvent event) -> {
            // Ignores clicks while a discovery is already running.
            if (onOffLed.isSelected()) {
                return;
            }
            onOffLed.setSelected(true);
            onOffLed.setDisable(true);
            Task<Void> task = new EthernetDiscoveryTask();
            task.setOnCancelled(taskFinished);
            task.setOnFailed(taskFinished);
            task.setOnSucceeded(taskFinished);
            Executor.runInNewThread(task, "ethernet-discovery");
        });
    }
}
