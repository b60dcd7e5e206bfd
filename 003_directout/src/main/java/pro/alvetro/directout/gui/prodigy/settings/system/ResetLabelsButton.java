/*
 * Provides a fixed-size button that publishes a reset_labels command for the virtual device on the
 * shared message topic as soon as it is clicked, with no confirmation. linkToProperties disables
 * it while settingsMode equals the SHOW code. updateStatus relies on setup and linkToProperties
 * having run, and installs the configuration tooltip only in that mode.
 */
package pro.alvetro.directout.gui.prodigy.settings.system;

import javafx.beans.binding.Bindings;
import javafx.scene.control.Tooltip;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultButton;
import pro.alvetro.directout.controller.json.ASMData;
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
            // -1 marks a device without a real ID; the click then only logs.
            if (deviceIdentifier == -1L) {
                LogManager.getLogger().info("Device ID is -1L. No action..");
                return;
            }

            long identifier = virtualDeviceFX.getIdentifier();
            NetworkMessage alveTroMessage = new NetworkMessage();
            alveTroMessage.setType(NetworkMessage.Type.CONTROLLER_MESSAGE);
            alveTroMessage.addPayload(NetworkMessage.NETWORK_CMD, "reset_labels");
            // The payload carries getIdentifier, not the device ID checked above, so the receiver
            // gets the virtual device's own identifier.
            alveTroMessage.addPayload(NetworkMessage.NETWORK_VDEV_ID, identifier);

            // Publishing goes through the singleton repository's topic rather than a direct send.
            ObservableTopic<NetworkMessage> messageTopic = StegoCastRepository.getInstance().getMessageTopic();
            messageTopic.publish(alveTroMessage);
        });
        configTooltip = ProdigyTooltipHelper.createConfigTooltip();
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        settingsMode = virtualDeviceFX.getProperty("settingsMode");
        disableProperty().bind(Bindings.equal(settingsMode.valueProperty(), ASMData.SettingsMode.SHOW.getCode()));
    }

    public void updateStatus() {
        boolean isShow = settingsMode.getValue().equals(ASMData.SettingsMode.SHOW.getCode());
        if (isShow) {
            Tooltip.install(this, configTooltip);
        }
        else {
            Tooltip.uninstall(this, configTooltip);
        }
    }
}
