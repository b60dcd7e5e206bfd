/*
 * Panel for the password settings of the remote controller being edited, loaded from an FXML
 * layout with itself as both root and controller. initialize adds two LEDs: one turns password
 * protection on or off, and one switches between showing and hiding the password. When the edit
 * controller changes, the protection LED is reset from stored preferences. Toggling protection
 * saves the flag, fills or clears the password fields and enables or disables the password box,
 * and an edit in either field saves the password and copies it into the other field.
 */
package pro.alvetro.components.presentation.remotecontroller;

import java.io.IOException;
import java.util.Objects;
import java.util.Optional;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.value.ChangeListener;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.PasswordField;
import javafx.scene.control.TextField;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.preferences.AlvetroPreferencesFacade;
import pro.alvetro.components.preferences.values.utils.StringBoolPair;
import pro.alvetro.components.preferences.values.utils.StringPair;
import pro.alvetro.components.presentation.stagecomponent.led.interactive.OnOffLed;
import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.components.presentation.util.InvalidationSetter;
import pro.alvetro.components.remote.RemoteControllers;

public class RemoteControllerSecurityPanel extends RefsTabStackPane {

    @FXML private PasswordField pswField;
    @FXML private TextField pswText;
    @FXML private StackPane showPswPane;
    @FXML private VBox pswBox;
    @FXML private StackPane enablePswPane;

    public RemoteControllerSecurityPanel() {
        // The layout is resolved through the class loader, so the path is relative to the
        // classpath root.
        final FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/remotecontroller/RemoteControllerSecurityPanel.fxml"));
        fxmlLoader.setController(this);
        fxmlLoader.setRoot(this);
        try {
            fxmlLoader.load();
        } catch (IOException e) {
            // A load failure is only logged; the constructor still completes.
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @FXML
    private void initialize() {
        OnOffLed enablePswProtectionLed = new OnOffLed(25);
        OnOffLed showPswLed = new OnOffLed(25);
        AlvetroPreferencesFacade preferencesFacade = AlvetroPreferencesFacade.getInstance();
        RemoteControllers remoteControllers = RemoteControllers.getInstance();

        // The stored entry is found by the controller number written as a string key, and with no
        // entry, protection shows as off. The show-password LED is reset every time, so each newly
        // edited controller starts with the password hidden.
        InvalidationListener listener = new InvalidationSetter(observable -> {
            int controller = remoteControllers.getEditController().getControllerNumber();
            Optional<StringBoolPair> controllerIsProtected = preferencesFacade.getRemoteControllersUsePasswordsUnmodifiable().stream()
                    .filter(pair -> Objects.equals(pair.getKey(), String.valueOf(controller))).findFirst();
            controllerIsProtected.ifPresentOrElse(pair -> {
                enablePswProtectionLed.setSelected(pair.getVal());
            }, () -> enablePswProtectionLed.setSelected(false));
            showPswLed.setSelected(false);
        });
        // The controller property holds the listener only through a weak wrapper, so it is also
        // handed to storeStrongReference to keep a strong reference to it.
        storeStrongReference(listener);
        remoteControllers.editControllerProperty().addListener(new WeakInvalidationListener(listener));

        // When the listener above sets this LED, this handler also runs, so switching controllers
        // writes the loaded flag back and refills or clears the fields.
        enablePswProtectionLed.selectedProperty().addListener(new InvalidationSetter(observable -> {
            int controllerIdx = RemoteControllers.getInstance().getEditController().getControllerNumber();
            boolean enable = enablePswProtectionLed.isSelected();
            // Preferences are keyed by the controller number as text, e.g. controller 3 is stored
            // under "3".
            preferencesFacade.setRemoteControllerUsePassword(String.valueOf(controllerIdx), enable);

            if (enable) {
                // On enabling, any saved password is shown in both fields; if none is saved, the
                // fields keep their current text.
                Optional<StringPair> controllerPswPair = preferencesFacade.getRemoteControllerPasswordsUnmodifiable().stream()
                        .filter(stringPair -> Objects.equals(stringPair.getKey(), String.valueOf(controllerIdx))).findFirst();
                controllerPswPair.ifPresent(stringPair -> {
                    pswField.setText(stringPair.getVal());
                    pswText.setText(stringPair.getVal());
                });
            } else {
                // Clearing the fields fires the password listener, which stores the empty text as
                // this controller's password whenever the text actually changed.
                pswField.clear();
                pswText.clear();
            }

            // Disabling the box blocks password edits while protection is off.
            pswBox.setDisable(!enable);
        }));

        ChangeListener<String> passwordListener = (observable, oldValue, newValue) -> {
            // Both fields share this listener. When one field changes, the copy into the other
            // fires the listener again, and that second round finds both texts equal and stops.
            if (!Objects.equals(oldValue, newValue)) {
                int controllerIdx = RemoteControllers.getInstance().getEditController().getControllerNumber();
                preferencesFacade.setRemoteControllerPassword(String.valueOf(controllerIdx), newValue);

                if (!Objects.equals(newValue, pswField.getText()))
                    pswField.setText(newValue);
                if (!Objects.equals(newValue, pswText.getText()))
                    pswText.setText(newValue);
            }
        };
        pswField.textProperty().addListener(passwordListener);
        pswText.textProperty().addListener(passwordListener);
        pswField.setManaged(true);
        pswText.setManaged(true);
        // Only one field is visible at a time: the plain text field while show-password is on, and
        // the masked field otherwise. Both hold the same text.
        pswText.visibleProperty().bind(showPswLed.selectedProperty());
        pswField.visibleProperty().bind(showPswLed.selectedProperty().not());

        enablePswPane.getChildren().setAll(enablePswProtectionLed);
        showPswPane.getChildren().setAll(showPswLed);
    }
}
