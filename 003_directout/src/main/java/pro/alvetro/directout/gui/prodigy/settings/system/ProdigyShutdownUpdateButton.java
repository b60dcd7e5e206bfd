/*
 * Provides a fixed-size button that asks the user to type a command and sends the matching
 * shutdown, update-mode or reboot command to the device as a controller message. setup binds the
 * disabled state to two device properties and installs the click handler. The handler shows a text
 * dialog, normalizes the input and repeats until a known word is given or the dialog is cancelled.
 * Each recognised word maps to one private method that logs and sends a single network command.
 */
package pro.alvetro.directout.gui.prodigy.settings.system;

import java.util.Optional;

import javafx.beans.binding.Bindings;
import javafx.scene.control.Alert;
import javafx.scene.control.TextInputDialog;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultButton;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.message.ControllerMessage;
import pro.alvetro.domain.data.message.NetworkMessage;

public class ProdigyShutdownUpdateButton extends DefaultButton {
    private static final String SHUTDOWN_REQUEST = "shutdown";
    private static final String UPDATE_REQUEST = "update";
    private static final String REBOOT_REQUEST = "reboot";
    /**
     * The three words named in this dialog text must stay in step with the request constants
     * above, since input is compared to them after normalization.
     */
    private static final String DIALOG_CONTENT = "Insert 'shutdown' to turn this machine off\n" +
                                                 "or 'update' to reboot in update mode\n" +
                                                 "or 'reboot' to reboot the device";
    private static final String THE_LABEL = "Shutdown / Update";
    private static final String EXTENDED_LABEL = "Shutdown / Update / Reboot";
    private final VirtualDeviceFX virtualDeviceFX;

    /**
     * Key of the device property whose value, together with shutdownFromRemote, decides whether
     * the button is enabled.
     */
    public static final String SETTINGS_MODE = "settingsMode";

    public ProdigyShutdownUpdateButton(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, THE_LABEL);
        // Min and max are tied to the preferred size, so layout keeps the button at 150 by 30.
        setPrefSize(150, 30);
        setMinSize(USE_PREF_SIZE, USE_PREF_SIZE);
        setMaxSize(USE_PREF_SIZE, USE_PREF_SIZE);
        this.virtualDeviceFX = virtualDeviceFX;
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        PropertyFX shutdownFromRemote = virtualDeviceFX.getStatusProperty("shutdownFromRemote");
        PropertyFX settingsMode = virtualDeviceFX.getProperty(SETTINGS_MODE);

        // The button is disabled while shutdownFromRemote is false or while settingsMode equals
        // the SHOW code; the binding follows both values as they change.
        disableProperty().bind(Bindings.equal(shutdownFromRemote.valueProperty(), false)
                              .or(Bindings.equal(settingsMode.valueProperty(), ASMData.SettingsMode.SHOW.getCode())));

        setOnAction(event -> {
            boolean validAction = false;

            // Asks again after an unknown word, so the loop ends only on a valid command or when
            // the dialog is cancelled, which returns from the handler without sending anything.
            do {
                String action = selectActionDialog();
                if (action == null) {
                    return;
                }

                switch (action) {
                    case SHUTDOWN_REQUEST:
                        shutdownRequest();
                        validAction = true;
                        break;
                    case UPDATE_REQUEST:
                        updateModeRequest();
                        validAction = true;
                        break;
                    case REBOOT_REQUEST:
                        rebootRequest();
                        validAction = true;
                        break;
                    default:
                        GUICommandInvoker.showAlert("Warning", "Invalid action.", "Insert either '" + SHUTDOWN_REQUEST + "' or '" + UPDATE_REQUEST + "' or '" + REBOOT_REQUEST + "'.", () -> {
                        }, Alert.AlertType.WARNING);
                        break;
                }
            } while (!validAction);
        });
    }

    private String selectActionDialog() {
        TextInputDialog textInputDialog = GUIHelper.createTextInputDialog(getScene().getWindow(), EXTENDED_LABEL, "");
        textInputDialog.setContentText(DIALOG_CONTENT);
        Optional<String> s = textInputDialog.showAndWait();
        // The result is empty when the dialog is closed or cancelled; null tells the caller to
        // stop.
        if (s.isEmpty()) {
            return null;
        }
        String action = s.get();
        // Strips every character but letters and digits, then lower-cases, so input such as "
        // Shut-Down! " becomes "shutdown" and matches.
        action = action.replaceAll("[^a-zA-Z0-9]", "");
        action = action.toLowerCase();
        return action;
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        // No need to link here
    }

    public void updateStatus() {
        // Nothing here so far
    }

    private void shutdownRequest() {
        LogManager.getLogger().info("Shutdown request");
        ControllerMessage.createFor(virtualDeviceFX).withPayload(NetworkMessage.NETWORK_CMD, "shutdown").send();
    }

    private void updateModeRequest() {
        LogManager.getLogger().info("UpdateMode request");
        ControllerMessage.createFor(virtualDeviceFX).withPayload(NetworkMessage.NETWORK_CMD, "reboot_into_update_mode").send();
    }

    private void rebootRequest() {
        LogManager.getLogger().info("RebootMode request");
        ControllerMessage.createFor(virtualDeviceFX).withPayload(NetworkMessage.NETWORK_CMD, "reboot").send();
    }
}
