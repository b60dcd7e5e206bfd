/*
 * Sends a "changeIP" controller message carrying the address, netmask and gateway strings captured
 * at construction, so a given instance always sends the same settings. Nothing is sent while the
 * device identifier is -1.
 */
package pro.alvetro.directout.gui.prodigy.command;

import pro.alvetro.components.presentation.guicommand.GUICommand;
import pro.alvetro.components.util.AlveTroMessageManager;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.message.NetworkMessage;

public class SetIpGUICommand implements GUICommand {
    private final VirtualDeviceFX virtualDeviceFX;
    private final String ip;
    private final String netmask;
    private final String gate;

    public SetIpGUICommand(VirtualDeviceFX virtualDeviceFX, String ip, String netmask, String gate) {
        this.virtualDeviceFX = virtualDeviceFX;
        this.ip = ip;
        this.netmask = netmask;
        this.gate = gate;
    }

    @Override
    public void execute() {
        // The identifier is a Long unboxed by longValue, so it must not be null.
        Long deviceIdentifier = virtualDeviceFX.getDeviceIdentifier();
        // -1 marks a device that is not connected
        if(deviceIdentifier.longValue() == -1L) {
            return;
        }

        NetworkMessage message = new NetworkMessage();
        message.setType(NetworkMessage.Type.CONTROLLER_MESSAGE);
        message.addPayload(NetworkMessage.NETWORK_CMD, "changeIP");
        // The target is named by the virtual device identifier, not by the device identifier
        // checked above.
        message.addPayload(NetworkMessage.NETWORK_VDEV_ID, virtualDeviceFX.getIdentifier());
        // The three strings are sent as given, and no format check happens here.
        message.addPayload("address", ip);
        message.addPayload("netmask", netmask);
        message.addPayload("gateway", gate);
        AlveTroMessageManager.getInstance().send(message);
    }
}
