/*
 * On/off control that starts a Smaart discovery task when its LED is clicked. The LED stays lit
 * and disabled while the task runs on its own thread, and one shared handler resets it whether the
 * task is cancelled, fails or succeeds.
 */
package pro.alvetro.rationalacoustics.device.smaart.discovery;

import javafx.concurrent.Task;
import javafx.event.Event;
import javafx.event.EventHandler;

import pro.alvetro.components.presentation.stagecomponent.AbstractCompactControl;
import pro.alvetro.components.presentation.stagecomponent.led.interactive.OnOffLed;
import pro.alvetro.domain.utils.Executor;

public class SmaartCompactControl extends AbstractCompactControl {

	private final OnOffLed onOffLed;
	private EventHandler taskFinished = new EventHandler() {
		@Override
		public void handle(Event event) {
			onOffLed.setSelected(false);
			onOffLed.setDisable(false);
		}
	};

	public SmaartCompactControl() {
		super();
		setName("Smaart: ");
		onOffLed = getOnOffLed();
		onOffLed.setOnMouseClicked(event -> {
			// A click while a discovery is already running is ignored.
			if (onOffLed.isSelected()) {
				return;
			}

			onOffLed.setSelected(true);
			onOffLed.setDisable(true);

			Task<Void> task = new SmaartDiscoveryTask();
			task.setOnCancelled(taskFinished);
			task.setOnFailed(taskFinished);
			task.setOnSucceeded(taskFinished);

			Executor.runInNewThread(task, "smaart-discovery");
		});
	}
}
