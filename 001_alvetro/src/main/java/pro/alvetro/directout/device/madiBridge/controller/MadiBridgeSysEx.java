/*
 * Builds MIDI SysEx byte messages that ask a device for its values or set one of them, and reads
 * value-response messages into a shadow state kept through a byte converter. Every outbound
 * builder shares one transmit buffer: fillHeader resets the write cursor and writes the common
 * six-byte header, the builder appends its command bytes and EOX, and a trimmed copy is returned.
 * Calls that build messages on one instance must therefore not interleave. Inbound,
 * getChangeAndUpdateShadowMap checks the start byte, and for a value response it compares the
 * header address and fixed payload positions with the converter's state. It then writes the
 * differing bytes back and reports which categories changed.
 */
package pro.alvetro.directout.device.madiBridge.controller;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import pro.alvetro.directout.controller.UID;

public class MadiBridgeSysEx {

    /**
     * Message-type byte, read at index 6 of a received message, that marks a full value response.
     */
    public static final byte VALUE_RESPONSE = 0x30;
    public static final int FIRST_DATA_POSITION = 7;

    /**
     * Shared transmit buffer; sizeTx is its write cursor and also the length of the last message
     * built, since every builder starts with fillHeader.
     */
    private byte[] bytesTx = new byte[1024];
    private int sizeTx = 0;

    private static final byte REQUEST_VALUE = 0x10;
    private static final byte SET_VALUE = 0x20;

    private MadiBridgeData madiBridgeData = new MadiBridgeData();

    public static final byte NN_PRESET_NUMBER = 0x05;

    public static final byte NN_KEY_LOCK = 0x08;
    public static final byte NN_REMOTE_LOCK = 0x09;
    public static final byte NN_DEVICE_ID = 0x0a;

    /**
     * Output parameter numbers are consecutive, so setOutput and updateOutput derive them from
     * NN_CURRENT_OUT_1 plus the 1-based output number minus one.
     */
    public static final byte NN_CURRENT_OUT_1 = 0x58;
    public static final byte NN_CURRENT_OUT_2 = 0x59;
    public static final byte NN_CURRENT_OUT_3 = 0x5a;
    public static final byte NN_CURRENT_OUT_4 = 0x5b;
    public static final byte NN_CURRENT_OUT_5 = 0x5c;
    public static final byte NN_CURRENT_OUT_6 = 0x5d;
    public static final byte NN_CURRENT_OUT_7 = 0x5e;
    public static final byte NN_CURRENT_OUT_8 = 0x5f;

    enum SettableSysExFields {
        DEVICE_ID
    }

    enum NonSettableSysExFields {
        KEYS_LOCK,
        REMOTE_LOCK,
        MADI1_SYNC,
        MADI2_SYNC,
        MADI3_SYNC,
        MADI4_SYNC,
        MADI5_SYNC,
        MADI6_SYNC,
        MADI7_SYNC
    }

    /**
     * Each constant's value is the 1-based output number that is passed to the converter's
     * getOutput and setOutput.
     */
    enum RoutingSysExFields {
        OUT_1((byte)1),
        OUT_2((byte)2),
        OUT_3((byte)3),
        OUT_4((byte)4),
        OUT_5((byte)5),
        OUT_6((byte)6),
        OUT_7((byte)7),
        OUT_8((byte)8);

        private byte value;

        RoutingSysExFields(byte value) {
            this.value = value;
        }

        public byte getValue() { return value; }
    }

    private MadiBridgeByteConverter byteConverter = new MadiBridgeByteConverter(madiBridgeData);

    private static final byte SYSEX_HEADER = (byte)0xF0;
    private static final byte[] MIDITEMP_MANUFACTORER_ID = { (byte)0x00, (byte)0x20, (byte)0x0D };
    private static final byte MODEL_ID = 0x65;
    public static final byte BROADCAST_UID = 0x7F;
    private static final byte EOX = (byte)0xF7;

    /**
     * Index of the device address byte: start byte at 0, three id bytes at 1 to 3, model at 4,
     * device at 5.
     */
    public static final int UID_POS = 5;

    /**
     * Only SETTINGS_CHANGE, STATE_CHANGE and ROUTING_CHANGE are added by
     * getChangeAndUpdateShadowMap; an unchanged response yields an empty list rather than
     * NO_CHANGE.
     */
    public enum Change {
        NO_CHANGE, SETTINGS_CHANGE, STATE_CHANGE, ROUTING_CHANGE, ENUMERATION_CHANGE
    }

