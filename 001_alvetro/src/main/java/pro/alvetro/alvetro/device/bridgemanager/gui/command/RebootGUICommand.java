/*
 * Sends a reboot request for one virtual device: execute() builds a controller NetworkMessage with
 * the "reboot" command and hands it to the shared AlveTroMessageManager. It does nothing when the
 * device identifier is -1.
 */
package pro.alvetro.alvetro.device.bridgemanager.gui.command;

import pro.alvetro.components.presentation.guicommand.GUICommand;
import pro.alvetro.components.util.AlveTroMessageManager;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.message.NetworkMessage;

public class RebootGUICommand implements GUICommand {

    private final VirtualDeviceFX virtualDeviceFX;

    public RebootGUICommand(VirtualDeviceFX virtualDeviceFX) {
        this.virtualDeviceFX = virtualDeviceFX;
    }

    @Override
    public void execute() {

        // A device identifier of -1 is taken to mean no device, so nothing is sent. The Long is
        // unboxed for the comparison.
        Long vdii = virtualDeviceFX.getDeviceIdentifier();
        if(vdii == -1){
            return;
        }

        NetworkMessage networkMessage = new NetworkMessage();
        networkMessage.setType(NetworkMessage.Type.CONTROLLER_MESSAGE);
        networkMessage.addPayload(NetworkMessage.NETWORK_CMD, "reboot");
        // The payload addresses the device by getIdentifier(), which is a separate value from the
        // device identifier checked above.
        networkMessage.addPayload(NetworkMessage.NETWORK_VDEV_ID, virtualDeviceFX.getIdentifier());

        AlveTroMessageManager.getInstance().send(networkMessage);
    }

}
