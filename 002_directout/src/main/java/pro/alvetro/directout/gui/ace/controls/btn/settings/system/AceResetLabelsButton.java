package pro.alvetro.directout.gui.ace.controls.btn.settings.system;

import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.scene.control.Tooltip;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultButton;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.gui.prodigy.ProdigyTooltipHelper;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.message.NetworkMessage;
import pro.alvetro.domain.stegocast.ObservableTopic;
import pro.alvetro.domain.stegocast.StegoCastRepository;

/**
 * Button for resetting labels in the application.
 */
public class AceResetLabelsButton extends DefaultButton {

    /**
     * PropertyFX instance representing the settings mode property.
     */
    private PropertyFX settingsMode;
    /**
     * Tooltip instance for displaying configuration hints.
     */
    private Tooltip configTooltip;

    /**
     * Constructor for the AceResetLabelsButton class. Initializes the button with the given virtual device facade.
     *
     * @param virtualDeviceFX the virtual device facade
     */
    public AceResetLabelsButton(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, "Reset Labels", new DefaultControlParameter[0]);
    }

    /**
     * Sets up the button with the given virtual device facade.
     * This method is responsible for configuring the button's appearance,
     * behaviour, and tooltip.
     *
     * @param virtualDeviceFX the virtual device facade to be used for setting up the button
     */
    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        GUIHelper.setPrefSize(this, 132.5, 30.0);
        this.setOnAction((event) -> {
            // There is no confirmation dialog, so a click sends the reset immediately. The boxed
            // identifier is unboxed for this comparison, and a null value throws.
            Long deviceIdentifier = virtualDeviceFX.getDeviceIdentifier();
            if (deviceIdentifier == -1L) {
                LogManager.getLogger().info("Device ID is -1L. No action..");
                return;
            }

            long identifier = virtualDeviceFX.getIdentifier();

            NetworkMessage alveTroMessage = new NetworkMessage();
            alveTroMessage.setType(NetworkMessage.Type.CONTROLLER_MESSAGE);
            alveTroMessage.addPayload(NetworkMessage.NETWORK_CMD, "reset_labels");
            // The payload carries getIdentifier(), not the device identifier checked above.
            alveTroMessage.addPayload(NetworkMessage.NETWORK_VDEV_ID, identifier);

            ObservableTopic<NetworkMessage> messageTopic = StegoCastRepository.getInstance().getMessageTopic();
            messageTopic.publish(alveTroMessage);
        });
        this.configTooltip = ProdigyTooltipHelper.createConfigTooltip();
    }

    /**
     * Links PropertyFXs with the virtual device facade.
     * @param virtualDeviceFX The virtual device facade
     */
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        this.settingsMode = virtualDeviceFX.getProperty("settingsMode");
        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        // The button is disabled only when settings mode is SHOW and the facade is in PRODIGY mode
        // together.
        this.disableProperty().bind(Bindings.equal(this.settingsMode.valueProperty(), (Object) ASMData.SettingsMode.SHOW.getCode()).and(Bindings.equal(theFacade.operationalModeProperty(), AceData.Mode.PRODIGY)));
    }


    /**
     * Updates the configuration tooltip based on the current settings mode.
     *
     * This method retrieves the current settings mode code and converts it to a
     * SettingsMode enumeration value. If the settings mode is {@link ASMData.SettingsMode#SHOW}, the
     * tooltip with configuration hints is installed. Otherwise, the tooltip is uninstalled.
     */
    public void updateStatus() {
        // Requires linkToProperties to have run first, because settingsMode is null until then.
        Integer code = (Integer) this.settingsMode.getValue(Integer.class);
        ASMData.SettingsMode fromCode = ASMData.SettingsMode.getFromCode(code);
        // Any code other than SHOW, including one with no matching mode, uninstalls the tooltip.
        boolean isShow = Objects.equals(fromCode, ASMData.SettingsMode.SHOW);
        if (isShow) {
            Tooltip.install(this, this.configTooltip);
        } else {
            Tooltip.uninstall(this, this.configTooltip);
        }
    }
}
