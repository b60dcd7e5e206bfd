/*
 * Builds the front-panel settings tab of a device from an FXML layout, then swaps in device-bound
 * controls for lock state, PIN state, auto-lock and lock timeout. Display controls for brightness,
 * always-on and screen-saver timeout are added only when the reported core version is not an old
 * one; otherwise a notice panel takes their place. The lock/unlock and reset-PIN buttons turn user
 * actions into controller messages that are published on a shared message topic for the current
 * virtual device.
 */
package pro.alvetro.directout.gui.prodigy.settings;

import java.io.IOException;
import java.util.Optional;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogPane;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.control.TextInputDialog;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.device.DeviceHome;
import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.gui.prodigy.settings.display.DisplayAlwaysOnLed;
import pro.alvetro.directout.gui.prodigy.settings.display.DisplayBrightnessSpinner;
import pro.alvetro.directout.gui.prodigy.settings.display.DisplayScreenTimeoutHourSpinner;
import pro.alvetro.directout.gui.prodigy.settings.display.DisplayScreenTimeoutLabel;
import pro.alvetro.directout.gui.prodigy.settings.display.DisplayScreenTimeoutMinuteSpinner;
import pro.alvetro.directout.gui.prodigy.settings.display.DisplayTimeoutUnitCmb;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.message.NetworkMessage;
import pro.alvetro.domain.stegocast.ObservableTopic;
import pro.alvetro.domain.stegocast.StegoCastRepository;
import pro.alvetro.domain.utils.ColorManager;

public class ProdigyFrontPanelSettingsPane extends TabStackPane {
	private static final String CORED_ERROR = "Display Settings require a newer system build.\nUpdates available at www.vendor.example";
	/**
	 * Device model every control and command reads from; it must be set before the FXML is loaded
	 * because initialize uses it.
	 */
	protected final VirtualDeviceFX virtualDeviceFX;

	/**
	 * Injected by the FXML loader; the fields below are filled in the same way.
	 */
	@FXML
	protected GridPane grid;

	@FXML private Button resetPinBtn;
	@FXML private Button lockUnlockBtn;
	@FXML protected Label warningLabel;
	@FXML protected Label alwaysONLabel;
	@FXML protected Label brightnessLabel;
	@FXML protected Label displayLabel;


	public ProdigyFrontPanelSettingsPane(DeviceHome home) {
		// Load application's view (FXML)
		super();
		// Assigned ahead of load() because load() runs initialize, which builds controls from this
		// device.
		this.virtualDeviceFX = home.getVirtualDeviceFX();

		final FXMLLoader fxmlLoader = new FXMLLoader(ProdigyFrontPanelSettingsPane.class.getClassLoader().getResource("layouts/prodigy/SettingsFrontPanel.fxml"));

		// Using this pane as both controller and root injects the @FXML fields and then calls
		// initialize during load(); an IOException is rethrown unchecked.
		fxmlLoader.setController(this);
		fxmlLoader.setRoot(this);
		try {
			fxmlLoader.load();
		} catch (IOException exception) {
			throw new RuntimeException(exception);
		}
	}

