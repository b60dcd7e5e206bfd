package pro.alvetro.directout.gui.ace.controls.btn.settings.system;

import java.util.Optional;

import javafx.beans.binding.Bindings;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;
import javafx.scene.control.TextInputDialog;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultButton;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.message.ControllerMessage;
import pro.alvetro.domain.data.message.NetworkMessage;

/**
 * A specialised button for initiating shutdown or reboot commands.
 *
 * The {@code AceShutdownUpdateButton} extends {@code DefaultButton} and provides
 * functionality to send shutdown or reboot requests to a virtual device.
 */
public class AceShutdownUpdateButton extends DefaultButton {

    /**
     * Constant representing the shutdown request command.
     */
    private static final String SHUTDOWN_REQUEST = "shutdown";

    /**
     * Constant representing the RebootMode request command.
     */
    private static final String REBOOT_REQUEST = "reboot";

    /**
     * Content displayed in the dialog prompting for shutdown or reboot action.
     */
    private static final String DIALOG_CONTENT = "Insert 'shutdown' to turn this machine off\nor 'reboot' to reboot the device";

    /**
     * Label text for the shutdown/reboot button.
     */
    private static final String THE_LABEL = "Shutdown / Reboot";

    /**
     * Extended label text for the shutdown/reboot button.
     */
    private static final String EXTENDED_LABEL = THE_LABEL;

    /**
     * Constant String name for the settingsMode property for further invocation
     */
    public static final String SETTINGS_MODE = "settingsMode";

    /**
     * VirtualDeviceFX instance representing virtual device.
     */
    private final VirtualDeviceFX virtualDeviceFX;

    /**
     * Constructor for the AceShutdownUpdateButton class. Initializes the button with the given virtual device.
     *
     * @param virtualDeviceFX the virtual device facade
     */
    public AceShutdownUpdateButton(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, THE_LABEL, new DefaultControlParameter[0]);
        // The device is kept because the request methods run later from the action handler and
        // have no parameter for it.
        this.virtualDeviceFX = virtualDeviceFX;
    }

    /**
     * Configures the button for shutdown or reboot actions.
     *
     * This method prepares the button to handle either a shutdown or reboot
     * request based on the provided virtual device's properties.
     *
     * @param virtualDeviceFX representing the virtual device to be controlled
     */
    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        GUIHelper.setPrefSize(this, 150.0, 30.0);
        // shutdownFromRemote is read as a status property, while settingsMode is read as a regular
        // property.
        PropertyFX shutdownFromRemote = virtualDeviceFX.getStatusProperty("shutdownFromRemote");
        PropertyFX settingsMode = virtualDeviceFX.getProperty("settingsMode");
        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        // The button is disabled when remote shutdown is reported as false, or when SHOW and
        // PRODIGY hold together. A null remote flag does not equal false, so it leaves the button
        // enabled.
        this.disableProperty().bind(Bindings.or(Bindings.equal(shutdownFromRemote.valueProperty(), false), Bindings.equal(settingsMode.valueProperty(), (Object) ASMData.SettingsMode.SHOW.getCode()).and(Bindings.equal(theFacade.operationalModeProperty(), AceData.Mode.PRODIGY))));
        this.setOnAction((event) -> {
            boolean validAction = false;
            // The user is prompted repeatedly until a recognised word is entered. Cancelling any
            // prompt returns without sending anything.
            do {
                String action = selectActionDialog();
                if (action == null) {
                    return;
                }
                switch (action) {
                    case SHUTDOWN_REQUEST: {
                        shutdownRequest();
                        validAction = true;
                        break;
                    }
                    case REBOOT_REQUEST: {
                        rebootRequest();
                        validAction = true;
                        break;
                    }
                    default:
                        // After the warning is dismissed, the loop prompts again.
                        GUICommandInvoker.showAlert("Warning", "Invalid action.", "Insert either 'shutdown' or 'reboot'.", () -> {
                        }, Alert.AlertType.WARNING, new ButtonType[0]);
                }
            } while (!validAction);
        });
    }

    /**
     * Displays a dialog prompting the user to select a shutdown or reboot action.
     *
     * @return the selected action as a {@code String}
     */
    private String selectActionDialog() {
        // The dialog is owned by this button's window, so the button must already be attached to a
        // scene when clicked.
        TextInputDialog textInputDialog = GUIHelper.createTextInputDialog(this.getScene().getWindow(), THE_LABEL, "");
        textInputDialog.setContentText(DIALOG_CONTENT);

        Optional<String> s = textInputDialog.showAndWait();
        // Empty only when the dialog is cancelled or closed. Confirming with blank input yields
        // "", which falls through to the invalid-action warning.
        if (s.isEmpty()) {
            return null;
        }
        String action = s.get();
        // Every character that is not an ASCII letter or digit is removed before lowercasing, so "
        // Shut-Down " becomes "shutdown" and matches.
        action = action.replaceAll("[^a-zA-Z0-9]", "");
        action = action.toLowerCase();
        return action;
    }

    /**
     * Links specific properties from the virtual device facade to this control.
     * This method is not implemented in this context.
     *
     * @param virtualDeviceFX the virtual device facade associated with this control
     */
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
    }

    /**
     * Updates the status of this button.
     * This method does not contain logic for updating status in this implementation.
     */
    public void updateStatus() {
    }

    /**
     * Sends a shutdown request to the virtual device.
     *
     * This method creates and sends a shutdown command via the device control messaging system.
     */
    private void shutdownRequest() {
        LogManager.getLogger().info("Shutdown request");
        ControllerMessage.createFor(virtualDeviceFX)
                .withPayload(NetworkMessage.NETWORK_CMD, SHUTDOWN_REQUEST)
                .send();
    }

    /**
     * Sends a RebootMode request to the virtual device.
     *
     * This method creates and sends a RebootMode command via the device control messaging system.
     */
    private void rebootRequest() {
        LogManager.getLogger().info("RebootMode request");
        ControllerMessage.createFor(virtualDeviceFX)
                .withPayload(NetworkMessage.NETWORK_CMD, REBOOT_REQUEST)
                .send();
    }
}
