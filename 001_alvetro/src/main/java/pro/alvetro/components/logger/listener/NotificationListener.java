/*
 * Shows a desktop pop-up for each device or local event posted on the event bus, and opens a log
 * window when the pop-up is clicked. Both handlers move their work onto the JavaFX application
 * thread with Platform.runLater, where notifications and stages must be built. Two static fields,
 * shared by every instance, track the one log window treated as open. Each new window hides the
 * previous one before taking its place.
 */
package pro.alvetro.components.logger.listener;

import com.google.common.eventbus.Subscribe;

import java.util.Locale;

import javafx.application.Platform;
import javafx.scene.Scene;
import javafx.stage.Stage;

import org.controlsfx.control.Notifications;

import pro.alvetro.components.css.CSSFacade;
import pro.alvetro.components.logger.LoggerInterface;
import pro.alvetro.components.logger.event.AbstractEvent;
import pro.alvetro.components.logger.event.DeviceEvent;
import pro.alvetro.components.logger.event.LocalEvent;

public class NotificationListener {

    private static LoggerInterface currentlyOpenInterface;
    /**
     * Becomes true when the first window opens and nothing shown resets it, so from then on every
     * call hides the window held in currentlyOpenInterface.
     */
    private static boolean 	isLoggerInterfaceOpen = false;

    @Subscribe
    private void newDeviceEvent(final DeviceEvent event){
        Platform.runLater(() -> {

            String eventLevel = event.getLevel();

            // FINE events are logged but get no pop-up; a null level falls through and is shown as
            // information.
            if(eventLevel != null && eventLevel.equals("FINE")){
                return;
            }

            Notifications notification = Notifications.create();
            String notificationMessage = "Event Timestamp " + event.getTimestamp() + "\n" +
                    event.getDescription();
            notification.text(notificationMessage);
            notification.darkStyle();
            setNotificationType(notification, eventLevel);
            // Clicking the pop-up opens the log window with this event selected.
            notification.onAction(actionEvent -> setNewStage(event));
        });
    }

    @Subscribe
    private void newLocalEvent(final LocalEvent event){
        Platform.runLater(() -> {
            Notifications notification = Notifications.create();
            notification.title("New Event on Local");
            String notificationMessage = "Event Timestamp " + event.getTimestamp() + "\n";
            notification.text(notificationMessage);
            setNotificationType(notification, event.getLevel());
            notification.onAction(actionEvent -> setNewStage(event));

        });
    }

    /**
     * Also displays the pop-up: null and INFO show information, SEVERE an error and WARNING a
     * warning, while any other level matches no branch and nothing is shown.
     */
    private void setNotificationType(Notifications notification, String level) {
        if(level == null || level.equals("INFO")){
            notification.showInformation();
        } else if(level.equals("SEVERE")){
            notification.showError();
        } else if(level.equals("WARNING")){
            notification.showWarning();
        }
    }

    /**
     * Builds a fresh log view in the given locale, selects the event when one is given, hides any
     * earlier window and shows the new view in its own stage.
     */
    public static void setNewStage(AbstractEvent toSelect, Locale selectedLocale) {
        LoggerInterface loggerInterface = new LoggerInterface(selectedLocale);
        loggerInterface.getStylesheets().addAll(CSSFacade.getInstance().getCurrentGlobalStylesheetUrl());

        if(toSelect != null){
            loggerInterface.selectItem(toSelect);
        }

        // The old window is hidden through the stored reference before that reference is
        // overwritten just below.
        if (isLoggerInterfaceOpen){
            currentlyOpenInterface.getScene().getWindow().hide();
        } else {
            isLoggerInterfaceOpen = true;
        }
        currentlyOpenInterface = loggerInterface;
        Stage stage = new Stage();
        stage.setScene(new Scene(loggerInterface));
        stage.show();
    }

    /**
     * Same steps as the locale overload, but the view is built with its no-argument constructor.
     */
    public static void setNewStage(AbstractEvent toSelect) {

        LoggerInterface loggerInterface = new LoggerInterface();
        loggerInterface.getStylesheets().addAll(CSSFacade.getInstance().getCurrentGlobalStylesheetUrl());

        if(toSelect != null){
            loggerInterface.selectItem(toSelect);
        }

        if (isLoggerInterfaceOpen){
            currentlyOpenInterface.getScene().getWindow().hide();
        } else {
            isLoggerInterfaceOpen = true;
        }
        currentlyOpenInterface = loggerInterface;
        Stage stage = new Stage();
        stage.setScene(new Scene(loggerInterface));
        stage.show();
    }
}
