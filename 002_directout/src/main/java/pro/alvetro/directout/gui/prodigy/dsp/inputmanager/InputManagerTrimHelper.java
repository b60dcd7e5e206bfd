/*
 * Asks a device to auto-align the input trim of one input manager channel by publishing a
 * controller message on the shared message topic. It returns false without sending when the
 * virtual device has no device identifier (-1) or no Device is found for it. It returns true once
 * the message is published, which says nothing about whether the device acted on it.
 */
package pro.alvetro.directout.gui.prodigy.dsp.inputmanager;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.Device;
import pro.alvetro.domain.data.message.NetworkMessage;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;
import pro.alvetro.domain.stegocast.ObservableTopic;
import pro.alvetro.domain.stegocast.StegoCastRepository;

public class InputManagerTrimHelper {

    public static boolean sendAutoTrimCommand(VirtualDeviceFX virtualDeviceFX, ProdigyInputManagerFacade inputManagerFacade) {

        var deviceID = virtualDeviceFX.getDeviceIdentifier();
        if (deviceID == -1L) {
            LogManager.getLogger().info("Device ID is -1L. No action..");
            return false;
        }

        Device device = EventTimeoutBuffer.getDevice(deviceID);

        if (device == null) {
            LogManager.getLogger().info("Device is null. No action..");
            return false;
        }

        long vDevIdentifier = virtualDeviceFX.getIdentifier();

        NetworkMessage alveTroMessage = new NetworkMessage();
        alveTroMessage.setType(NetworkMessage.Type.CONTROLLER_MESSAGE);
        // The command carries the channel number, so facade number 2 gives inmng_auto_align_2. The
        // virtual device identifier travels as a separate payload.
        alveTroMessage.addPayload(NetworkMessage.NETWORK_CMD, "inmng_auto_align_" + inputManagerFacade.getNumber());
        alveTroMessage.addPayload(NetworkMessage.NETWORK_VDEV_ID, vDevIdentifier);

        ObservableTopic<NetworkMessage> messageTopic = StegoCastRepository.getInstance().getMessageTopic();
        messageTopic.publish(alveTroMessage);

        return true;
    }

}
