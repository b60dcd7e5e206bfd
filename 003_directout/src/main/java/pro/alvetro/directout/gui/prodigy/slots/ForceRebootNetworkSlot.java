/*
 * Shows a "Force Reboot" button for one network slot of a device and publishes a controller
 * message that asks the device to reset the AoIP module in that slot. The click handler opens a
 * warning dialog and hands it doReset as the command. doReset builds the message and publishes it
 * on the shared message topic only after checking that the device identifier is not -1 and that
 * EventTimeoutBuffer knows the device.
 */
package pro.alvetro.directout.gui.prodigy.slots;

import javafx.scene.control.Button;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.guicommand.GUICommand;
import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.message.NetworkMessage;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;
import pro.alvetro.domain.stegocast.ObservableTopic;
import pro.alvetro.domain.stegocast.StegoCastRepository;

/**
 * Button that allows to reboot the AoIP NIC inserted in a network slot.
 */
@SuppressWarnings("java:S110")
public class ForceRebootNetworkSlot extends Button {
    private VirtualDeviceFX virtualDeviceFX;
    private int slotNumber;

    public ForceRebootNetworkSlot(VirtualDeviceFX virtualDeviceFX, int slotNumber) {
        super();
        this.virtualDeviceFX = virtualDeviceFX;
        this.slotNumber = slotNumber;
        this.setText("Force Reboot");
        GUIHelper.setPrefSize(this, 125, 25);
        // The dialog is parented on this button's window, so the handler relies on the button
        // already being part of a scene when it is clicked.
        this.setOnAction(actionEvent -> {
            GUICommand askConfirmOperation = this::doReset;
            GUICommandInvoker.showWarning(
                    this.getScene().getWindow(),
                    "Reboot Audio Network #" + slotNumber,
                    "Audio Network module reboot will interrupt audio from/to the Network Slot #" + slotNumber + ".\nDo you confirm you want to reboot it?",
                    askConfirmOperation
            );
        });
    }

    @SuppressWarnings("WeakerAccess")
    void doReset() {
        // sending a resetAoIP command message to the right VirtualDevice
        Long deviceIdentifier = virtualDeviceFX.getDeviceIdentifier();

        // An identifier of -1 is treated as having no target, so the method logs and returns
        // before building any message.
        if (deviceIdentifier == -1L) {
            LogManager.getLogger().info("Device ID is -1L. No action..");
            return;
        }

        long identifier = virtualDeviceFX.getIdentifier();
        NetworkMessage alveTroMessage = new pro.alvetro.domain.data.message.NetworkMessage();
        alveTroMessage.setType(NetworkMessage.Type.CONTROLLER_MESSAGE);
        // The slot is encoded in the command text, so slot 2 gives "resetAoIP2". The virtual
        // device identifier goes in a separate payload entry.
        alveTroMessage.addPayload(NetworkMessage.NETWORK_CMD, "resetAoIP" + slotNumber);
        alveTroMessage.addPayload(NetworkMessage.NETWORK_VDEV_ID, identifier);
        pro.alvetro.domain.data.Device device = EventTimeoutBuffer.getDevice(deviceIdentifier);

        // The looked-up device is used only as an existence check, and the message is published
        // only when it is found.
        if (device == null) {
            LogManager.getLogger().info("Device is null. No action..");
            return;
        }

        ObservableTopic<NetworkMessage> messageTopic = StegoCastRepository.getInstance().getMessageTopic();
        messageTopic.publish(alveTroMessage);
    }
}
