/*
 * A JavaFX button asks for confirmation and then publishes a controller message telling the device
 * to reset, either its settings only or its settings together with its snapshots. setup sizes the
 * button, installs the click handler and creates the configuration tooltip. linkToProperties
 * stores the settingsMode property and binds the button's disabled state. updateStatus reads
 * settingsMode to show or hide the tooltip, so it needs linkToProperties and setup to have run
 * first, or it dereferences null fields.
 */
package pro.alvetro.directout.gui.ace.controls.btn.settings.system;

import java.util.Objects;
import java.util.Optional;

import javafx.beans.binding.Bindings;
import javafx.geometry.NodeOrientation;
import javafx.geometry.Pos;
import javafx.scene.Node;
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
 * A custom button for handling device and settings reset actions.
 */
public class AceResetDeviceButton extends DefaultButton {

    /**
     * PropertyFX instance representing the settings mode property.
     */
    private PropertyFX settingsMode;

    /**
     * A tooltip for configuration hints.
     */
    private Tooltip configTooltip;

    /**
     * Constructor for the AceResetDeviceButton class. Initializes the button with the given virtual device.
     *
     * @param virtualDeviceFX the virtual device facade
     */
    public AceResetDeviceButton(VirtualDeviceFX virtualDeviceFX) {
        // Passes an empty parameter array, so no control parameters are given to the base button.
        super(virtualDeviceFX, "Reset Device", new DefaultControlParameter[0]);
    }

    /**
     * Configures the button action and tooltip.
     *
     * @param virtualDeviceFX the virtual device facade
     */
    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        GUIHelper.setPrefSize(this, 132.5, 30.0);
        this.setOnAction((event) -> {
            CheckBox checkBox = new CheckBox("Reset Snapshots");
            // Right-to-left orientation places the box on the right of its text.
            checkBox.setNodeOrientation(NodeOrientation.RIGHT_TO_LEFT);
            StackPane stackPane = new StackPane(checkBox);
            stackPane.setAlignment(Pos.CENTER_RIGHT);
            VBox vBox = new VBox(20.0, new Node[]{new Label("Factory defaults will be recalled, proceed?"), stackPane});
            Alert alert = GUICommandInvoker.buildAlert("Reset Device", "Reset Device Confirmation", vBox, Alert.AlertType.CONFIRMATION, new ButtonType[]{ButtonType.OK, ButtonType.NO});
            // The call blocks until the alert closes; an empty result sends nothing.
            Optional<ButtonType> result = alert.showAndWait();
            if (result.isPresent()) {
                // Any answer other than OK, here NO, only hides the alert and sends nothing.
                if (((ButtonType) result.get()).equals(ButtonType.OK)) {
                    Long deviceIdentifier = virtualDeviceFX.getDeviceIdentifier();
                    // The Long is unboxed for this comparison, so the getter must return a value;
                    // a value of -1 ends the handler before any message is built.
                    if (deviceIdentifier == -1L) {
                        LogManager.getLogger().info("Device ID is -1L. No action..");
                        return;
                    }

                    boolean resetSnapshots = checkBox.isSelected();
                    // A ticked box sends "reset_device", which also resets snapshots; an unticked
                    // box sends "reset_settings".
                    String command = resetSnapshots ? "reset_device" : "reset_settings";
                    // The payload carries this identifier, not the device identifier checked
                    // above.
                    long identifier = virtualDeviceFX.getIdentifier();

                    NetworkMessage alveTroMessage = new NetworkMessage();
                    alveTroMessage.setType(NetworkMessage.Type.CONTROLLER_MESSAGE);
                    alveTroMessage.addPayload(NetworkMessage.NETWORK_CMD, command);
                    alveTroMessage.addPayload(NetworkMessage.NETWORK_VDEV_ID, identifier);

                    // Publishing to the shared message topic hands the message to that topic's
                    // subscribers; the button does not wait for a reply.
                    ObservableTopic<NetworkMessage> messageTopic = StegoCastRepository.getInstance().getMessageTopic();
                    messageTopic.publish(alveTroMessage);
                } else {
                    alert.hide();
                }
            }
        });
        // The tooltip is only created here; updateStatus installs or removes it.
        this.configTooltip = ProdigyTooltipHelper.createConfigTooltip();
    }

    /**
     * Links PropertyFXs with the virtual device facade.
     * @param virtualDeviceFX The virtual device facade
     */
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        this.settingsMode = virtualDeviceFX.getProperty("settingsMode");
        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        // Disabled only when both hold: settingsMode equals the SHOW code and the operational mode
        // is PRODIGY; SHOW in any other mode leaves the button enabled.
        this.disableProperty().bind(Bindings.equal(this.settingsMode.valueProperty(), (Object) ASMData.SettingsMode.SHOW.getCode()).and(Bindings.equal(theFacade.operationalModeProperty(), AceData.Mode.PRODIGY)));
    }

    /**
     * Updates the button status based on the current settings mode.
     */
    public void updateStatus() {
        Integer code = (Integer) this.settingsMode.getValue(Integer.class);
        ASMData.SettingsMode fromCode = ASMData.SettingsMode.getFromCode(code);
        // Objects.equals also copes with a null mode from getFromCode, which takes the uninstall
        // branch.
        boolean isShow = Objects.equals(fromCode, ASMData.SettingsMode.SHOW);
        if (isShow) {
            Tooltip.install(this, this.configTooltip);
        } else {
            Tooltip.uninstall(this, this.configTooltip);
        }
    }
}
