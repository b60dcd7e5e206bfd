/*
 * Button that asks the device to trim the input manager's source levels automatically. A click
 * turns off auto-hide on the enclosing PopOver and shows a confirmation alert. On confirmation it
 * builds a controller network message that names the command and the virtual device. It publishes
 * that message on the message topic and then starts the trim popup's auto-trim process.
 */
package pro.alvetro.directout.gui.prodigy.dsp.inputmanager;

import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.text.TextAlignment;

import org.apache.logging.log4j.LogManager;
import org.controlsfx.control.PopOver;

import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.Device;
import pro.alvetro.domain.data.message.NetworkMessage;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;
import pro.alvetro.domain.stegocast.ObservableTopic;
import pro.alvetro.domain.stegocast.StegoCastRepository;

public class InputManagerAutoAlignButton extends Button {

    public InputManagerAutoAlignButton(ProdigyInputManagerFacade inputManagerFacade, InputManagerTrimPopup inputManagerTrimPopup) {
        super("Auto\nTrim");
        setWrapText(true);
        setTextAlignment(TextAlignment.CENTER);
        setFocusTraversable(false);

        setOnAction(event -> {
            // The scene's window must be a PopOver, or the cast throws ClassCastException;
            // auto-hide is switched off before the alert is shown.
            PopOver window = (PopOver) getScene().getWindow();
            window.setAutoHide(false);
            GUICommandInvoker.showAlert(window, "Auto Trim", "", "Sources level will be automatically trim to match " +
                    "the one with the highest priority. That will take approx 5 seconds.\nCaution: hardware outputs currently fed by those " +
                    "sources might suddenly jump in volume", () -> {


                VirtualDeviceFX virtualDeviceFX = inputManagerFacade.getVirtualDeviceFX();
                Long deviceIdentifier = virtualDeviceFX.getDeviceIdentifier();
                // A device identifier of -1 ends the action before any message is built or sent.
                if (deviceIdentifier == -1L) {
                    LogManager.getLogger().info("Device ID is -1L. No action..");
                    return;
                }

                long identifier = virtualDeviceFX.getIdentifier();
                NetworkMessage alveTroMessage = new NetworkMessage();
                alveTroMessage.setType(NetworkMessage.Type.CONTROLLER_MESSAGE);
                // The command carries the input manager number, for example inmng_auto_align_3 for
                // input manager 3.
                alveTroMessage.addPayload(NetworkMessage.NETWORK_CMD, "inmng_auto_align_" + inputManagerFacade.getNumber());
                alveTroMessage.addPayload(NetworkMessage.NETWORK_VDEV_ID, identifier);


                // The message is published only if the buffer returns a device for the identifier;
                // the device object is not used beyond this check.
                Device device = EventTimeoutBuffer.getDevice(deviceIdentifier);
                if (device == null) {
                    LogManager.getLogger().info("Device is null. No action..");
                    return;
                }

                ObservableTopic<NetworkMessage> messageTopic = StegoCastRepository.getInstance().getMessageTopic();
                messageTopic.publish(alveTroMessage);

                // Runs only after a publish; neither early return starts the popup's process.
                inputManagerTrimPopup.startAutoTrimProcess();
            }, Alert.AlertType.CONFIRMATION);
        });
    }
}