	@FXML
	private void initialize() {
		//		Replacing LED status components in the pane.
		GridPaneUtilities.replaceNode(grid, new FrontPanelLockStatusLed(virtualDeviceFX), 1, 1);
		GridPaneUtilities.replaceNode(grid, new FrontPanelPinSetStatusLed(virtualDeviceFX), 1, 2);
		GridPaneUtilities.replaceNode(grid, new FrontPanelAutoLockOnOffLed(virtualDeviceFX), 1, 7);
		GridPaneUtilities.replaceNode(grid, new FrontPanelLockTimeoutCmb(virtualDeviceFX), 1, 8);

		//		Remove the display part if core is old
		setDisplayPane();

		// Both bindings follow the device status, so the button below relabels and rewires itself
		// whenever the lock or PIN state changes.
		BooleanBinding frontPanelLocked = virtualDeviceFX.getStatusProperty("frontPanelLock").valueProperty().isEqualTo(Boolean.valueOf(true));
		BooleanBinding frontPanelPinSet = virtualDeviceFX.getStatusProperty("frontPanelPinSet").valueProperty().isEqualTo(Boolean.valueOf(true));

		lockUnlockBtn.textProperty().bind(Bindings.when(frontPanelLocked).then("UNLOCK").otherwise("LOCK"));
		// When locked, a click unlocks. When unlocked with no PIN set, the user must enter one
		// first, and cancelling the dialog aborts the lock. When a PIN is already set, newPin
		// stays null and is passed along as such.
		lockUnlockBtn.onActionProperty().bind(Bindings.when(frontPanelLocked).then((EventHandler<ActionEvent>) event -> unlockFrontPanel()).otherwise((EventHandler<ActionEvent>) event -> {
			String newPin = null;
			if (!frontPanelPinSet.get()) {
				newPin = getNewPin();
				if (newPin == null) {
					return;
				}
			}
			lockFrontPanel(newPin);
		}));

		resetPinBtn.setOnAction(event -> resetPin());

		initSnapshots();
	}

	protected void setDisplayPane() {
		// In the newer-core branch the label and the timeout box share cell 4,3; always-on
		// selected shows the label and the warning, unselected shows the unit dropdown instead.
		if (!oldCoredVersion()) {
			GridPaneUtilities.replaceNode(grid, new DisplayBrightnessSpinner(virtualDeviceFX), 4, 1);
			final DisplayAlwaysOnLed displayAlwaysOnLed = new DisplayAlwaysOnLed(virtualDeviceFX);
			GridPaneUtilities.replaceNode(grid, displayAlwaysOnLed, 4, 2);
			warningLabel.visibleProperty().bind(displayAlwaysOnLed.selectedProperty());

			//	Dropdown list for time units of screen saver
			final DisplayTimeoutUnitCmb displayTimeoutUnitCmb = new DisplayTimeoutUnitCmb(virtualDeviceFX);
			displayTimeoutUnitCmb.visibleProperty().bind(displayAlwaysOnLed.selectedProperty().not());

			//	Label Screen Saver Time Out:
			final Label timeoutTimeLabel = new Label("Screen Saver Timeout:");
			GridPaneUtilities.replaceNode(grid, timeoutTimeLabel, 3, 3);

			//	Spinners for time inputs of screen saver
			final DisplayScreenTimeoutHourSpinner screenTimeoutHourSpinner = new DisplayScreenTimeoutHourSpinner(virtualDeviceFX);
			final DisplayScreenTimeoutMinuteSpinner screenTimeoutMinuteSpinner = new DisplayScreenTimeoutMinuteSpinner(virtualDeviceFX);

			final DisplayScreenTimeoutLabel screenTimeoutLabel = new DisplayScreenTimeoutLabel(virtualDeviceFX);
			screenTimeoutLabel.visibleProperty().bind(displayAlwaysOnLed.selectedProperty());
			grid.add(screenTimeoutLabel, 4, 3);
			final HBox timeoutBox = new HBox(5, screenTimeoutMinuteSpinner, screenTimeoutHourSpinner, displayTimeoutUnitCmb);
			timeoutBox.setAlignment(Pos.CENTER_RIGHT);
			grid.add(timeoutBox, 4, 3);
		} else {
			// Hides the display-related labels and puts a panel with CORED_ERROR where the display
			// controls would have been.
			alwaysONLabel.setVisible(false);
			warningLabel.setVisible(false);


			final StackPane stackPane = new StackPane(new Label(CORED_ERROR));
			stackPane.setBackground(ColorManager.color2Background(ColorManager.transparentDarkerGray2));
			GridPaneUtilities.replaceNode(grid, stackPane, 3, 1, 2, 8);
		}
	}

