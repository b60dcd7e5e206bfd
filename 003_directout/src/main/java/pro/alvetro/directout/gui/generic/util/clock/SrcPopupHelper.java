/*
 * Shows a confirmation dialog with a warning text and OK/Cancel buttons, blocks until the user
 * answers, and reports whether the user confirmed.
 */
package pro.alvetro.directout.gui.generic.util.clock;

import java.util.Objects;
import java.util.Optional;

import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Label;
import javafx.scene.layout.StackPane;

import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.domain.utils.ThreadHelper;

public class SrcPopupHelper {

    public static boolean showSrcEnablePopup(String theWarning) {
        // The dialog is built and shown inside the lambda given to ThreadHelper.moveToFXThread,
        // because JavaFX dialogs are shown on the FX application thread; the lambda's boolean
        // becomes this method's return value.
        return ThreadHelper.moveToFXThread(() -> {
            Label label = new Label(theWarning);
            label.setFont(FontManager.getFont("Arial Bold", 12));
            StackPane root = new StackPane(label);
            Alert alert = GUICommandInvoker.buildAlert("alvetro", "Warning", root,
                    Alert.AlertType.CONFIRMATION, ButtonType.OK, ButtonType.CANCEL);

            // use showAndWait for its blocking effect (within this thread)
            Optional<ButtonType> showAndWait = alert.showAndWait();

            // An empty result means the dialog closed without a button result, and that counts as
            // a refusal.
            if (showAndWait.isEmpty())
                return false;

            // since Optional.isPresent() == true, we can get() its value ~ the ButtonType that was clicked
            ButtonType result = showAndWait.get();
            // Only OK counts as consent, so Cancel or any other button returns false.
            return Objects.equals(result, ButtonType.OK);
        });
    }
}
