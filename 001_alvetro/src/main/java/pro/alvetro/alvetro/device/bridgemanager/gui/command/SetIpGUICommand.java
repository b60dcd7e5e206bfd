/*
 * Sends a network reconfiguration request for one virtual device. The DHCP flag, address, netmask
 * and gateway are captured at construction and packed into a "changeNetworkConfig" controller
 * message when execute() runs. The values are sent as given, without any checks here.
 */
package pro.alvetro.alvetro.device.bridgemanager.gui.command;

import pro.alvetro.components.presentation.guicommand.GUICommand;
import pro.alvetro.components.util.AlveTroMessageManager;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.message.NetworkMessage;

public class SetIpGUICommand implements GUICommand {

    /**
     * All five fields are final, so a command always sends the values that held when it was
     * created, even if the form changes later.
     */
    private final VirtualDeviceFX virtualDeviceFX;
    private final Boolean dhcp;
    private final String ip;
    private final String netmask;
    private final String gate;

    public SetIpGUICommand(
            VirtualDeviceFX virtualDeviceFX,
            Boolean dhcp,
            String ip,
            String netmask,
            String gate) {

        this.virtualDeviceFX = virtualDeviceFX;
        this.dhcp = dhcp;
        this.ip = ip;
        this.netmask = netmask;
        this.gate = gate;
    }

    @Override
    public void execute() {

        // As with the reboot command, a device identifier of -1 means there is no device, and no
        // message is sent.
        Long vdii = virtualDeviceFX.getDeviceIdentifier();
        if(vdii == -1){
            return;
        }

        NetworkMessage networkMessage = new NetworkMessage();

        networkMessage.setType(NetworkMessage.Type.CONTROLLER_MESSAGE);
        networkMessage.addPayload(NetworkMessage.NETWORK_CMD, "changeNetworkConfig");
        networkMessage.addPayload(NetworkMessage.NETWORK_VDEV_ID, virtualDeviceFX.getIdentifier());
        // The address fields are added even when dhcp is true, so the receiver gets whatever text
        // was supplied.
        networkMessage.addPayload("dhcp", dhcp);
        networkMessage.addPayload("address", ip);
        networkMessage.addPayload("netmask", netmask);
        networkMessage.addPayload("gateway", gate);

        AlveTroMessageManager.getInstance().send(networkMessage);
    }

}
