package pro.alvetro.domain.data.message;

/**
 * Contract for the component that sends messages, receives incoming ones and drives serial
 * polling, snapshot recall and device pushes.
 */
public interface IAlveTroMessageManager {
    void startSerialPolling(Long snapshotId);
    void stopSerialPolling(Long snapshotId);
    void recallSnapshot(Long snapshotId, Integer cueId);
    void pushDevice(Long virtualId);
    void pushDeviceEnd(Long virtualId);

    void receiveMsg(NetworkMessage newVal);

    void send(NetworkMessage msg);
}
