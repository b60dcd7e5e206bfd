/*
 * Turns bus events into JavaFX alert dialogs. Two alerts are built once in the constructor and
 * reused: one for merge-required notices and one for device firmware messages, whose type, title
 * and text are rewritten from each event. Handlers may run off the JavaFX thread, so every change
 * to a dialog and every show call is queued with Platform.runLater. An alert that is already
 * showing causes a repeat event to be dropped, not stacked.
 */
package pro.alvetro.components.eventbus.listener;

import com.google.common.eventbus.Subscribe;

import java.util.Objects;
import java.util.logging.Level;

import javafx.application.Platform;
import javafx.scene.control.Alert;

import pro.alvetro.components.css.CSSFacade;
import pro.alvetro.components.eventbus.event.device.DeviceFWNotCompatibleEvent;
import pro.alvetro.components.eventbus.event.info.merge.MergeFinished;
import pro.alvetro.components.eventbus.event.info.merge.MergeRequired;
import pro.alvetro.components.eventbus.event.internal.project.AddToProjectFailed;
import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.components.util.bundles.ComponentsBundle;
import pro.alvetro.components.util.bundles.MultiBundle;

public class AlertListener {
    /**
     * Static but filled from the bundle by each constructor call, so every new instance overwrites
     * it; it must be set before initializeMergeRequiredAlert reads it.
     */
    private static String MERGE_CONTENT_TEXT;

    private final MultiBundle componentsBundle;
    private Alert connectionAlert;
    private Alert mergeRequiredAlert;

    public AlertListener() {
        componentsBundle = ComponentsBundle.getAllBundlesAbove();
        MERGE_CONTENT_TEXT = componentsBundle.getString("merge_content");

        initializeConnectionAlert();
        initializeMergeRequiredAlert();
    }

    /**
     * The title set here is only the default for the dialog; showConnectionAlert replaces the
     * title and text from each event.
     */
    private void initializeConnectionAlert() {
        this.connectionAlert = new Alert(Alert.AlertType.ERROR);
        connectionAlert.getDialogPane().getStylesheets().addAll(CSSFacade.getInstance().getCurrentGlobalStylesheetUrl());
        connectionAlert.setTitle(componentsBundle.getString("fw_error"));
    }

    private void initializeMergeRequiredAlert() {
        this.mergeRequiredAlert = new Alert(Alert.AlertType.INFORMATION);
        mergeRequiredAlert.getDialogPane().getStylesheets().addAll(CSSFacade.getInstance().getCurrentGlobalStylesheetUrl());
        mergeRequiredAlert.setTitle(componentsBundle.getString("sync_req"));
        mergeRequiredAlert.setContentText(MERGE_CONTENT_TEXT);
    }


    @Subscribe
    public void mergeRequiredEvent(MergeRequired mergeRequired) {
        // The check happens before show is queued, so it only drops events that arrive once the
        // dialog is already visible.
        if(mergeRequiredAlert.isShowing()) {
            return;
        }

        Platform.runLater(() -> mergeRequiredAlert.show());

    }

    @Subscribe
    public void mergeFinishedEvent(MergeFinished mergeFinished) {
    }

    /**
     * One reused dialog serves every firmware event; while it is open, later events are ignored
     * and their text is never shown.
     */
    @Subscribe
    public void connectionEvent(DeviceFWNotCompatibleEvent event) {
        if(connectionAlert.isShowing()) {
            return;
        }

        showConnectionAlert(event);
    }

    private void showConnectionAlert(DeviceFWNotCompatibleEvent event) {
        Platform.runLater(() -> {
            Level level = event.getLevel();
            // Objects.equals tolerates a null level, which, like every level other than INFO (for
            // example WARNING), falls through to the ERROR type.
            if (Objects.equals(level, Level.INFO)) {
                connectionAlert.setAlertType(Alert.AlertType.INFORMATION);
            } else {
                connectionAlert.setAlertType(Alert.AlertType.ERROR);
            }

            String title = event.getTitle();
            String description = event.getDescription();
            connectionAlert.setTitle(title);
            connectionAlert.setContentText(description);
            connectionAlert.show();
        });
    }

    /**
     * Ignores the event's device and shows fixed English text with a no-op callback; unlike the
     * other handlers it does not check whether an alert is already open.
     */
    @Subscribe
    public void createRackFailed(AddToProjectFailed event) {
        Platform.runLater(() -> GUICommandInvoker.showAlert(
                "Error",
                "Ops!",
                "Something went wrong. Try again!",
                () -> {},
                Alert.AlertType.ERROR
        ));
    }
}
