/*
 * Sends a feedback value out to every send-back destination registered for this feedback's manager
 * description and type. Subclasses convert a property value with computeValueFromProperty and
 * deliver it with sendTo. When no destination is registered, nothing is sent and a single shared
 * warning alert is shown instead.
 */
package pro.alvetro.components.feedback.core;

import javafx.collections.ObservableList;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;

import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.components.presentation.stage.main.MainStageRepository;
import pro.alvetro.components.trigger.core.sendback.SendBackDestination;
import pro.alvetro.components.trigger.core.sendback.SendBackManagersRepo;

public abstract class ExternalFeedBack<T extends FeedBackData<? extends FeedbackValue>> extends FeedBack<T> {

    /**
     * Shared by all instances and built the first time it is needed, so every external feedback
     * reuses one alert window.
     */
    private static Alert emptyDestinationAlert;

    public ExternalFeedBack(String managerDescription, String managerType, T clientData) {
        super(managerDescription, managerType, clientData);
    }

    public ExternalFeedBack(String name, String managerDescription, String managerType, T clientData) {
        super(name, managerDescription, managerType, clientData);
    }

    @Override
    public void execute(Object propertyChangedValue) {
        ObservableList<SendBackDestination<Object>> destinations = SendBackManagersRepo.getInstance().getSourceSendBackDestinations(managerDescription, managerType);
        // With no destination, nothing is sent and the user is told to learn a trigger or add a
        // client.
        if (destinations.size() == 0) {
            showEmptyDestinationsPopup();
            return;
        }

        for (SendBackDestination<Object> destination : destinations) {
            FeedbackValue valueToSend = computeValueFromProperty(propertyChangedValue);
            sendTo(destination, valueToSend);
        }
    }

    private void showEmptyDestinationsPopup() {
        if (emptyDestinationAlert == null) {
            emptyDestinationAlert = GUICommandInvoker.buildAlert(MainStageRepository.getInstance().getMainStage(), "OSC Error", "Missing OSC Destinations", "No client specified, please LEARN a trigger from it or add it to the active clients list.", Alert.AlertType.WARNING, ButtonType.OK);
        }

        // Skipping show while the alert is visible keeps rapid property changes from reopening the
        // same popup.
        if (!emptyDestinationAlert.isShowing()) {
            emptyDestinationAlert.show();
        }
    }

    protected abstract void sendTo(SendBackDestination<?> destination, FeedbackValue value);
}
