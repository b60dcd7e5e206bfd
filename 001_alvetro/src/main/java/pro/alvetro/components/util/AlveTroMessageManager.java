/*
 * Builds typed NetworkMessage objects for serial-controller handover, serial polling control and
 * controller commands, and publishes them on the shared message topic held by StegoCastRepository.
 * On the receiving side, receiveMsg dispatches by message type either to SerialService or to the
 * Controller found for a virtual device id. Senders and receivers meet only through payload keys,
 * so a key string written by a send method must match the one read by its receive counterpart. One
 * eagerly created instance is shared, and pushDeviceEnd is the one sender that publishes from the
 * StegoMap update executor instead of the calling thread.
 */
package pro.alvetro.components.util;

import java.util.concurrent.ExecutorService;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.api.device.Controller;
import pro.alvetro.components.controller.ControllerService;
import pro.alvetro.components.controller.serial.SerialService;
import pro.alvetro.domain.data.message.IAlveTroMessageManager;
import pro.alvetro.domain.data.message.NetworkMessage;
import pro.alvetro.domain.stegocast.ObservableTopic;
import pro.alvetro.domain.stegocast.StegoCastRepository;
import pro.alvetro.domain.stegocast.StegoMap;

public class AlveTroMessageManager implements IAlveTroMessageManager {

    /**
     * Built when the class loads; together with the private constructor this keeps a single shared
     * instance.
     */
    private static AlveTroMessageManager instance = new AlveTroMessageManager();

    public static AlveTroMessageManager getInstance() {
        return instance;
    }

    private AlveTroMessageManager() {
        // singleton
    }

    /**
     * Every send method ends here; the topic is fetched from the repository on each call rather
     * than cached.
     */
    public void send(NetworkMessage networkMessage) {
        ObservableTopic<NetworkMessage> topic = StegoCastRepository.getInstance().getMessageTopic();
        topic.publish(networkMessage);
    }

    /**
     * The keys "uuid" and "newVirtualDeviceIdentifier" are read back by
     * receivePullVirtualDeviceToSerialMsg, so renaming one side breaks the other.
     */
    public void sendPullVirtualDeviceToSerialMsg(String uuid, Long newVirtualDeviceIdentifier) {
        NetworkMessage networkMessage = new NetworkMessage();
        networkMessage.setType(NetworkMessage.Type.PULL_VIRTUAL_DEVICE_TO_SERIAL);
        networkMessage.addPayload("uuid", uuid);
        networkMessage.addPayload("newVirtualDeviceIdentifier", newVirtualDeviceIdentifier);
        send(networkMessage);
    }

    /**
     * The payload is identical to the pull message and only the type differs; on receipt both end
     * in the same switchController call.
     */
    public void sendPushVirtualDeviceToSerialMsg(String uuid, Long newVirtualDeviceIdentifier) {
        NetworkMessage networkMessage = new NetworkMessage();
        networkMessage.setType(NetworkMessage.Type.PUSH_VIRTUAL_DEVICE_TO_SERIAL);
        networkMessage.addPayload("uuid", uuid);
        networkMessage.addPayload("newVirtualDeviceIdentifier", newVirtualDeviceIdentifier);
        send(networkMessage);
    }

    /**
     * The destination id travels under the key "netId_destination", which
     * receiveStopSerialPollingMsg reads with the same spelling.
     */
    @Override
    public void stopSerialPolling(Long netId_destination) {
        NetworkMessage alveTroMessage = new NetworkMessage();
        alveTroMessage.setType(NetworkMessage.Type.STOP_SERIAL_POLLING);
        alveTroMessage.addPayload("netId_destination", netId_destination);
        send(alveTroMessage);
    }

    @Override
    public void startSerialPolling(Long netId_destination) {
        NetworkMessage alveTroMessage = new NetworkMessage();
        alveTroMessage.setType(NetworkMessage.Type.START_SERIAL_POLLING);
        alveTroMessage.addPayload("netId_destination", netId_destination);
        send(alveTroMessage);
    }

    /**
     * Controller messages carry the command name under NETWORK_CMD; the receiving Controller's
     * processMessage decides what "recallSnapshot" and the snapshot ordinal mean.
     */
    public void recallSnapshot(Long virtualDeviceId, Integer snapshotOrdinal) {
        NetworkMessage alveTroMessage = new NetworkMessage();
        alveTroMessage.setType(NetworkMessage.Type.CONTROLLER_MESSAGE);
        alveTroMessage.addPayload(NetworkMessage.NETWORK_CMD, "recallSnapshot");
        alveTroMessage.addPayload(NetworkMessage.NETWORK_VDEV_ID, virtualDeviceId);
        alveTroMessage.addPayload("snapshotOrdinal", snapshotOrdinal);
        send(alveTroMessage);
    }

