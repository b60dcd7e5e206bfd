/*
 * Adapts the base panel to a slot with a single card. It uses card index 0 and the default
 * interface indexes 0 and 1. Its interface commands and factory reset carry only the slot, and the
 * inherited reboot is used unchanged.
 */
package pro.alvetro.directout.gui.generic.settings.netinterface;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.directout.gui.prodigy.slots.BasicNICConfigurationPanel.NICHolder;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.Device;
import pro.alvetro.domain.data.message.ControllerMessage;
import pro.alvetro.domain.data.message.NetworkMessage;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;
import pro.alvetro.domain.stegocast.ObservableTopic;
import pro.alvetro.domain.stegocast.StegoCastRepository;

public abstract class StandardNetworkConfigurationPanel extends BasicNetworkConfigurationPanel {

    public StandardNetworkConfigurationPanel(final VirtualDeviceFX virtualDeviceFX, final int netIdx) {
        // The two-argument base constructor fixes cardIndex at 0.
        super(virtualDeviceFX, netIdx);
    }

    @Override
    protected void createCommand(final NICHolder nicHolder, final int nicIndex) {
        // A DHCP interface sends only the flag, while a static one also sends its IP, netmask and
        // gateway. There is no card field, unlike the Netbase Duo variant.
        final boolean isDHCP = nicHolder.isDhcp();
        if (isDHCP) {
            ControllerMessage.createFor(this.virtualDeviceFX)
                    .withPayload(NetworkMessage.NETWORK_CMD, "set_aoip_nic")
                    .withPayload("slot", this.netIndex)
                    .withPayload("nic", nicIndex)
                    .withPayload("dhcp", true)
                    .send();
        } else {
            ControllerMessage.createFor(this.virtualDeviceFX)
                    .withPayload(NetworkMessage.NETWORK_CMD, "set_aoip_nic")
                    .withPayload("slot", this.netIndex)
                    .withPayload("nic", nicIndex)
                    .withPayload("dhcp", false)
                    .withPayload("ip", nicHolder.getIp())
                    .withPayload("netmask", nicHolder.getNetmask())
                    .withPayload("gateway", nicHolder.getGateway())
                    .send();
        }
    }

    @Override
    protected void doReset() {
        // Nothing is sent when the device ID is -1, or when the buffer holds no device for it even
        // though the message is already built. The command uses the one-based slot number, so
        // netIndex 0 gives "factoryResetAoIP1".
        final Long deviceIdentifier = this.virtualDeviceFX.getDeviceIdentifier();
        if (deviceIdentifier == -1L) {
            LogManager.getLogger().info("Device ID is -1L. No action..");
            return;
        }
        final long identifier = this.virtualDeviceFX.getIdentifier();
        final NetworkMessage alveTroMessage = new NetworkMessage();
        alveTroMessage.setType(NetworkMessage.Type.CONTROLLER_MESSAGE);
        alveTroMessage.addPayload(NetworkMessage.NETWORK_CMD, "factoryResetAoIP" + (netIndex + 1));
        alveTroMessage.addPayload(NetworkMessage.NETWORK_VDEV_ID, identifier);

        final Device device = EventTimeoutBuffer.getDevice(deviceIdentifier);
        if (device == null) {
            LogManager.getLogger().info("Device is null. No action..");
            return;
        }

        // Publish interest with message
        final ObservableTopic<NetworkMessage> messageTopic = StegoCastRepository.getInstance().getMessageTopic();
        messageTopic.publish(alveTroMessage);
    }
}
