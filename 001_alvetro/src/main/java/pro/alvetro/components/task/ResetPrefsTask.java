/*
 * Asks the user to confirm a preferences reset and, on confirmation, restores default preferences
 * and then restarts the application.
 */
package pro.alvetro.components.task;

import java.util.Optional;

import javafx.application.Platform;
import javafx.concurrent.Task;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;

import pro.alvetro.components.preferences.AlvetroStorageHandler;
import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.components.presentation.util.manager.TaskManager;

public class ResetPrefsTask extends Task<Void> {

    public ResetPrefsTask() {
    }

    @Override
    protected Void call() {
        // The dialog must run on the FX thread, so call() only queues it and returns at once; the
        // task reaches SUCCEEDED before the user has answered.
        Platform.runLater(() -> {
            Alert alert = GUICommandInvoker.buildAlert("Reset Preferences",
                    "",
                    "Preferences will be reset to default and alvetro will be restarted.",
                    Alert.AlertType.CONFIRMATION,
                    new ButtonType("Continue"),
                    new ButtonType("Cancel"));
            Optional<ButtonType> buttonType = alert.showAndWait();

            if (buttonType.isPresent()) {
                // Buttons are matched by their label text, so the Continue label here must stay
                // equal to the one built above.
                if (buttonType.get().getText().equals("Continue")) {
                    // Defaults are written before the restart is requested, so the restarted
                    // application starts from the reset preferences.
                    AlvetroStorageHandler.getInstance().resetToDefault();

                    TaskManager.getInstance().getiTask().restartNow();

                } else {
                    alert.hide();
                }
            }
        });
        return null;
    }
}
