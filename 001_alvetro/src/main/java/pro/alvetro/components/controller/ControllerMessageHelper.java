package pro.alvetro.components.controller;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.Device;
import pro.alvetro.domain.data.message.NetworkMessage;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;
import pro.alvetro.domain.stegocast.ObservableTopic;
import pro.alvetro.domain.stegocast.StegoCastRepository;
import pro.alvetro.domain.utils.Pair;

/**
 * The ControllerMessageHelper class provides utility methods to send messages
 * from a virtual device to a physical device using a pub-sub communication mechanism.
 */
public class ControllerMessageHelper {

  /**
   * Sends a network message to a physical device associated with a virtual device.
   * The message contains a command and an optional set of payload data. The payload
   * is added as key-value pairs to the message, and the message is published to the
   * message topic via a pub-sub mechanism.
   *
   * @param virtualDeviceFX The virtual device from which the message is being sent.
   * @param command The command string representing the action to be executed on the device.
   * @param payload Optional pairs of key-value data to be included in the payload.
   *
   * @see VirtualDeviceFX
   * @see NetworkMessage
   * @see StegoCastRepository
   */
  public static void sendMessage(VirtualDeviceFX virtualDeviceFX, String command, Pair<String, Object>... payload) {
    Long deviceIdentifier = virtualDeviceFX.getDeviceIdentifier();
    // -1 marks a virtual device with no physical device. Nothing is sent in that case.
    if (deviceIdentifier == -1) {
      LogManager.getLogger().info("Device ID is -1L. No action..");
      return;
    }
    long identifier = virtualDeviceFX.getIdentifier();
    NetworkMessage alveTroMessage = new NetworkMessage();
    alveTroMessage.setType(NetworkMessage.Type.CONTROLLER_MESSAGE);

    // The fixed keys "cmd" and "virtualDeviceId" are added first, then the caller's pairs in
    // order.
    alveTroMessage.addPayload("cmd", command);
    alveTroMessage.addPayload("virtualDeviceId", identifier);
    for (Pair<String, Object> aPair : payload) {
      alveTroMessage.addPayload(aPair.getKey(), aPair.getVal());
    }

    // The message is built before this check and discarded if the device is not in the buffer.
    Device device = EventTimeoutBuffer.getDevice(deviceIdentifier);
    if (device == null) {
      LogManager.getLogger().info("Device is null. No action..");
      return;
    }
    // SEND TO SLAVE (PHY DEV)
    ObservableTopic<NetworkMessage> messageTopic = StegoCastRepository
        .getInstance().getMessageTopic();
    // The message goes to the shared topic and carries the virtual device id, not the device id.
    messageTopic.publish(alveTroMessage);
  }
}
