/*
 * Sends a controller message asking a device to enable DHCP, addressed by the virtual device's
 * identifier. Nothing is sent while the device identifier is -1.
 */
package pro.alvetro.directout.gui.prodigy.command;

import pro.alvetro.components.presentation.guicommand.GUICommand;
import pro.alvetro.components.util.AlveTroMessageManager;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.message.NetworkMessage;

public class EnableDhcpGUICommand implements GUICommand {
    private final VirtualDeviceFX virtualDeviceFX;

    public EnableDhcpGUICommand(VirtualDeviceFX virtualDeviceFX) {
        this.virtualDeviceFX = virtualDeviceFX;
    }

    @Override
    public void execute() {
        // The identifier is a Long and is unboxed by longValue, so it must not be null.
        Long deviceIdentifier = virtualDeviceFX.getDeviceIdentifier();
        // -1 marks a device that is not connected
        if(deviceIdentifier.longValue() == -1L) {
            return;
        }

        NetworkMessage message = new NetworkMessage();
        message.setType(NetworkMessage.Type.CONTROLLER_MESSAGE);
        message.addPayload(NetworkMessage.NETWORK_CMD, "enableDHCP");
        // The payload carries the virtual device identifier from getIdentifier, not the device
        // identifier checked above.
        message.addPayload(NetworkMessage.NETWORK_VDEV_ID, virtualDeviceFX.getIdentifier());
        AlveTroMessageManager.getInstance().send(message);
    }
}