    /**
     * Writes six bytes, leaving sizeTx at 6, so the next byte lands on the message-type index that
     * the receive side reads.
     */
    private void fillHeader(byte deviceID) {
        sizeTx = 0;
        bytesTx[sizeTx++] = SYSEX_HEADER;

        System.arraycopy(MIDITEMP_MANUFACTORER_ID, 0, bytesTx, sizeTx, MIDITEMP_MANUFACTORER_ID.length);
        sizeTx += MIDITEMP_MANUFACTORER_ID.length;

        bytesTx[sizeTx++] = MODEL_ID;
        bytesTx[sizeTx++] = deviceID;
    }

    /**
     * Produces an eight-byte message: the header, REQUEST_VALUE, then EOX.
     */
    public byte[] requestInterfaceValue(byte deviceID) {
        fillHeader(deviceID);

        bytesTx[sizeTx++] = REQUEST_VALUE;
        bytesTx[sizeTx++] = EOX;

        return Arrays.copyOf(bytesTx, sizeTx);
    }

    /**
     * The lock value sent is the converter's current keys-lock state, not an argument, so that
     * state has to hold the wanted value before this call.
     */
    public byte[] setKeysLock(byte deviceID) {
        fillHeader(deviceID);

        bytesTx[sizeTx++] = SET_VALUE;
        bytesTx[sizeTx++] = (byte)NN_KEY_LOCK;
        bytesTx[sizeTx++] = byteConverter.getKeysLock();
        bytesTx[sizeTx++] = EOX;

        return Arrays.copyOf(bytesTx, sizeTx);
    }

    /**
     * output is 1-based with no range check; for example output 3 gives parameter 0x58 + 3 - 1 =
     * 0x5a, and output 0 would give 0x57.
     */
    public byte[] setOutput(byte deviceID, byte output, byte value) {
        fillHeader(deviceID);

        bytesTx[sizeTx++] = SET_VALUE;
        bytesTx[sizeTx++] = (byte)(NN_CURRENT_OUT_1 + output - 1);
        bytesTx[sizeTx++] = value;
        bytesTx[sizeTx++] = EOX;

        return Arrays.copyOf(bytesTx, sizeTx);
    }

    public byte[] setDeviceID(byte deviceID, byte newID) {
        fillHeader(deviceID);

        bytesTx[sizeTx++] = SET_VALUE;
        bytesTx[sizeTx++] = (byte)NN_DEVICE_ID;
        bytesTx[sizeTx++] = newID;
        bytesTx[sizeTx++] = EOX;

        return Arrays.copyOf(bytesTx, sizeTx);
    }

    /**
     * Uses a fresh instance, so the address is whatever device ID a new MadiBridgeData holds; the
     * returned array is already sizeTx long, so the second copy has the same length.
     */
    public static byte[] requestAllValues() {
        MadiBridgeSysEx madiBridgeSysEx = new MadiBridgeSysEx();
        byte[] bytesTx = madiBridgeSysEx.requestInterfaceValue(madiBridgeSysEx.getMadiBridgeData().getDeviceID());
        return Arrays.copyOf(bytesTx, madiBridgeSysEx.sizeTx);
    }

    private String getUIDStringFromBytesRx(byte[] bytesRx) throws Exception {
        return new UID((getUIDBytesFromBytesRx(bytesRx))).toString();
    }

    /**
     * Only the last of the eight bytes is taken from the received address byte; the first seven
     * stay zero.
     */
    private byte[] getUIDBytesFromBytesRx(byte[] bytesRx) {

        byte[] bytes = new byte[8];
        bytes[7] = bytesRx[UID_POS];

        return bytes;

    }

    /**
     * Maps a parameter number to its byte index in a value response, where each parameter takes
     * two bytes and the second one is read. Traced: 0x05 gives 8, 0x08 gives 7 + 1 * 2 + 1 = 10,
     * 0x09 gives 12, 0x58 gives 7 + 75 * 2 + 1 = 158 and 0x5f gives 172. A response therefore
     * needs at least 173 bytes, or the routing checks throw ArrayIndexOutOfBoundsException.
     */
    private int getRelativeIdx(byte paramIdx) {
        if (paramIdx == 0x05) {
            return 8;
        }
        if (paramIdx <= 0x0A) {
            return 7 + (paramIdx - 5 - 2) * 2 + 1;
        }

        return 7 + (paramIdx - 16 + 3) * 2 + 1;
    }

