/*
 * Compact control for the bridge feature. Its LED follows the bridge-enabled preference, and its
 * manage button runs bridge discovery on a new thread.
 */
package pro.alvetro.directout.bridge;

import javafx.beans.value.ObservableValue;
import javafx.concurrent.Task;
import javafx.event.EventHandler;

import pro.alvetro.components.preferences.AlvetroPreferencesFacade;
import pro.alvetro.directout.AbstractManagebleCompactControl;
import pro.alvetro.domain.utils.Executor;

public class BridgeCompactControl extends AbstractManagebleCompactControl {

    public static final AlvetroPreferencesFacade preferencesFacade = AlvetroPreferencesFacade.getInstance();

    /**
     * Re-enables the manage button whether the discovery task succeeds, fails or is cancelled.
     */
    private final EventHandler taskFinished = event -> getMngBtn().setDisable(false);

    @SuppressWarnings("unchecked")
    public BridgeCompactControl() {

        setName("Bridge: ");
        Boolean initValue = preferencesFacade.isDoBridgeEnabled();
        getOnOffLed().selectedProperty().setValue(initValue);
        // A click stores the inverse of the LED state in the preference, and the binding below
        // pushes the new value back to the LED.
        getOnOffLed().setOnMouseClicked(event -> preferencesFacade.setDoBridgeEnabled(!getOnOffLed().isSelected()));

        getOnOffLed().selectedProperty().bind((ObservableValue) preferencesFacade.doBridgeEnabledProperty());
        getMngBtn().setOnMouseClicked(event -> {
            // Stays disabled until the task ends, so this control starts one discovery at a time.
            getMngBtn().setDisable(true);
            Task<Void> task = new BridgeDiscoveryTask();
            task.setOnCancelled(taskFinished);
            task.setOnFailed(taskFinished);
            task.setOnSucceeded(taskFinished);
            Executor.runInNewThread(task, "bridge-discovery");
        });
    }
}