	private void resetPin() {
		// Unlocks before sending the reset, so the reset is always preceded by an unlock command.
		unlockFrontPanel();
		LogManager.getLogger().info("Reset Pin");
		sendCommand("reset_front_panel_pin");
	}

	private String getNewPin() {
		LogManager.getLogger().info("Request New Pin");
		TextInputDialog textInputDialog = GUIHelper.createTextInputDialog(getScene().getWindow(), "Insert new PIN", "Insert new PIN (4 digits)");

		DialogPane dialogPane = textInputDialog.getDialogPane();
		Button btnOk = ((Button) dialogPane.lookupButton(ButtonType.OK));
		TextField editor = textInputDialog.getEditor();

		// OK stays disabled unless the text is exactly four characters, each in '0'..'9'. For
		// example, "0123" enables it, while "123" or "12a4" keeps it disabled.
		btnOk.disableProperty().bind(Bindings.createBooleanBinding(() -> {
			String contentText = editor.getText();
			if (contentText == null) {
				return true;
			}
			int length = contentText.length();
			if (length != 4) {
				return true;
			}

			for (int i = 0; i < 4; i++) {
				char c = contentText.charAt(i);
				if ((c < '0') || (c > '9')) {
					return true;
				}
			}
			return false;
		}, editor.textProperty()));

		// Blocks until the dialog closes; a cancel gives an empty result, so the method returns
		// null.
		Optional<String> result = textInputDialog.showAndWait();

		return result.orElse(null);
	}

	private void lockFrontPanel(String newPin) {
		LogManager.getLogger().info("Lock Front Panel");
		sendCommand("lock_front_panel", newPin);
	}

	private void unlockFrontPanel() {
		LogManager.getLogger().info("Unlock Front Panel");
		sendCommand("unlock_front_panel");
	}

	/**
	 * Each extra argument is stored under its index as a string key. For example, lock_front_panel
	 * with "1234" adds key "0" = "1234", and a null PIN adds key "0" with null.
	 */
	private void sendCommand(String command, String... args) {
		Long deviceIdentifier = virtualDeviceFX.getDeviceIdentifier();
		// A device identifier of -1 means no command is sent at all, only a log line.
		if (deviceIdentifier == -1) {
			LogManager.getLogger().info("Device ID is -1L. No action..");
			return;
		}

		// The payload carries the virtual device identifier, not the device identifier checked
		// above.
		long identifier = virtualDeviceFX.getIdentifier();
		NetworkMessage alveTroMessage = new NetworkMessage();

		alveTroMessage.setType(NetworkMessage.Type.CONTROLLER_MESSAGE);
		alveTroMessage.addPayload(NetworkMessage.NETWORK_CMD, command);
		alveTroMessage.addPayload(NetworkMessage.NETWORK_VDEV_ID, identifier);
		for (int i = 0; i < args.length; i++) {
			alveTroMessage.addPayload(Integer.toString(i), args[i]);
		}

		ObservableTopic<NetworkMessage> messageTopic = StegoCastRepository.getInstance().getMessageTopic();
		messageTopic.publish(alveTroMessage);
	}

	/**
	 * Reads the coredVersion status as a string and needs a whole-string match after trimming. For
	 * example, "v2.4.9" and "v1.10.0" count as old, while "v2.5.0" and "v10.0.0" do not.
	 */
	protected boolean oldCoredVersion() {
		PropertyFX coredVersion = virtualDeviceFX.getStatusProperty("coredVersion");
		String coredVersionValue = coredVersion.getValue(String.class);
		String versionRegex = "(v0\\.\\d+\\.\\d+)|(v1\\.\\d+\\.\\d+)|(v2\\.[0-4]\\.\\d+)";
		boolean oldCored = coredVersionValue.trim().matches(versionRegex);
		return oldCored;
	}

	private void initSnapshots() {
	}

}
