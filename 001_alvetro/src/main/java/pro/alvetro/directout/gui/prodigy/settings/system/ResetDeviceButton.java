/*
 * Builds a fixed-size button that asks for confirmation and then publishes a controller message,
 * telling the device to reset either its settings or the whole device. setup reads the
 * coredVersion status once to decide whether the snapshot choice can be offered. It also wires the
 * click handler and creates the tooltip. linkToProperties binds the disabled state to
 * settingsMode, and updateStatus shows the tooltip only in SHOW mode. Both setup and
 * linkToProperties must run before updateStatus, which reads the tooltip and the settingsMode
 * property they set.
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
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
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
     * Set once in setup and read by every later click, so a version change after setup is not
     * reflected until setup runs again.
     */
    private boolean oldCoredVersion;

    public ResetDeviceButton(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, "Reset Device");
        // Preferred, minimum and maximum size are all 132.5 x 30, so parent layouts cannot stretch
        // or shrink the button.
        setPrefSize(132.5, 30);
        setMinSize(132.5, 30);
        setMaxSize(132.5, 30);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        PropertyFX coredVersionProperty = virtualDeviceFX.getStatusProperty("coredVersion");
        String coredVersion = (String) coredVersionProperty.getValue(String.class);
        // versions up to v2.3.x cannot keep snapshots on reset
        Pattern compile = Pattern.compile("(v0\\.\\d+\\.\\d+)|(v1\\.\\d+\\.\\d+)|(v2\\.[0-3]\\.\\d+)");
        // matches() needs the whole string to fit: "v2.3.7" and "v0.9.1" match, while "v2.4.0",
        // "v10.0.0" and "v2.3.7-rc" do not.
        Matcher matcher = compile.matcher(coredVersion);
        oldCoredVersion = matcher.matches();
        setOnAction(event -> {
            // A new checkbox is built on each click, so the choice starts unselected every time
            // the dialog opens, except on old versions.
            CheckBox checkBox = new CheckBox("Reset Snapshots");
            checkBox.setNodeOrientation(NodeOrientation.RIGHT_TO_LEFT);
            StackPane stackPane = new StackPane(checkBox);
            stackPane.setAlignment(Pos.CENTER_RIGHT);
            if (oldCoredVersion) {
                // Old versions get the box locked on and its pane disabled, so confirming can only
                // send reset_device.
                checkBox.selectedProperty().bind(Bindings.createBooleanBinding(() -> true));
                stackPane.disableProperty().bind(Bindings.createBooleanBinding(() -> true));
            }
            VBox vBox = new VBox(20, new Label("Factory defaults will be recalled, proceed?"), stackPane);
            Alert alert = GUICommandInvoker.buildAlert("Reset Device", "Reset Device Confirmation", vBox, Alert.AlertType.CONFIRMATION, new ButtonType[]{ButtonType.OK, ButtonType.NO});
            Optional<ButtonType> result = alert.showAndWait();
            // An empty result, which comes from closing the dialog without a button, sends
            // nothing.
            if (result.isPresent()) {
                if (result.get().equals(ButtonType.OK)) {
                    Long deviceIdentifier = virtualDeviceFX.getDeviceIdentifier();
                    // A device id of -1 stops the action with only a log entry. The message below
                    // is addressed by getIdentifier(), a separate value from this id.
                    if (deviceIdentifier == -1L) {
                        LogManager.getLogger().info("Device ID is -1L. No action..");
                        return;
                    }
                    boolean resetSnapshots = checkBox.isSelected();
                    // A checked box sends reset_device; an unchecked one sends reset_settings.
                    String command = resetSnapshots ? "reset_device" : "reset_settings";
                    long identifier = virtualDeviceFX.getIdentifier();
                    NetworkMessage alveTroMessage = new NetworkMessage();
                    alveTroMessage.setType(NetworkMessage.Type.CONTROLLER_MESSAGE);
                    alveTroMessage.addPayload(NetworkMessage.NETWORK_CMD, command);
                    alveTroMessage.addPayload(NetworkMessage.NETWORK_VDEV_ID, identifier);
                    // Publishing to the shared message topic is the only output; nothing here
                    // waits for or checks a reply.
                    ObservableTopic<NetworkMessage> messageTopic = StegoCastRepository.getInstance().getMessageTopic();
                    messageTopic.publish(alveTroMessage);
                } else {
                    // Any button other than OK only hides the dialog, without sending anything.
                    alert.hide();
                }
            }
        });
        configTooltip = ProdigyTooltipHelper.createConfigTooltip();
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        settingsMode = virtualDeviceFX.getProperty("settingsMode");
        // Bound rather than set, so the button stays disabled exactly while settingsMode holds the
        // SHOW code, without calls to updateStatus.
        disableProperty().bind(Bindings.equal(settingsMode.valueProperty(), ProdigyData.SettingsMode.SHOW.getCode()));
    }

    public void updateStatus() {
        // Uses the same SHOW test as the disable binding, so after each call the config tooltip is
        // present exactly while the button is disabled.
        boolean isShow = settingsMode.getValue().equals(ProdigyData.SettingsMode.SHOW.getCode());
        if (isShow) {
            Tooltip.install(this, configTooltip);
        } else {
            Tooltip.uninstall(this, configTooltip);
        }
    }
}
