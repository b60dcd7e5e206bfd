/*
 * GUI action that asks the controller side, through a CONTROLLER_MESSAGE network message, to run
 * the "apply_ip" command for one virtual device.
 */
package pro.alvetro.directout.device.andiamo3.controller.command;

import pro.alvetro.components.presentation.guicommand.GUICommand;
import pro.alvetro.components.util.AlveTroMessageManager;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.message.NetworkMessage;

public class ApplyIpChangeGUICommand implements GUICommand {

    private final VirtualDeviceFX virtualDeviceFX;

    public ApplyIpChangeGUICommand(VirtualDeviceFX virtualDeviceFX) {
        this.virtualDeviceFX = virtualDeviceFX;
    }

    @Override
    public void execute() {
        Long deviceIdentifier = virtualDeviceFX.getDeviceIdentifier();
        // A device identifier of -1 means there is no device to address, and nothing is sent.
        if (deviceIdentifier == -1L) {
            return;
        }

        NetworkMessage message = new NetworkMessage();
        message.setType(NetworkMessage.Type.CONTROLLER_MESSAGE);
        message.addPayload(NetworkMessage.NETWORK_CMD, ApplyIPChange.COMMAND);
        // The message names the virtual device identifier, not the device identifier checked
        // above.
        message.addPayload(NetworkMessage.NETWORK_VDEV_ID, virtualDeviceFX.getIdentifier());
        AlveTroMessageManager.getInstance().send(message);
    }

}
