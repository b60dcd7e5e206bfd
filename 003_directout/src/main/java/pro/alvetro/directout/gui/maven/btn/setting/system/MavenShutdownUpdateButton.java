/*
 * Asks the user, in a text input dialog, to type a word choosing shutdown, a reboot into update
 * mode or a plain reboot, then sends the matching command to the device as a controller message.
 * The click handler keeps reopening the dialog, with a warning after each unrecognized word, until
 * a known word is entered or the dialog is dismissed. The disabled state is bound once in setup,
 * so linkToProperties and updateStatus do nothing here. The device is stored in a field so that
 * the request methods can address it outside setup.
 */
package pro.alvetro.directout.gui.maven.btn.setting.system;

import java.util.Optional;

import javafx.beans.binding.Bindings;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;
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

/**
 * Maven's button that asks the user for a shutdown, update mode
 * or reboot request and sends it to the device
 *
 */
public class MavenShutdownUpdateButton extends DefaultButton {

	private static final String SHUTDOWN_REQUEST = "shutdown";

	private static final String UPDATE_REQUEST = "update";
	
	private static final String REBOOT_REQUEST = "reboot";

	/**
	 * The three quoted words must match the switch cases after selectActionDialog has normalized
	 * the input.
	 */
	private static final String DIALOG_CONTENT = "Insert '" + SHUTDOWN_REQUEST + "' to turn this machine off\nor '"
			+ UPDATE_REQUEST + "' to reboot in update mode\nor '" + REBOOT_REQUEST + "' to reboot the device";
	
	private static final String THE_LABEL = "Shutdown / Update";
	
	private static final String EXTENDED_LABEL = "Shutdown / Update / Reboot";
	
	public static final String SETTINGS_MODE = "settingsMode";
	  
	private final VirtualDeviceFX virtualDeviceFX;

	/**
	 * Constructor
	 * @param virtualDeviceFX - the Virtual Device
	 */
	public MavenShutdownUpdateButton(VirtualDeviceFX virtualDeviceFX) {
		super(virtualDeviceFX, THE_LABEL);
		this.virtualDeviceFX = virtualDeviceFX;
	}


	@Override
	public void setup(VirtualDeviceFX virtualDeviceFX) {

		GUIHelper.setPrefSize(this, 150, 30);

		// lock Shutdown / Update button
		PropertyFX shutdownFromRemote = virtualDeviceFX.getStatusProperty("shutdownFromRemote");
		PropertyFX settingsMode = virtualDeviceFX.getProperty("settingsMode");
		
		// The button is disabled while shutdownFromRemote is false or while settingsMode equals
		// the Show code; either condition alone is enough.
		disableProperty().bind(Bindings.or(Bindings.equal(shutdownFromRemote.valueProperty(), false),Bindings.equal(settingsMode.valueProperty(), ASMData.SettingsMode.SHOW.getCode())));

		// request action by open dialog
		setOnAction((event) -> {
			boolean validAction = false;
			// The loop repeats only after an unrecognized word. Each recognized word sets
			// validAction, and a cancelled dialog returns from the handler.
			do {
				String action = selectActionDialog();

				// A null from selectActionDialog means the dialog was dismissed, so the handler
				// exits without sending anything.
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
					GUICommandInvoker.showAlert("Warning", "Invalid action.", "Insert either '" + SHUTDOWN_REQUEST + "' or '"
							+ UPDATE_REQUEST + "'.", () -> {
							}, Alert.AlertType.WARNING, new ButtonType[] {});
					break;
				}
			} while (!validAction);
		});
	}

	
	
	
	// open a dialog with textfield and request the user to insert required action
	private String selectActionDialog() {

		// The dialog is owned by the button's window, so the button must already be in a scene,
		// which holds once it can be clicked.
		TextInputDialog textInputDialog = GUIHelper.createTextInputDialog(getScene().getWindow(), EXTENDED_LABEL, "");
		textInputDialog.setContentText(DIALOG_CONTENT);

		Optional<String> s = textInputDialog.showAndWait();
		if (s.isEmpty()) {
			return null;
		}

		String action = s.get();
		// Every character that is not a letter or digit is stripped, then the text is lowercased;
		// for example " Re-Boot! " becomes "reboot". Input made only of symbols becomes an empty
		// string, which falls to the warning branch.
		action = action.replaceAll("[^a-zA-Z0-9]", "");
		action = action.toLowerCase();
		
		return action;
	}


	
	
	
	public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
	}

	
	
	
	public void updateStatus() {
	}
	
	
	
	
	private void shutdownRequest() {
		LogManager.getLogger().info("Shutdown request");
		
		ControllerMessage.createFor(virtualDeviceFX)
		.withPayload(NetworkMessage.NETWORK_CMD, "shutdown").send();
	}
	
	
	
	
	/**
	 * The typed word "update" is sent as the command reboot_into_update_mode, while the shutdown
	 * and reboot commands match the words the user types.
	 */
	private void updateModeRequest() {
		LogManager.getLogger().info("UpdateMode request");
		
		ControllerMessage.createFor(virtualDeviceFX)
		.withPayload(NetworkMessage.NETWORK_CMD, "reboot_into_update_mode").send();
	}
	
	
	
	
	private void rebootRequest() {
		LogManager.getLogger().info("RebootMode request");
		
		ControllerMessage.createFor(virtualDeviceFX)
		.withPayload(NetworkMessage.NETWORK_CMD, "reboot").send();
	}
}