    /**
     * The device ID is compared with the address byte of the received header, not with a payload
     * position.
     */
    private List<SettableSysExFields> hasSettableFieldsChanged(byte[] bytesRx) {

        List<SettableSysExFields> result = new LinkedList<>();

        if (byteConverter.getDeviceID() != bytesRx[UID_POS]) {
            result.add(SettableSysExFields.DEVICE_ID);
        }

        return result;

    }

    /**
     * Only the keys-lock and remote-lock bytes are compared, at indices 10 and 12.
     */
    private List<NonSettableSysExFields> hasNonSettableFieldsChanged(byte[] bytesRx) {

        List<NonSettableSysExFields> result = new LinkedList<>();

        int KEY_LOCK_BYTE_POSITION = getRelativeIdx(NN_KEY_LOCK);
        int REMOTE_LOCK_BYTE_POSITION = getRelativeIdx(NN_REMOTE_LOCK);

        if (byteConverter.getKeysLock() != bytesRx[KEY_LOCK_BYTE_POSITION]) {
            result.add(NonSettableSysExFields.KEYS_LOCK);
        }
        if (byteConverter.getRemoteLock() != bytesRx[REMOTE_LOCK_BYTE_POSITION]) {
            result.add(NonSettableSysExFields.REMOTE_LOCK);
        }

        return result;

    }

    /**
     * Compares each of the eight outputs with indices 158 to 172; the list keeps output order, and
     * each output appears at most once.
     */
    private List<RoutingSysExFields> hasRoutingFieldsChanged(byte[] bytesRx) {

        List<RoutingSysExFields> result = new LinkedList<>();

        int CURRENT_OUT_1_POSITION = getRelativeIdx(NN_CURRENT_OUT_1);
        int CURRENT_OUT_2_POSITION = getRelativeIdx(NN_CURRENT_OUT_2);
        int CURRENT_OUT_3_POSITION = getRelativeIdx(NN_CURRENT_OUT_3);
        int CURRENT_OUT_4_POSITION = getRelativeIdx(NN_CURRENT_OUT_4);
        int CURRENT_OUT_5_POSITION = getRelativeIdx(NN_CURRENT_OUT_5);
        int CURRENT_OUT_6_POSITION = getRelativeIdx(NN_CURRENT_OUT_6);
        int CURRENT_OUT_7_POSITION = getRelativeIdx(NN_CURRENT_OUT_7);
        int CURRENT_OUT_8_POSITION = getRelativeIdx(NN_CURRENT_OUT_8);

        if (byteConverter.getOutput((byte)1) != bytesRx[CURRENT_OUT_1_POSITION]) {
            result.add(RoutingSysExFields.OUT_1);
        }
        if (byteConverter.getOutput((byte)2) != bytesRx[CURRENT_OUT_2_POSITION]) {
            result.add(RoutingSysExFields.OUT_2);
        }
        if (byteConverter.getOutput((byte)3) != bytesRx[CURRENT_OUT_3_POSITION]) {
            result.add(RoutingSysExFields.OUT_3);
        }
        if (byteConverter.getOutput((byte)4) != bytesRx[CURRENT_OUT_4_POSITION]) {
            result.add(RoutingSysExFields.OUT_4);
        }
        if (byteConverter.getOutput((byte)5) != bytesRx[CURRENT_OUT_5_POSITION]) {
            result.add(RoutingSysExFields.OUT_5);
        }
        if (byteConverter.getOutput((byte)6) != bytesRx[CURRENT_OUT_6_POSITION]) {
            result.add(RoutingSysExFields.OUT_6);
        }
        if (byteConverter.getOutput((byte)7) != bytesRx[CURRENT_OUT_7_POSITION]) {
            result.add(RoutingSysExFields.OUT_7);
        }
        if (byteConverter.getOutput((byte)8) != bytesRx[CURRENT_OUT_8_POSITION]) {
            result.add(RoutingSysExFields.OUT_8);
        }

        return result;

    }