    @Override
    public void pushDevice(Long virtualDeviceId) {
        NetworkMessage alveTroMessage = new NetworkMessage();
        alveTroMessage.setType(NetworkMessage.Type.CONTROLLER_MESSAGE);
        alveTroMessage.addPayload(NetworkMessage.NETWORK_CMD, "push");
        alveTroMessage.addPayload(NetworkMessage.NETWORK_VDEV_ID, virtualDeviceId);
        send(alveTroMessage);
    }

    @Override
    public void pushDeviceEnd(Long virtualDeviceId) {
        NetworkMessage alveTroMessage = new NetworkMessage();
        alveTroMessage.setType(NetworkMessage.Type.CONTROLLER_MESSAGE);
        alveTroMessage.addPayload(NetworkMessage.NETWORK_CMD, "pushEnd");
        alveTroMessage.addPayload(NetworkMessage.NETWORK_VDEV_ID, virtualDeviceId);
        // send runs on the update executor, so this method returns before publishing, and the
        // message has no fixed order relative to sends made directly on the calling thread.
        ExecutorService updateExecutor = StegoMap.getUpdateExecutor();
        updateExecutor.execute(() -> send(alveTroMessage));
    }

    /**
     * Types without a case here fall through the switch, and those messages are dropped without a
     * log entry.
     */
    public void receiveMsg(NetworkMessage message) {
        switch (message.getType()) {
            case PULL_VIRTUAL_DEVICE_TO_SERIAL:
                receivePullVirtualDeviceToSerialMsg(message);
                break;

            case PUSH_VIRTUAL_DEVICE_TO_SERIAL:
                receivePushVirtualDeviceToSerialMsg(message);
                break;

            case STOP_SERIAL_POLLING:
                receiveStopSerialPollingMsg(message);
                break;

            case START_SERIAL_POLLING:
                receiveStartSerialPollingMsg(message);
                break;

            case CONTROLLER_MESSAGE:
                receiveControllerMessage(message);
                break;
        }
    }

    /**
     * Pull and push messages take the same path, calling switchController with the uuid and the
     * new virtual device id.
     */
    private void receivePullVirtualDeviceToSerialMsg(NetworkMessage message) {
        LogManager.getLogger().debug("receivePullVirtualDeviceToSerialMsg");
        String uuid = message.getPayload("uuid", String.class);
        Long newVirtualDeviceIdentifier = message.getPayload("newVirtualDeviceIdentifier", Long.class);
        SerialService.getInstance().switchController(uuid, newVirtualDeviceIdentifier);
    }

    private void receivePushVirtualDeviceToSerialMsg(NetworkMessage message) {
        LogManager.getLogger().debug("receivePushVirtualDeviceToSerialMsg");
        String uuid = message.getPayload("uuid", String.class);
        Long newVirtualDeviceIdentifier = message.getPayload("newVirtualDeviceIdentifier", Long.class);
        SerialService.getInstance().switchController(uuid, newVirtualDeviceIdentifier);
    }

    private void receiveStopSerialPollingMsg(NetworkMessage message) {
        LogManager.getLogger().debug("receiveStopSerialPollingMsg");
        Long netId_destination = message.getPayload("netId_destination", Long.class);
        SerialService.getInstance().stopSerialPolling(netId_destination);
    }

    private void receiveStartSerialPollingMsg(NetworkMessage message) {
        LogManager.getLogger().debug("receiveStartSerialPollingMsg");
        Long netId_destination = message.getPayload("netId_destination", Long.class);
        SerialService.getInstance().startSerialPolling(netId_destination);
    }

    private void receiveControllerMessage(NetworkMessage message) {
        // The device id is read under the literal key "virtualDeviceId", and it selects which
        // Controller receives the message.
        Long virtualDeviceId = message.getPayload("virtualDeviceId", Long.class);

        Controller controller = ControllerService.getController(virtualDeviceId);
        // If no controller matches the id, the message is logged as a warning and dropped instead
        // of failing.
        if (controller == null) {
            LogManager.getLogger().warn("Controller is null. Message will be ignored... [" + message + "]");
            return;
        }

        controller.processMessage(message);
    }
}
