/*
 * Sends a labels reset request for the virtual device as soon as the button is clicked, with no
 * confirmation, by publishing a controller message on the shared message topic. Its disabled state
 * is bound to the settingsMode property being in Show mode. updateStatus installs the
 * configuration tooltip in that mode and removes it otherwise. setup and linkToProperties must run
 * before updateStatus, which uses the tooltip and the property they assign.
 */
package pro.alvetro.directout.gui.maven.btn.setting.system;

import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.scene.control.Tooltip;

import org.apache.logging.log4j.LogManager;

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
 * Maven's button that sends a labels reset request to the device
 *
 */
public class MavenResetLabelsButton extends DefaultButton {

	private PropertyFX settingsMode;
	private Tooltip configTooltip;

	/**
	 * Constructor
	 * @param virtualDeviceFX - the Virtual Device
	 */
	public MavenResetLabelsButton(VirtualDeviceFX virtualDeviceFX) {
		super(virtualDeviceFX, "Reset Labels");
	}

	@Override
	public void setup(VirtualDeviceFX virtualDeviceFX) {
		GUIHelper.setPrefSize(this, 132.5, 30);
		setOnAction((event) -> {
			Long deviceIdentifier = virtualDeviceFX.getDeviceIdentifier();
			// With a device identifier of -1 the click only logs and sends nothing.
			if (deviceIdentifier == -1L) {
				LogManager.getLogger().info("Device ID is -1L. No action..");
				return;
			}
			long identifier = virtualDeviceFX.getIdentifier();

			NetworkMessage alveTroMessage = new NetworkMessage();
			alveTroMessage.setType(NetworkMessage.Type.CONTROLLER_MESSAGE);
			alveTroMessage.addPayload(NetworkMessage.NETWORK_CMD, "reset_labels");
			// The target is the virtual device's own identifier, not the device identifier checked
			// above.
			alveTroMessage.addPayload(NetworkMessage.NETWORK_VDEV_ID, identifier);
			ObservableTopic<NetworkMessage> messageTopic = StegoCastRepository.getInstance().getMessageTopic();
			messageTopic.publish(alveTroMessage);
		});
		configTooltip = ProdigyTooltipHelper.createConfigTooltip();
	}
	
	public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
		settingsMode = virtualDeviceFX.getProperty("settingsMode");
		// the button is disabled in Show mode
		this.disableProperty().bind(Bindings.equal(settingsMode.valueProperty(),ASMData.SettingsMode.SHOW.getCode()));	
	}

	public void updateStatus() {
		// The integer code is turned back into the enum, so a code with no matching mode leaves
		// the tooltip uninstalled.
		Integer code = settingsMode.getValue(Integer.class);
		ASMData.SettingsMode fromCode = ASMData.SettingsMode.getFromCode(code);
		boolean isShow = Objects.equals(fromCode, ASMData.SettingsMode.SHOW);
		if (isShow) {
			Tooltip.install(this, configTooltip);
		} else {
			Tooltip.uninstall(this, configTooltip);
		}
	}

}
