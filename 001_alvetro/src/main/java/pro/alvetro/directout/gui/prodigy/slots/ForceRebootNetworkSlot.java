/*
 * Provides a button that, after a confirmation warning, asks the device to reboot the audio
 * network module of one slot. A click shows the warning with doReset as the confirm action.
 * doReset then publishes a controller message on the shared message topic.
 */
package pro.alvetro.directout.gui.prodigy.slots;

import javafx.scene.control.Button;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.Device;
import pro.alvetro.domain.data.message.NetworkMessage;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;
import pro.alvetro.domain.stegocast.ObservableTopic;
import pro.alvetro.domain.stegocast.StegoCastRepository;

public class ForceRebootNetworkSlot extends Button {
    private VirtualDeviceFX virtualDeviceFX;
    private int slotNumber;

    public ForceRebootNetworkSlot(final VirtualDeviceFX virtualDeviceFX, int slotNumber) {
        this.virtualDeviceFX = virtualDeviceFX;
        this.slotNumber = slotNumber;

        this.setText("Force Reboot");
        GUIHelper.setPrefSize(this, 125, 25);
        // slotNumber is used exactly as given, both in the warning text and in the command, with
        // no offset added.
        setOnAction(event -> {
            GUICommandInvoker.showWarning(getScene().getWindow(), "Reboot Audio Network #" + slotNumber, "Audio Network module reboot will interrupt audio from/to the Network Slot #" + slotNumber + ".\nDo you confirm you want to reboot it?", this::doReset);
        });
    }

    void doReset() {
        Long deviceIdentifier = this.virtualDeviceFX.getDeviceIdentifier();
        if (deviceIdentifier == -1L){
            LogManager.getLogger().info("Device ID is -1L. No action..");
            return;
        }

        long identifier = this.virtualDeviceFX.getIdentifier();
        NetworkMessage alveTroMessage = new NetworkMessage();
        alveTroMessage.setType(NetworkMessage.Type.CONTROLLER_MESSAGE);
        // Example: slotNumber 2 sends the command resetAoIP2.
        alveTroMessage.addPayload(NetworkMessage.NETWORK_CMD, "resetAoIP" + slotNumber);
        alveTroMessage.addPayload(NetworkMessage.NETWORK_VDEV_ID, identifier);
        // Nothing is published when the identifier is -1 or no device is buffered for it.
        Device device = EventTimeoutBuffer.getDevice(deviceIdentifier);
        if(device == null){
            LogManager.getLogger().info("Device is null. No action..");
            return;
        }
        ObservableTopic<NetworkMessage> messageTopic = StegoCastRepository.getInstance().getMessageTopic();
        messageTopic.publish(alveTroMessage);
    }
}