    private void updateSettableField(SettableSysExFields changedField, byte[] bytesRx) throws Exception {
        if (changedField == SettableSysExFields.DEVICE_ID) {
            updateDeviceID(bytesRx);
        }
    }

    private void updateNonSettableField(NonSettableSysExFields changedField, byte[] bytesRx) {
        if (changedField == NonSettableSysExFields.KEYS_LOCK) {
            updateKeysLock(bytesRx);
        }
        if (changedField == NonSettableSysExFields.REMOTE_LOCK) {
            updateRemoteLock(bytesRx);
        }
    }

    private void updateKeysLock(byte[] bytesRx) {
        int REMOTE_KEYS_LOCK_BYTE_POSITION = getRelativeIdx(NN_KEY_LOCK);
        byte remoteKeysLockByte = bytesRx[REMOTE_KEYS_LOCK_BYTE_POSITION];
        byteConverter.setKeysLock(remoteKeysLockByte);
    }

    private void updateRemoteLock(byte[] bytesRx) {
        int REMOTE_KEYS_LOCK_BYTE_POSITION = getRelativeIdx(NN_REMOTE_LOCK);
        byte remoteKeysLockByte = bytesRx[REMOTE_KEYS_LOCK_BYTE_POSITION];
        byteConverter.setRemoteLock(remoteKeysLockByte);
    }

    /**
     * Declared to throw because the converter's setDeviceID may throw; the exception reaches the
     * caller of getChangeAndUpdateShadowMap.
     */
    private void updateDeviceID(byte[] bytesRx) throws Exception {
        byte deviceIDByte = bytesRx[UID_POS];
        byteConverter.setDeviceID(deviceIDByte);
    }

    private void updateRoutingField(RoutingSysExFields changedField, byte[] bytesRx) {
        updateOutput(changedField.getValue(), bytesRx);
    }

    /**
     * Uses the same parameter arithmetic as setOutput, so output 1 reads index 158 and output 8
     * reads index 172.
     */
    private void updateOutput(byte output, byte[] bytesRx) {
        int CURRENT_OUTPUT_BYTE_POSITION = getRelativeIdx((byte)(NN_CURRENT_OUT_1 + output - 1));
        byte currentOutputByte = bytesRx[CURRENT_OUTPUT_BYTE_POSITION];
        byteConverter.setOutput(output, currentOutputByte);
    }

    /**
     * Throws InvalidHeaderException if byte 0 is not the SysEx start byte, and returns an empty
     * list for any message type other than VALUE_RESPONSE.
     */
    List<Change> getChangeAndUpdateShadowMap(byte[] bytesRx) throws Exception {

        LinkedList<Change> changes = new LinkedList<>();

        final int SYSEX_HEADER_POSITION = 0;
        final int MESSAGE_TYPE_POSITION = 6;

        if (bytesRx[SYSEX_HEADER_POSITION] != SYSEX_HEADER) {
            throw new InvalidHeaderException();
        }

        if (bytesRx[MESSAGE_TYPE_POSITION] == VALUE_RESPONSE) {

            // All three change lists are taken from the old shadow state before any update is
            // applied, so each list reflects the message against the state before this call.
            List<SettableSysExFields> changedSettableFields = hasSettableFieldsChanged(bytesRx);
            List<NonSettableSysExFields> changedNonSettableFields = hasNonSettableFieldsChanged(bytesRx);
            List<RoutingSysExFields> routingSysExFields = hasRoutingFieldsChanged(bytesRx);

            for (SettableSysExFields changedField : changedSettableFields) {
                updateSettableField(changedField, bytesRx);
            }

            for (NonSettableSysExFields changedField : changedNonSettableFields) {
                updateNonSettableField(changedField, bytesRx);
            }

            for (RoutingSysExFields changedField : routingSysExFields) {
                updateRoutingField(changedField, bytesRx);
            }

            // Each category is added at most once, in the order settings, state, routing.
            if (changedSettableFields.size() != 0) { changes.add(Change.SETTINGS_CHANGE); }
            if (changedNonSettableFields.size() != 0) { changes.add(Change.STATE_CHANGE); }
            if (routingSysExFields.size() != 0) {changes.add(Change.ROUTING_CHANGE); }

        }

        return changes;

    }

    public MadiBridgeData getMadiBridgeData() {
        return madiBridgeData;
    }

}
