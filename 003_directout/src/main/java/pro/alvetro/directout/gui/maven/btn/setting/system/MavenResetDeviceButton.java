/*
 * Shows a confirmation dialog when clicked and, on OK, publishes a controller message on the
 * shared message topic asking the device to recall factory defaults. A check box in the dialog
 * picks between two commands: one that also resets snapshots, and one for settings only.
 * linkToProperties binds the disabled state to the settingsMode property. updateStatus reads the
 * same property to show a configuration tooltip in Show mode. Both setup and linkToProperties must
 * run before updateStatus, because they assign the tooltip and the property it reads.
 */
package pro.alvetro.directout.gui.maven.btn.setting.system;

import java.util.Objects;
import java.util.Optional;

import javafx.beans.binding.Bindings;
import javafx.geometry.NodeOrientation;
import javafx.geometry.Pos;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultButton;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.gui.prodigy.ProdigyTooltipHelper;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.message.NetworkMessage;
import pro.alvetro.domain.stegocast.ObservableTopic;
import pro.alvetro.domain.stegocast.StegoCastRepository;

/**
 * Maven's button that recalls the factory defaults of the device
 * after a confirmation, optionally resetting the snapshots too
 *
 */
public class MavenResetDeviceButton extends DefaultButton {

	/**
	 * Assigned in linkToProperties and read by updateStatus, so it is null until linkToProperties
	 * has run.
	 */
	private PropertyFX settingsMode;
	private Tooltip configTooltip;

	/**
	 * Constructor
	 * @param virtualDeviceFX - the Virtual Device
	 */
	public MavenResetDeviceButton(VirtualDeviceFX virtualDeviceFX) {
		super(virtualDeviceFX, "Reset Device");
	}

	@Override
	public void setup(VirtualDeviceFX virtualDeviceFX) {
		GUIHelper.setPrefSize(this, 132.5, 30);
		setOnAction((event) -> {

			CheckBox checkBox = new CheckBox("Reset Snapshots");
			// Right-to-left orientation puts the box after its text, and the right-aligned stack
			// pane pushes it to the right edge of the dialog.
			checkBox.setNodeOrientation(NodeOrientation.RIGHT_TO_LEFT);

			StackPane stackPane = new StackPane(checkBox);
			stackPane.setAlignment(Pos.CENTER_RIGHT);

			VBox vBox = new VBox(20, new Label("Factory defaults will be recalled, proceed?"), stackPane);

			Alert alert = GUICommandInvoker.buildAlert("Reset Device", "Reset Device Confirmation", vBox, Alert.AlertType.CONFIRMATION,
					ButtonType.OK, ButtonType.NO);
			Optional<ButtonType> result = alert.showAndWait();

			// Closing the dialog without pressing a button gives an empty result, so nothing
			// happens.
			if (result.isPresent()) {
				if (result.get().equals(ButtonType.OK)) {
					Long deviceIdentifier = virtualDeviceFX.getDeviceIdentifier();
					// A device identifier of -1 stops the action here: only a log line is written
					// and no message is sent.
					if (deviceIdentifier == -1L) {
						LogManager.getLogger().info("Device ID is -1L. No action..");
						return;
					}
					boolean resetSnapshots = checkBox.isSelected();
					// A ticked box sends reset_device, an unticked one sends reset_settings.
					String command = resetSnapshots ? "reset_device" : "reset_settings";
					long identifier = virtualDeviceFX.getIdentifier();

					NetworkMessage alveTroMessage = new NetworkMessage();
					alveTroMessage.setType(NetworkMessage.Type.CONTROLLER_MESSAGE);
					alveTroMessage.addPayload(NetworkMessage.NETWORK_CMD, command);
					// The message addresses the virtual device by getIdentifier, not by the device
					// identifier checked above.
					alveTroMessage.addPayload(NetworkMessage.NETWORK_VDEV_ID, identifier);
					ObservableTopic<NetworkMessage> messageTopic = StegoCastRepository.getInstance().getMessageTopic();
					messageTopic.publish(alveTroMessage);		
				} else {
					alert.hide();
				}
			}
		});
		configTooltip = ProdigyTooltipHelper.createConfigTooltip();
	}
	
	public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
		settingsMode = virtualDeviceFX.getProperty("settingsMode");
		// the button is disabled in Show mode
		this.disableProperty().bind(Bindings.equal(settingsMode.valueProperty(),ASMData.SettingsMode.SHOW.getCode()));	
	}

	public void updateStatus() {
		// The raw integer code is mapped back to the enum so it can be compared with SHOW.
		Integer code = settingsMode.getValue(Integer.class);
		ASMData.SettingsMode fromCode = ASMData.SettingsMode.getFromCode(code);
		boolean isShow = Objects.equals(fromCode, ASMData.SettingsMode.SHOW);
		// The tooltip appears in Show mode, when the binding in linkToProperties also disables the
		// button, and is removed in any other mode.
		if (isShow) {
			Tooltip.install(this, configTooltip);
		} else {
			Tooltip.uninstall(this, configTooltip);
		}
	}

}
