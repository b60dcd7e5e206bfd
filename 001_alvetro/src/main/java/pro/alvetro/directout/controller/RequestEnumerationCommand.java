/*
 * Sends a broadcast enumeration request through a serial communication strategy and collects the
 * answering devices that match the configured device ID. execute writes a 19-byte request and
 * reads one reply buffer. It then parses fixed 19-byte entries into DeviceInfo objects held in a
 * set. The strategy, type ID and device ID must be set before execute.
 */
package pro.alvetro.directout.controller;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import pro.alvetro.api.device.Command;
import pro.alvetro.components.controller.serial.CommunicationStrategy;

public class RequestEnumerationCommand implements Command {

    private CommunicationStrategy communicationStrategy;

    private byte typeId;

    private byte deviceId;

    /**
     * The set is created once and never cleared, so repeated execute calls add to the entries
     * already collected.
     */
    private final Set<DeviceInfo> deviceInfoSet = new HashSet<>();

    public void setCommunicationStrategy(CommunicationStrategy communicationStrategy) {
        this.communicationStrategy = communicationStrategy;
    }

    public CommunicationStrategy getCommunicationStrategy() {
        return communicationStrategy;
    }

    public byte getTypeId() {
        return typeId;
    }

    public void setTypeId(byte typeId) {
        this.typeId = typeId;
    }

    public byte getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(byte deviceId) {
        this.deviceId = deviceId;
    }

    private byte[] getBroadcastUID(byte typeID) {
        byte[] result = new byte[16];
        Arrays.fill(result, typeID);
        return result;
    }

    @Override
    public void execute() throws Exception {
        int sizeTx = 0;
        // The request is 0xF0, then 16 bytes each equal to the type ID, then 0x0E and 0xF7, which
        // fills all 19 bytes.
        byte[] bytesTx = new byte[19];
        bytesTx[0] = (byte) 0xf0;
        sizeTx++;
        byte[] broadcastUID = getBroadcastUID(typeId);
        System.arraycopy(broadcastUID, 0, bytesTx, 1, broadcastUID.length);

        sizeTx += broadcastUID.length;
        bytesTx[sizeTx++] = (byte) 0x0E; // REQUEST_ENUMERATION
        bytesTx[sizeTx++] = (byte) 0xF7; // Sysex_end
        communicationStrategy.write(bytesTx, sizeTx);

        ByteBuffer buffer = communicationStrategy.read();

        final int limit = buffer.limit();
        final byte[] arr = Arrays.copyOf(buffer.array(), limit);

        int SYSEX_HEADER_POSITION = 0; // SYSEX_START
        int MESSAGE_TYPE_POSITION = 17; // message type REQUEST_ENUMERATION

        // A reply that does not start with 0xF0 makes execute throw. Bytes 1 to 16 of the reply
        // are not checked.
        if (arr[SYSEX_HEADER_POSITION] != (byte) 0xf0) {
            throw new Exception();
        }
        int pos = MESSAGE_TYPE_POSITION;
        // Parsing happens only when index 17 holds 0x0E, and entries then start at index 18. Any
        // other type byte leaves the set unchanged without error.
        if (arr[pos++] == (byte) 0x0e) {
            // each entry: uid (16 bytes), devID (1 byte), firmware (2 bytes)
            while (pos + 19 < arr.length) {
                byte[] uid = Arrays.copyOfRange(arr, pos, pos + 16);
                pos += 16;
                byte[] devID = Arrays.copyOfRange(arr, pos, pos + 1);
                pos++;
                byte[] fw = Arrays.copyOfRange(arr, pos, pos + 2);
                pos += 2;
                // Entries for other device IDs are still consumed, which keeps the next entry
                // aligned.
                if (devID[0] != getDeviceId()) {
                    continue;
                }
                DeviceInfo deviceInfo = new DeviceInfo();
                deviceInfo.setUid(uid);
                deviceInfo.setDevID(devID);
                deviceInfo.setFw(fw);
                deviceInfoSet.add(deviceInfo);
            }
        }
    }

    public Set<DeviceInfo> getDeviceInfoSet() {
        return deviceInfoSet;
    }


}
