/*
 * Fixed-size button that publishes a reset_labels controller message for the device as soon as it
 * is clicked, with no confirmation step. setup wires the click handler and creates the config
 * tooltip. linkToProperties disables the button while settingsMode holds the SHOW code, and
 * updateStatus installs the tooltip in that same mode. Both setup and linkToProperties must run
 * before updateStatus.
 */
package pro.alvetro.directout.gui.prodigy.settings.system;

import javafx.beans.binding.Bindings;
import javafx.scene.control.Tooltip;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultButton;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.gui.prodigy.ProdigyTooltipHelper;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.message.NetworkMessage;
import pro.alvetro.domain.stegocast.ObservableTopic;
import pro.alvetro.domain.stegocast.StegoCastRepository;

public class ResetLabelsButton extends DefaultButton {
    private PropertyFX settingsMode;
    private Tooltip configTooltip;

    public ResetLabelsButton(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, "Reset Labels");
        setPrefSize(132.5, 30);
        setMinSize(132.5, 30);
        setMaxSize(132.5, 30);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        setOnAction(event -> {
            Long deviceIdentifier = virtualDeviceFX.getDeviceIdentifier();
            // A device id of -1 stops the click with only a log entry. The message is addressed by
            // getIdentifier(), which is a different value from this id.
            if (deviceIdentifier == -1L) {
                LogManager.getLogger().info("Device ID is -1L. No action..");
                return;
            }
            long identifier = virtualDeviceFX.getIdentifier();
            NetworkMessage alveTroMessage = new NetworkMessage();
            alveTroMessage.setType(NetworkMessage.Type.CONTROLLER_MESSAGE);
            alveTroMessage.addPayload(NetworkMessage.NETWORK_CMD, "reset_labels");
            // The target virtual device travels under NETWORK_VDEV_ID; no reply is awaited.
            alveTroMessage.addPayload(NetworkMessage.NETWORK_VDEV_ID, identifier);
            ObservableTopic<NetworkMessage> messageTopic = StegoCastRepository.getInstance().getMessageTopic();
            messageTopic.publish(alveTroMessage);
        });
        configTooltip = ProdigyTooltipHelper.createConfigTooltip();
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        settingsMode = virtualDeviceFX.getProperty("settingsMode");
        // Bound rather than set, so the disabled state follows settingsMode without any call to
        // updateStatus.
        disableProperty().bind(Bindings.equal(settingsMode.valueProperty(), ProdigyData.SettingsMode.SHOW.getCode()));
    }

    public void updateStatus() {
        // settingsMode is null until linkToProperties runs, so calling this first throws.
        boolean isShow = settingsMode.getValue().equals(ProdigyData.SettingsMode.SHOW.getCode());
        if (isShow) {
            Tooltip.install(this, configTooltip);
        } else {
            Tooltip.uninstall(this, configTooltip);
        }
    }
}
