/*
 * Provides a fixed-size button that, after a confirmation dialog, publishes a reset command for
 * the virtual device on the shared message topic. setup reads the cored version once to decide
 * whether snapshots must always be reset, then installs the click handler and builds the tooltip.
 * linkToProperties binds the disabled state to settingsMode, and updateStatus, which needs both
 * earlier calls, shows the tooltip only in SHOW mode.
 */
package pro.alvetro.directout.gui.prodigy.settings.system;

import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.gui.prodigy.ProdigyTooltipHelper;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.message.NetworkMessage;
import pro.alvetro.domain.stegocast.ObservableTopic;
import pro.alvetro.domain.stegocast.StegoCastRepository;

public class ResetDeviceButton extends DefaultButton {
    private PropertyFX settingsMode;
    private Tooltip configTooltip;
    /**
     * True when the cored version read in setup is v0.x.y, v1.x.y or v2.0 to v2.3; later changes
     * to the version are not seen.
     */
    private boolean oldCoredVersion;

    public ResetDeviceButton(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, "Reset Device");
        setPrefSize(132.5, 30);
        setMinSize(132.5, 30);
        setMaxSize(132.5, 30);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        PropertyFX coredVersionProperty = virtualDeviceFX.getStatusProperty("coredVersion");
        String coredVersion = coredVersionProperty.getValue(String.class);
        // matches() needs the whole string to fit: "v2.3.10" counts as old, while "v2.4.0",
        // "v2.10.1" and "v1.2.3-beta" do not. The version value must not be null, as
        // Pattern.matcher throws on null.
        Pattern compile = Pattern.compile("(v0\\.\\d+\\.\\d+)|(v1\\.\\d+\\.\\d+)|(v2\\.[0-3]\\.\\d+)");
        Matcher matcher = compile.matcher(coredVersion);
        oldCoredVersion = matcher.matches();

        setOnAction(event -> {
            CheckBox checkBox = new CheckBox("Reset Snapshots");
            checkBox.setNodeOrientation(NodeOrientation.RIGHT_TO_LEFT);

            StackPane stackPane = new StackPane(checkBox);
            stackPane.setAlignment(Pos.CENTER_RIGHT);

            // For old versions the box is bound to stay checked and its pane is disabled, so the
            // command sent is always reset_device.
            if (oldCoredVersion) {
                checkBox.selectedProperty().bind(Bindings.createBooleanBinding(() -> true));
                stackPane.disableProperty().bind(Bindings.createBooleanBinding(() -> true));
            }

            VBox vBox = new VBox(20, new Label("Factory defaults will be recalled, proceed?"), stackPane);
            Alert alert = GUICommandInvoker.buildAlert("Reset Device", "Reset Device Confirmation", vBox, Alert.AlertType.CONFIRMATION, ButtonType.OK, ButtonType.NO);
            Optional<ButtonType> result = alert.showAndWait();
            if (result.isPresent()) {
                if (result.get().equals(ButtonType.OK)) {
                    Long deviceIdentifier = virtualDeviceFX.getDeviceIdentifier();
                    // -1 marks a device without a real ID; nothing is sent for it.
                    if (deviceIdentifier == -1L) {
                        LogManager.getLogger().info("Device ID is -1L. No action..");
                        return;
                    }

                    boolean resetSnapshots = checkBox.isSelected();

                    // A checked box sends reset_device and an unchecked one sends reset_settings.
                    String command = resetSnapshots ? "reset_device" : "reset_settings";

                    long identifier = virtualDeviceFX.getIdentifier();
                    NetworkMessage alveTroMessage = new NetworkMessage();
                    alveTroMessage.setType(NetworkMessage.Type.CONTROLLER_MESSAGE);
                    alveTroMessage.addPayload(NetworkMessage.NETWORK_CMD, command);
                    // The payload carries getIdentifier, not the device ID checked above.
                    alveTroMessage.addPayload(NetworkMessage.NETWORK_VDEV_ID, identifier);

                    ObservableTopic<NetworkMessage> messageTopic = StegoCastRepository.getInstance().getMessageTopic();
                    messageTopic.publish(alveTroMessage);
                }
                else {
                    alert.hide();
                }
            }
        });
        configTooltip = ProdigyTooltipHelper.createConfigTooltip();
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        settingsMode = virtualDeviceFX.getProperty("settingsMode");
        disableProperty().bind(Bindings.equal(settingsMode.valueProperty(), ASMData.SettingsMode.SHOW.getCode()));
    }

    /**
     * Needs settingsMode from linkToProperties and the tooltip from setup; the tooltip is
     * installed only while the mode equals the SHOW code.
     */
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
