/*
 * Builds outgoing SysEx messages for MADI SRC devices, parses their replies, and keeps a shadow
 * copy of each device's state. Each device is keyed by its UID string in two maps, which addDevice
 * keeps in step: one holds the MadiSRCData and the other holds a MadiSRCByteConverter wrapping it.
 * Outgoing set and request messages are assembled in the inherited bytesTx buffer, first by
 * fillHeader and then with a type byte and payload, and are returned as a trimmed copy. Incoming
 * bytes go to getChangeAndUpdateShadowMap. It registers newly enumerated devices, compares
 * interface-value responses with the converter and writes the changed bytes back, or stores
 * level-meter data, then reports which kind of change happened.
 */
package pro.alvetro.directout.device.madiSRC.controller;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import pro.alvetro.components.controller.util.Bits;
import pro.alvetro.directout.controller.SysEx;
import pro.alvetro.directout.controller.UID;
import pro.alvetro.directout.controller.andiamo.command.FirmwareRev;

/**
 * Uses bytesTx and sizeTx, inherited from SysEx, as one transmit buffer. Every builder overwrites
 * it from index 0, so each message is copied out before the next one is built.
 */
public class MadiSRCSysEx extends SysEx {

    /**
     * Keyed by UID.toString(). The same key must also be present in byteConverterMap, which
     * addDevice ensures for devices added through it. The level-meter path looks devices up in
     * this map.
     */
    private Map<String, MadiSRCData> deviceShadowMap = new HashMap<>();

    /**
     * Every builder dereferences the lookup in this map without a check, so building a message for
     * an unregistered UID string throws NullPointerException.
     */
    private Map<String, MadiSRCByteConverter> byteConverterMap = new HashMap<>();

    // SysEx message layout
    // Byte 0           : F0
    // Bytes 1-16       : Device UID (one nibble per byte)
    // Byte 17          : Message type
    // Following bytes  : Data
    // Last byte        : F7

    // Message types
    // 0E Enumeration Response
    // 10 Interface Value Request [with device UID]
    // 11 Level Meter Request [with device UID]
    // 20 Set command, followed by NN/DB pairs
    // 30 Interface Value Response
    // 31 Level Meter Data Response

    // SysEx field constants

    public static final byte NN_SYNC_SETTING = 0x00;
    public static final byte NN_INPUT_OUTPUT_SELECT = 0x01;
    public static final byte NN_INPUT_CLOCK_RANGE = 0x02;
    public static final byte NN_OUTPUT_CLOCK_RANGE = 0x03;
    public static final byte NN_REMOTE_KEYS_LOCK = 0x04;
    /**
     * Apart from 0x13, the codes from 0x10 up are never written by the builders in this class. The
     * matching values arrive only in interface-value responses, which are parsed by fixed byte
     * offsets rather than by these codes.
     */
    public static final byte NN_LOCK_SYNC =  0x10;
    public static final byte NN_MADI_OUTPUT_FREQUENCY =  0x11;
    public static final byte NN_MADI_INPUT_FORMAT =  0x12;
    public static final byte NN_MADI_OUTPUT_FORMAT =  0x13;
    public static final byte NN_WCK_INPUT =  0x14;
    public static final byte NN_VIDEO_INPUT =  0x15;
    public static final byte NN_INPUT_FREQUENCY =  0x16;
    public static final byte NN_DEVICE_INFO =  0x18;
    public static final byte NN_MODEL_CODE =  0x19;
    public static final byte NN_FIRMWARE_UP =  0x1B;
    public static final byte NN_FIRMWARE_LOW =  0x1C;

    // Field counts
    private static final byte SETTABLE_FIELDS_COUNT = 6;
    private static final byte NON_SETTABLE_FIELDS_COUNT = 9;
    private static final byte EMPTY_FIELDS_COUNT = 14;

    /**
     * Lists the NN codes of the six fields a set command carries, in the same order that setAll
     * writes them. Its length comes from SETTABLE_FIELDS_COUNT, so adding a settable field needs
     * both the count and this array changed.
     */
    public static final byte[] SETTABLE_FIELDS = InitSettableFieldsArray();

    private static byte[] InitSettableFieldsArray() {
        byte[] result = new byte[SETTABLE_FIELDS_COUNT];
        result[0] = NN_SYNC_SETTING;
        result[1] = NN_INPUT_OUTPUT_SELECT;
        result[2] = NN_INPUT_CLOCK_RANGE;
        result[3] = NN_OUTPUT_CLOCK_RANGE;
        result[4] = NN_REMOTE_KEYS_LOCK;
        result[5] = NN_MADI_OUTPUT_FORMAT;
        return result;
    }

    /**
     * Registers the device under data.getUID().toString() in both maps. A second call with the
     * same UID replaces both entries and discards the old converter.
     */
    public void addDevice(MadiSRCData data) {
        String newDataUIDString = data.getUID().toString();
        MadiSRCByteConverter newByteConverter = new MadiSRCByteConverter(data);
        deviceShadowMap.put(newDataUIDString, data);
        byteConverterMap.put(newDataUIDString, newByteConverter);
    }

    /**
     * Writes the 17-byte header: F0 at index 0 and the converter's 16 UID bytes at indexes 1 to
     * 16. This leaves sizeTx at 17, so the message type lands at index 17. Resetting sizeTx to 0
     * first is what lets bytesTx be reused for every message.
     */
    private void fillHeader(String UIDString) {

        sizeTx = 0;
        bytesTx[0] = (byte) 0xF0;
        sizeTx++;
        byte[] cUniqueID = byteConverterMap.get(UIDString).getUID();
        // Copies exactly 16 bytes, so getUID() must return at least 16. On the wire each byte
        // carries one nibble, the form that getUIDBytesFromBytesRx turns back into 8 bytes.
        System.arraycopy(cUniqueID, 0, bytesTx, 1, 16);
        sizeTx += 16;
    }

    // Builds a set command carrying all settable fields.
    // Command format
    // Header (with outgoing Unique ID)
    // Byte 1 : 0x20 (32) = Set command
    // Then NN / DB pairs for each setting

    public byte[] setAll(String UIDString) {
        // The result is 31 bytes: the 17-byte header, the 0x20 type byte, six NN/DB pairs (12
        // bytes) and F7. Each DB is read from the converter at call time, so the shadow must
        // already hold the wanted values before this is called.
        fillHeader(UIDString);

        bytesTx[sizeTx++] = (byte) 0x20;
        // SysEx byte 0 (NN): Sync Setting
        // SysEx byte 1 (DB): Settings
        bytesTx[sizeTx++] = NN_SYNC_SETTING;
        bytesTx[sizeTx++] = byteConverterMap.get(UIDString).getSyncSettings();
        // SysEx byte 0 (NN): Input Output Select
        // SysEx byte 1 (DB): Settings
        bytesTx[sizeTx++] = NN_INPUT_OUTPUT_SELECT;
        bytesTx[sizeTx++] = byteConverterMap.get(UIDString).getInputOutputSelect();
        // SysEx byte 0 (NN): Input Clock Range
        // SysEx byte 1 (DB): Settings
        bytesTx[sizeTx++] = NN_INPUT_CLOCK_RANGE;
        bytesTx[sizeTx++] = byteConverterMap.get(UIDString).getInputClockRange();
        // SysEx byte 0 (NN): Output Clock Range
        // SysEx byte 1 (DB): Settings
        bytesTx[sizeTx++] = NN_OUTPUT_CLOCK_RANGE;
        bytesTx[sizeTx++] = byteConverterMap.get(UIDString).getOutputClockRange();
        // SysEx byte 0 (NN): Remote Keys Lock
        // SysEx byte 1 (DB): Settings
        bytesTx[sizeTx++] = NN_REMOTE_KEYS_LOCK;
        bytesTx[sizeTx++] = byteConverterMap.get(UIDString).getRemoteKeysLock();
        // SysEx byte 0 (NN): MADI Output Format
        // SysEx byte 1 (DB): Settings
        bytesTx[sizeTx++] = NN_MADI_OUTPUT_FORMAT;
        bytesTx[sizeTx++] = byteConverterMap.get(UIDString).getMADIOutputFormat();        
        // Terminator Byte (F7)
        bytesTx[sizeTx++] = (byte) 0xF7;

        // Copying out only the sizeTx bytes in use gives the caller its own array, so the next
        // builder call that reuses bytesTx cannot change a message already handed out.
        return Arrays.copyOf(bytesTx, sizeTx);

    }

    /**
     * Each single-field setter yields a 21-byte message: the header, 0x20, one NN/DB pair and F7.
     * The value sent is whatever the converter currently holds for that field.
     */
    public byte[] setSyncSetting(String UIDString) {
        fillHeader(UIDString);

        bytesTx[sizeTx++] = (byte) 0x20;
        // Byte 0 (NN): Sync Setting
        // Byte 1 (DB): Settings
        bytesTx[sizeTx++] = NN_SYNC_SETTING;
        bytesTx[sizeTx++] = byteConverterMap.get(UIDString).getSyncSettings();
        // Terminator Byte (F7)
        bytesTx[sizeTx++] = (byte) 0xF7;

        return Arrays.copyOf(bytesTx, sizeTx);
    }

    public byte[] setInputOutputSelect(String UIDString) {
        fillHeader(UIDString);

        bytesTx[sizeTx++] = (byte) 0x20;
        // Byte 0 (NN): Input Output Select
        // Byte 1 (DB): Settings
        bytesTx[sizeTx++] = NN_INPUT_OUTPUT_SELECT;
        bytesTx[sizeTx++] = byteConverterMap.get(UIDString).getInputOutputSelect();
        // Terminator Byte (F7)
        bytesTx[sizeTx++] = (byte) 0xF7;

        return Arrays.copyOf(bytesTx, sizeTx);

    }

    public byte[] setInputClockRange(String UIDString) {
        fillHeader(UIDString);

        bytesTx[sizeTx++] = (byte) 0x20;
        // Byte 0 (NN): Input Clock Range
        // Byte 1 (DB): Settings
        bytesTx[sizeTx++] = NN_INPUT_CLOCK_RANGE;
        bytesTx[sizeTx++] = byteConverterMap.get(UIDString).getInputClockRange();
        // Terminator Byte (F7)
        bytesTx[sizeTx++] = (byte) 0xF7;

        return Arrays.copyOf(bytesTx, sizeTx);

    }

    public byte[] setOutputClockRange(String UIDString) {
        fillHeader(UIDString);

        bytesTx[sizeTx++] = (byte) 0x20;
        // Byte 0 (NN): Output Clock Range
        // Byte 1 (DB): Settings
        bytesTx[sizeTx++] = NN_OUTPUT_CLOCK_RANGE;
        bytesTx[sizeTx++] = byteConverterMap.get(UIDString).getOutputClockRange();
        // Terminator Byte (F7)
        bytesTx[sizeTx++] = (byte) 0xF7;

        return Arrays.copyOf(bytesTx, sizeTx);

    }

    public byte[] setRemoteKeysLock(String UIDString) {
        fillHeader(UIDString);

        bytesTx[sizeTx++] = (byte) 0x20;
        // Byte 0 (NN): Remote Keys Lock
        // Byte 1 (DB): Settings
        bytesTx[sizeTx++] = NN_REMOTE_KEYS_LOCK;
        bytesTx[sizeTx++] = byteConverterMap.get(UIDString).getRemoteKeysLock();
        // Terminator Byte (F7)
        bytesTx[sizeTx++] = (byte) 0xF7;

        return Arrays.copyOf(bytesTx, sizeTx);

    }    

    /**
     * NN 0x13 sits among the state codes numerically but is settable. Its value is read back from
     * offset 57 of an interface-value response, not next to the other settings at 19 to 27.
     */
    public byte[] setMADIOutputFormat(String UIDString) {
        fillHeader(UIDString);
        
        bytesTx[sizeTx++] = (byte) 0x20;
        // Byte 0 (NN): MADI Output Format
        // Byte 1 (DB): Settings
        bytesTx[sizeTx++] = NN_MADI_OUTPUT_FORMAT;
        bytesTx[sizeTx++] = byteConverterMap.get(UIDString).getMADIOutputFormat();        
        // Terminator Byte (F7)
        bytesTx[sizeTx++] = (byte) 0xF7;

        return Arrays.copyOf(bytesTx, sizeTx);

    }    

    /**
     * Produces a 19-byte message with no payload: the header, type 0x10 and F7. The type 0x30
     * reply is consumed by getChangeAndUpdateShadowMap.
     */
    public byte[] requestInterfaceValue(String UIDString) {
        // Request interface values for :UIDString. To be followed by
        // parsing rx bytes from 0x30
        fillHeader(UIDString);
        // 0x10 - request interface values
        bytesTx[sizeTx++] = (byte) 0x10;
        // SysEx byte 18 (F7): Terminator Byte
        bytesTx[sizeTx++] = (byte) 0xF7;

        return Arrays.copyOf(bytesTx, sizeTx);
    }

    /**
     * Same 19-byte shape with type 0x11. The type 0x31 reply carries 256 level-meter bytes
     * starting at index 18.
     */
    public byte[] requestLevelmeterData(String UIDString) {
        // Request Levelmeter values for :UIDString. To be followed by
        // parsing rx bytes from 0x31
        fillHeader(UIDString);
        // 0x11 - request Levelmeter values
        bytesTx[sizeTx++] = (byte) 0x11;
        // SysEx byte 18 (F7): Terminator Byte
        bytesTx[sizeTx++] = (byte) 0xF7;

        return Arrays.copyOf(bytesTx, sizeTx);
    }

    /**
     * In an enumeration response the device UID follows the message type, at indexes 18 to 33,
     * instead of sitting in the header.
     */
    private String getEnumeratedUIDStringFromEnumerationResponseBytesRx(byte[] bytesRx) throws Exception {
        // Get UID string from an enumeration SysEx response
        final byte ENUMERATED_UID_BYTE_POSITION = 18;
        return getUIDStringFromBytesRx(bytesRx, ENUMERATED_UID_BYTE_POSITION);
    }

    /**
     * Responses of types 0x30 and 0x31 carry the device UID in the header at indexes 1 to 16, the
     * same place fillHeader writes it.
     */
    private String getUIDStringFromNormalResponseBytesRx(byte[] bytesRx) throws Exception {
        // Get UID string from a normal SysEx response
        final byte UID_BYTE_POSITION = 1;
        return getUIDStringFromBytesRx(bytesRx, UID_BYTE_POSITION);
    }

    /**
     * Decodes the 16 nibble bytes to 8 and wraps them in UID, so the resulting string matches the
     * keys that addDevice builds with UID.toString().
     */
    private String getUIDStringFromBytesRx(byte[] bytesRx, byte uidStartingPosition) throws Exception {
        byte[] uidBytes = getUIDBytesFromBytesRx(bytesRx, uidStartingPosition);
        UID rxUID = new UID(uidBytes);
        return rxUID.toString();
    }

    private byte[] getUIDBytesFromSysExHeader(byte[] bytesRx) {
        // Get UID bytes from the SysEx header of a normal response
        final byte UID_BYTE_POSITION = 1;
        return getUIDBytesFromBytesRx(bytesRx, UID_BYTE_POSITION);
    }

    /**
     * Returns the decoded 8 bytes rather than a string; this form is used to build the UID of a
     * newly enumerated device.
     */
    private byte[] getUIDBytesFromEnumeratedResponse(byte[] bytesRx) {
        // Get UID bytes from an enumeration SysEx response
        final byte ENUMERATED_UID_BYTE_POSITION = 18;
        return getUIDBytesFromBytesRx(bytesRx, ENUMERATED_UID_BYTE_POSITION);
    }

    /**
     * bytesRx must hold at least start + 16 bytes, or the copy loop throws
     * ArrayIndexOutOfBoundsException. Callers check the message length first. A byte-typed start
     * is enough because both offsets used, 1 and 18, are below 128.
     */
    private byte[] getUIDBytesFromBytesRx(byte[] bytesRx, byte uidStartingPosition) {
        // UID position in SysEx response is either 1 (normal) or 18 (enumerated)
        final byte UID_LENGTH = 16;
        byte[] rxUID = new byte[UID_LENGTH];
        for (int i = uidStartingPosition; i < (uidStartingPosition + UID_LENGTH); i++) {
            rxUID[i - uidStartingPosition] = bytesRx[i];
        }

        // Convert from high/low nibble format to real format
        byte[] uidBytes = new byte[8];
        byte rxUIDIndex = 0;
        // Packs the wire bytes in pairs: bytes 2i and 2i+1 make output byte i. The first byte of
        // the pair supplies the upper nibble through the shift by 4 and the second supplies the
        // lower nibble, so a pair carrying A and 3 gives 0xA3.
        for (int i = 0; i < uidBytes.length; i++) {
            byte highNibbleIndex = rxUIDIndex;
            rxUIDIndex++;
            int highNibble = Bits.getBits(rxUID[highNibbleIndex], 0, 4) << 4;
            byte lowNibbleIndex = rxUIDIndex;
            rxUIDIndex++;
            uidBytes[i] = (byte) (highNibble + (Bits.getBits(rxUID[lowNibbleIndex], 0, 4)));
        }

        return uidBytes;
    }

    /**
     * The model code byte sits at index 34, right after the enumerated UID (18 + 16).
     */
    private MadiSRCData.ModelCode getModelCodeFromEnumerationResponseBytesRx(byte[] bytesRx) {
        // Get model code from an enumeration response
        final byte MODEL_CODE_BYTE_POSITION = 34;
        byte modelCodeByte = bytesRx[MODEL_CODE_BYTE_POSITION];
        return MadiSRCData.ModelCode.getFromCode(modelCodeByte);
    }

    /**
     * The upper revision is at index 35 and the lower at 36. FirmwareRev takes the lower byte
     * first. The minimum enumeration length of 37 is what keeps index 36 readable.
     */
    private FirmwareRev getFirmwareRevFromEnumerationResponseBytesRx(byte[] bytesRx) {
        // Get firmware rev from an enumeration response
        final byte FIRMWARE_REV_BYTE_POSITION = 35;
        byte upperFirmwareRev = bytesRx[FIRMWARE_REV_BYTE_POSITION];
        byte lowerFirmwareRev = bytesRx[(FIRMWARE_REV_BYTE_POSITION + 1)];
        return new FirmwareRev(lowerFirmwareRev, upperFirmwareRev);
    }

    /**
     * Settings written by the set builders. Each value maps to exactly one Update method through
     * UpdateSettableField.
     */
    enum SettableSysExFields {
        SYNC_SETTINGS,
        INPUT_OUTPUT_SELECT,
        INPUT_CLOCK_RANGE,
        OUTPUT_CLOCK_RANGE,
        REMOTE_KEYS_LOCK,
        MADI_OUTPUT_FORMAT
    }    

    /**
     * Fields that are compared with the shadow and stored from interface-value responses but never
     * written by the set builders.
     */
    enum NonSettableSysExFields {
        LOCK_SYNC, 
        MADI_OUTPUT_FREQUENCY,
        MADI_INPUT_FORMAT,
        WCK_INPUT, 
        VIDEO_INPUT,
        INPUT_FREQUENCY,
        DEVICE_INFO, 
        MODEL_CODE,
        FIRMWARE_REV_UPPER,
        FIRMWARE_REV_LOWER
    }

    /**
     * Lists which settings in a type 0x30 response differ from the converter's current values. It
     * only reads, so it must run before the Update methods, or every difference would already be
     * hidden. The offsets step by 2 (19, 21, 23, 25, 27), then jump by 30 to 57 for the MADI
     * output format.
     */
    private List<SettableSysExFields> HasSettableFieldsChanged(byte[] bytesRx) throws Exception {

        List<SettableSysExFields> result = new LinkedList<>();
        // Get bytes from rx SysEx and compare with old shadowed values
        final byte FIRST_DATABYTE_POSITION = 19;
        final byte SYNC_SETTING_BYTE_POSITION = FIRST_DATABYTE_POSITION;
        final byte INPUT_OUTPUT_SELECT_BYTE_POSITION = (byte) (SYNC_SETTING_BYTE_POSITION + 2);
        final byte INPUT_CLOCK_RANGE_BYTE_POSITION = (byte) (INPUT_OUTPUT_SELECT_BYTE_POSITION + 2);
        final byte OUTPUT_CLOCK_RANGE_BYTE_POSITION = (byte) (INPUT_CLOCK_RANGE_BYTE_POSITION + 2);
        final byte REMOTE_KEYS_LOCK_BYTE_POSITION = (byte) (OUTPUT_CLOCK_RANGE_BYTE_POSITION + 2);
        final byte MADI_OUTPUT_FORMAT_BYTE_POSITION = (byte) (REMOTE_KEYS_LOCK_BYTE_POSITION + 30); // OFFSET of 30
                                                                                                    // FROM PREVIOUS
                                        
        String rxUIDString = getUIDStringFromNormalResponseBytesRx(bytesRx);

        // Compares rx sync setting with existing shadow value
        if (byteConverterMap.get(rxUIDString).getSyncSettings() != bytesRx[SYNC_SETTING_BYTE_POSITION]) {
            result.add(SettableSysExFields.SYNC_SETTINGS);
        }

        // Compares rx input output select setting with existing shadow value
        if (byteConverterMap.get(rxUIDString).getInputOutputSelect() != bytesRx[INPUT_OUTPUT_SELECT_BYTE_POSITION]) {
            result.add(SettableSysExFields.INPUT_OUTPUT_SELECT);
        }

        // Compares rx input clock range with existing shadow value
        if (byteConverterMap.get(rxUIDString).getInputClockRange() != bytesRx[INPUT_CLOCK_RANGE_BYTE_POSITION]) {
            result.add(SettableSysExFields.INPUT_CLOCK_RANGE);
        }

        // Compares rx output clock range with existing shadow value
        if (byteConverterMap.get(rxUIDString).getOutputClockRange() != bytesRx[OUTPUT_CLOCK_RANGE_BYTE_POSITION]) {
            result.add(SettableSysExFields.OUTPUT_CLOCK_RANGE);
        }

        // Compares rx remote keys lock with existing shadow value
        if (byteConverterMap.get(rxUIDString).getRemoteKeysLock() != bytesRx[REMOTE_KEYS_LOCK_BYTE_POSITION]) {
            result.add(SettableSysExFields.REMOTE_KEYS_LOCK);
        }    
        
        // Compares Madi Output Format with existing shadow value
        if (byteConverterMap.get(rxUIDString).getMADIOutputFormat() != bytesRx[MADI_OUTPUT_FORMAT_BYTE_POSITION]) {
            result.add(SettableSysExFields.MADI_OUTPUT_FORMAT);
        }           
        
        return result;
    }

    /**
     * Same comparison for the state fields. From 51 the stride is 2, except gaps of 4 before WCK
     * input (59) and device info (67). Model code is at 69, the upper firmware byte at 73 and the
     * lower at 75. The highest index read is therefore 75, which the minimum length of 76 covers.
     */
    private List<NonSettableSysExFields> HasNonSettableFieldsChanged(byte[] bytesRx) throws Exception {
        // Get bytes from rx SysEx and compare with old shadowed values
        List<NonSettableSysExFields> result = new LinkedList<>();
        final byte FIRST_DATABYTE_POSITION = 19;
        final byte LOCK_SYNC_BYTE_POSITION = 51;
        final byte MADI_OUTPUT_FREQUENCY_BYTE_POSITION = (byte) (LOCK_SYNC_BYTE_POSITION + 2);
        final byte MADI_INPUT_FORMAT_BYTE_POSITION = (byte) (MADI_OUTPUT_FREQUENCY_BYTE_POSITION + 2);
        final byte WCK_INPUT_BYTE_POSITION = (byte) (MADI_INPUT_FORMAT_BYTE_POSITION + 4);
        final byte VIDEO_INPUT_BYTE_POSITION = (byte) (WCK_INPUT_BYTE_POSITION + 2);
        final byte INPUT_FREQUENCY_BYTE_POSITION = (byte) (VIDEO_INPUT_BYTE_POSITION + 2);
        final byte DEVICE_INFO_BYTE_POSITION = (byte) (INPUT_FREQUENCY_BYTE_POSITION + 4);
        final byte MODEL_CODE_BYTE_POSITION = (byte) (DEVICE_INFO_BYTE_POSITION + 2);
        // The lower revision comes after the upper one in this response (75 against 73), the
        // reverse of the order these constants are declared in.
        final byte FIRMWARE_REV_LOW_BYTE_POSITION = (byte) (MODEL_CODE_BYTE_POSITION + 6);
        final byte FIRMWARE_REV_HIGH_BYTE_POSITION = (byte) (MODEL_CODE_BYTE_POSITION + 4);

        String rxUIDString = getUIDStringFromNormalResponseBytesRx(bytesRx);

        // Compares rx Lock Sync setting with existing shadow value
        if (byteConverterMap.get(rxUIDString).getLockSync() != bytesRx[LOCK_SYNC_BYTE_POSITION]) {
            result.add(NonSettableSysExFields.LOCK_SYNC);
        }

        // Compares rx MADI Output Frequency with existing shadow value
        if (byteConverterMap.get(rxUIDString).getMADIOutputFrequency() != bytesRx[MADI_OUTPUT_FREQUENCY_BYTE_POSITION]) {
            result.add(NonSettableSysExFields.MADI_OUTPUT_FREQUENCY);
        }

        // Compares rx MADI Input Format with existing shadow value
        if (byteConverterMap.get(rxUIDString).getMADIInputFormat() != bytesRx[MADI_INPUT_FORMAT_BYTE_POSITION]) {
            result.add(NonSettableSysExFields.MADI_INPUT_FORMAT);
        }     
        
        // Compares rx WCK Input with existing shadow value
        if (byteConverterMap.get(rxUIDString).getWCKInput() != bytesRx[WCK_INPUT_BYTE_POSITION]) {
            result.add(NonSettableSysExFields.WCK_INPUT);
        }            
        
        // Compares video input with existing shadow value
        if (byteConverterMap.get(rxUIDString).getVideoInput() != bytesRx[VIDEO_INPUT_BYTE_POSITION]) {
            result.add(NonSettableSysExFields.VIDEO_INPUT);
        }           
        
        // Compares input frequency with existing shadow value
        if (byteConverterMap.get(rxUIDString).getInputFrequency() != bytesRx[INPUT_FREQUENCY_BYTE_POSITION]) {
            result.add(NonSettableSysExFields.INPUT_FREQUENCY);
        }          
        
        // Compares device info setting with existing shadow value
        if (byteConverterMap.get(rxUIDString).getDeviceInfo() != bytesRx[DEVICE_INFO_BYTE_POSITION]) {
            result.add(NonSettableSysExFields.DEVICE_INFO);
        }   
        
        // Compares device model code with existing shadow value
        if (byteConverterMap.get(rxUIDString).getModelCode() != bytesRx[MODEL_CODE_BYTE_POSITION]) {
            result.add(NonSettableSysExFields.MODEL_CODE);
        }     
        
        // Compares firmware rev upper with existing shadow value
        if (byteConverterMap.get(rxUIDString).getUpperFirmwareRev() != bytesRx[FIRMWARE_REV_HIGH_BYTE_POSITION]) {
            result.add(NonSettableSysExFields.FIRMWARE_REV_UPPER);
        }            
        
        // Compares firmware rev lower with existing shadow value
        if (byteConverterMap.get(rxUIDString).getLowerFirmwareRev() != bytesRx[FIRMWARE_REV_LOW_BYTE_POSITION]) {
            result.add(NonSettableSysExFields.FIRMWARE_REV_LOWER);
        }           
        
        
        return result;
    }

    /**
     * Dispatches one changed field to its updater. The checks are independent ifs, but an enum
     * value matches only one of them, so exactly one updater runs per call.
     */
    private void UpdateSettableField(String uidString, SettableSysExFields changedField, byte[] bytesRx) {
        if (changedField == SettableSysExFields.SYNC_SETTINGS) {
            UpdateSyncSetting(uidString, bytesRx);
        }
        if (changedField == SettableSysExFields.INPUT_OUTPUT_SELECT) {
            UpdateInputOutputSelect(uidString, bytesRx);
        }
        if (changedField == SettableSysExFields.INPUT_CLOCK_RANGE) {
            UpdateInputClockRange(uidString, bytesRx);
        }
        if (changedField == SettableSysExFields.OUTPUT_CLOCK_RANGE) {
            UpdateOutputClockRange(uidString, bytesRx);
        }
        if (changedField == SettableSysExFields.REMOTE_KEYS_LOCK) {
            UpdateRemoteKeysLock(uidString, bytesRx);
        }   
        if (changedField == SettableSysExFields.MADI_OUTPUT_FORMAT) {
            UpdateMadiOutputFormat(uidString, bytesRx);
        }      
    }    

    /**
     * Same dispatch for the ten state fields. Any value not listed here would simply be left
     * unstored.
     */
    private void UpdateNonSettableField(String uidString, NonSettableSysExFields changedField, byte[] bytesRx) {
        if (changedField == NonSettableSysExFields.LOCK_SYNC) {
            UpdateLockSync(uidString, bytesRx);
        }
        if (changedField == NonSettableSysExFields.MADI_OUTPUT_FREQUENCY) {
            UpdateMADIOutputFrequency(uidString, bytesRx);
        }
        if (changedField == NonSettableSysExFields.MADI_INPUT_FORMAT) {
            UpdateMADIInputFormat(uidString, bytesRx);
        }
        if (changedField == NonSettableSysExFields.WCK_INPUT) {
            UpdateWCKInput(uidString, bytesRx);
        }
        if (changedField == NonSettableSysExFields.VIDEO_INPUT) {
            UpdateVideoInput(uidString, bytesRx);
        }
        if (changedField == NonSettableSysExFields.INPUT_FREQUENCY) {
            UpdateInputFrequency(uidString, bytesRx);
        }
        if (changedField == NonSettableSysExFields.DEVICE_INFO) {
            UpdateDeviceInfo(uidString, bytesRx);
        }
        if (changedField == NonSettableSysExFields.MODEL_CODE) {
            UpdateModelCode(uidString, bytesRx);
        }
        if (changedField == NonSettableSysExFields.FIRMWARE_REV_UPPER) {
            UpdateFirmwareRevUpper(uidString, bytesRx);
        }
        if (changedField == NonSettableSysExFields.FIRMWARE_REV_LOWER) {
            UpdateFirmwareRevLower(uidString, bytesRx);
        }        
        
    }       

    /**
     * Each Update method re-reads its byte at the same offset that HasSettableFieldsChanged
     * compared and stores it through the converter. The offsets are written out twice, so a layout
     * change must be made in both places.
     */
    private void UpdateSyncSetting(String uidString, byte[] bytesRx) {
        final byte FIRST_DATABYTE_POSITION = 19;
        final byte SYNC_SETTING_BYTE_POSITION = FIRST_DATABYTE_POSITION;

        byte syncSettingByte = bytesRx[SYNC_SETTING_BYTE_POSITION];

        MadiSRCByteConverter tempByteConverter = byteConverterMap.get(uidString);
        tempByteConverter.setSyncSettings(syncSettingByte);

    }

    private void UpdateInputOutputSelect(String uidString, byte[] bytesRx) {
        final byte FIRST_DATABYTE_POSITION = 19;
        final byte INPUT_OUTPUT_SELECT_BYTE_POSITION = (byte) (FIRST_DATABYTE_POSITION + 2);

        byte inputOutputSelectByte = bytesRx[INPUT_OUTPUT_SELECT_BYTE_POSITION];
        MadiSRCByteConverter tempByteConverter = byteConverterMap.get(uidString);
        tempByteConverter.setInputOutputSelect(inputOutputSelectByte);

    }    

    private void UpdateInputClockRange(String uidString, byte[] bytesRx) {
        final byte FIRST_DATABYTE_POSITION = 19;
        final byte INPUT_CLOCK_RANGE_BYTE_POSITION = (byte) (FIRST_DATABYTE_POSITION + 4);

        byte inputClockRangeByte = bytesRx[INPUT_CLOCK_RANGE_BYTE_POSITION];
        MadiSRCByteConverter tempByteConverter = byteConverterMap.get(uidString);
        tempByteConverter.setInputClockRange(inputClockRangeByte);

    }     

    private void UpdateOutputClockRange(String uidString, byte[] bytesRx) {
        final byte FIRST_DATABYTE_POSITION = 19;
        final byte OUTPUT_CLOCK_RANGE_BYTE_POSITION = (byte) (FIRST_DATABYTE_POSITION + 6);

        byte outputClockRangeByte = bytesRx[OUTPUT_CLOCK_RANGE_BYTE_POSITION];
        MadiSRCByteConverter tempByteConverter = byteConverterMap.get(uidString);
        tempByteConverter.setOutputClockRange(outputClockRangeByte);

    }    

    private void UpdateRemoteKeysLock(String uidString, byte[] bytesRx) {
        final byte FIRST_DATABYTE_POSITION = 19;
        final byte REMOTE_KEYS_LOCK_BYTE_POSITION = (byte) (FIRST_DATABYTE_POSITION + 8);

        byte remoteKeysLockByte = bytesRx[REMOTE_KEYS_LOCK_BYTE_POSITION];
        MadiSRCByteConverter tempByteConverter = byteConverterMap.get(uidString);
        tempByteConverter.setRemoteKeysLock(remoteKeysLockByte);

    }
    
    /**
     * 57 equals 27 + 30, the MADI output format offset that HasSettableFieldsChanged derives.
     */
    private void UpdateMadiOutputFormat(String uidString, byte[] bytesRx) {
        final byte MADI_OUTPUT_FORMAT_BYTE_POSITION = 57;

        byte madiOutputFormatByte = bytesRx[MADI_OUTPUT_FORMAT_BYTE_POSITION];
        MadiSRCByteConverter tempByteConverter = byteConverterMap.get(uidString);
        tempByteConverter.setMADIOutputFormat(madiOutputFormatByte);

    }     


    /**
     * The offsets from 51 to 75 in the state updaters are literal copies of the values that
     * HasNonSettableFieldsChanged derives from its strides.
     */
    private void UpdateLockSync(String uidString, byte[] bytesRx) {
        final byte LOCK_SYNC_BYTE_POSITION = 51;
        
        byte lockSyncByte = bytesRx[LOCK_SYNC_BYTE_POSITION];

        MadiSRCByteConverter tempByteConverter = byteConverterMap.get(uidString);
        tempByteConverter.setLockSync(lockSyncByte);

    }       
    
    private void UpdateMADIOutputFrequency(String uidString, byte[] bytesRx) {
        final byte MADI_OUTPUT_FREQUENCY_BYTE_POSITION = 53;

        byte madiOutputFrequencyByte = bytesRx[MADI_OUTPUT_FREQUENCY_BYTE_POSITION];

        MadiSRCByteConverter tempByteConverter = byteConverterMap.get(uidString);
        tempByteConverter.setMADIOutputFrequency(madiOutputFrequencyByte);

    }     

    private void UpdateMADIInputFormat(String uidString, byte[] bytesRx) {
        final byte MADI_INPUT_FORMAT_BYTE_POSITION = 55;

        byte madiInputFormatByte = bytesRx[MADI_INPUT_FORMAT_BYTE_POSITION];

        MadiSRCByteConverter tempByteConverter = byteConverterMap.get(uidString);
        tempByteConverter.setMADIInputFormat(madiInputFormatByte);

    }       
    
    private void UpdateWCKInput(String uidString, byte[] bytesRx) {
        final byte WCK_INPUT_BYTE_POSITION = 59;

        byte wckInputByte = bytesRx[WCK_INPUT_BYTE_POSITION];

        MadiSRCByteConverter tempByteConverter = byteConverterMap.get(uidString);
        tempByteConverter.setWCKInput(wckInputByte);

    }         
    
    private void UpdateVideoInput(String uidString, byte[] bytesRx) {
        final byte VIDEO_INPUT_BYTE_POSITION = 61;

        byte videoInputByte = bytesRx[VIDEO_INPUT_BYTE_POSITION];

        MadiSRCByteConverter tempByteConverter = byteConverterMap.get(uidString);
        tempByteConverter.setVideoInput(videoInputByte);

    }         
    
    /**
     * One received input-frequency byte is stored through both the MADI1 and MADI2 setters, while
     * the comparison checks it only against getInputFrequency.
     */
    private void UpdateInputFrequency(String uidString, byte[] bytesRx) {
        final byte INPUT_FREQUENCY_BYTE_POSITION = 63;

        byte inputFrequencyByte = bytesRx[INPUT_FREQUENCY_BYTE_POSITION];

        MadiSRCByteConverter tempByteConverter = byteConverterMap.get(uidString);
        tempByteConverter.setMADI1InputFrequency(inputFrequencyByte);
        tempByteConverter.setMADI2InputFrequency(inputFrequencyByte);

    }     
    
    
    private void UpdateDeviceInfo(String uidString, byte[] bytesRx) {
        final byte DEVICE_INFO_BYTE_POSITION = 67;

        byte deviceInfoByte = bytesRx[DEVICE_INFO_BYTE_POSITION];

        MadiSRCByteConverter tempByteConverter = byteConverterMap.get(uidString);
        tempByteConverter.setDeviceInfo(deviceInfoByte);

    }   
    
    private void UpdateModelCode(String uidString, byte[] bytesRx) {
        final byte MODEL_CODE_BYTE_POSITION = 69;

        byte modelCodeByte = bytesRx[MODEL_CODE_BYTE_POSITION];
        MadiSRCByteConverter tempByteConverter = byteConverterMap.get(uidString);
        tempByteConverter.setModelCode(modelCodeByte);

    }     
    
    /**
     * The upper revision byte at 73 goes to setFirmwareHigh; the lower one at 75 goes to
     * setFirmwareLow in the next method.
     */
    private void UpdateFirmwareRevUpper(String uidString, byte[] bytesRx) {
        final byte FIRMWARE_REV_UPPER_BYTE_POSITION = 73;

        byte firmwareRevUpperByte = bytesRx[FIRMWARE_REV_UPPER_BYTE_POSITION];

        MadiSRCByteConverter tempByteConverter = byteConverterMap.get(uidString);
        tempByteConverter.setFirmwareHigh(firmwareRevUpperByte);

    }     
    
    private void UpdateFirmwareRevLower(String uidString, byte[] bytesRx) {
        final byte FIRMWARE_REV_LOWER_BYTE_POSITION = 75;

        byte firmwareRevLowerByte = bytesRx[FIRMWARE_REV_LOWER_BYTE_POSITION];
        MadiSRCByteConverter tempByteConverter = byteConverterMap.get(uidString);
        tempByteConverter.setFirmwareLow(firmwareRevLowerByte);

    }        
    

    /**
     * Copies exactly 256 bytes starting at index 18, straight after the type byte, so the message
     * must be at least 274 bytes long; getChangeAndUpdateShadowMap checks this first. A fresh
     * array is returned on every call.
     */
    private byte[] getLevelmeterBytesFromLevelmeterDataResponse(byte[] bytesRx) {
        // First levelmeter position after SysEx Header and Message Type (0x31)
        final byte FIRST_LEVELMETER_BYTE_POSITION = 18;
        
        byte[] result = new byte[256];
        System.arraycopy(bytesRx, FIRST_LEVELMETER_BYTE_POSITION, result, 0, 256);
        
        return result;
    }

    /**
     * Classifies one received message by its type byte at index 17 and updates the shadow. Short
     * messages, unknown types and untracked devices return NO_CHANGE instead of throwing. Only a
     * null, empty or non-F0 message raises InvalidHeaderException; exceptions thrown while
     * building a UID still propagate.
     */
    public Change getChangeAndUpdateShadowMap(byte[] bytesRx) throws Exception {
        final int SYSEX_HEADER_POSITION = 0;
        final int MESSAGE_TYPE_POSITION = 17;
        // Minimum message lengths needed to read every field of each response type
        final int ENUMERATION_RESPONSE_MIN_LENGTH = 37;
        // 76 keeps offset 75, the lower firmware revision, in range. 274 is the 18 header-and-type
        // bytes plus the 256 meter bytes.
        final int INTERFACE_VALUE_RESPONSE_MIN_LENGTH = 76;
        final int LEVELMETER_DATA_RESPONSE_MIN_LENGTH = 18 + 256;

        Change result = Change.NO_CHANGE;

        // Check header byte
        if (bytesRx == null || bytesRx.length == 0 || bytesRx[SYSEX_HEADER_POSITION] != (byte) 0xF0) {
            throw new InvalidHeaderException();
        }

        // A message with no byte at index 17 has no type and is ignored.
        if (bytesRx.length <= MESSAGE_TYPE_POSITION) {
            return result;
        }

        // ENUMERATION RESPONSE //
        // Checks if response is an enumeration response
        if (bytesRx[MESSAGE_TYPE_POSITION] == (byte) 0x0E) {
            // Below 37 bytes, the UID, model code and firmware bytes, which run up to index 36,
            // are not all present.
            if (bytesRx.length < ENUMERATION_RESPONSE_MIN_LENGTH) {
                return result;
            }
            String rxUIDString = getEnumeratedUIDStringFromEnumerationResponseBytesRx(bytesRx);
            // If the device is not tracked, add it to the device list
            if (!deviceShadowMap.containsKey(rxUIDString)) {

                // Only an unknown UID creates a device. A repeated enumeration response for a
                // known device leaves its data untouched and returns NO_CHANGE.
                MadiSRCData.ModelCode newDeviceModelCode = getModelCodeFromEnumerationResponseBytesRx(bytesRx);

                FirmwareRev newDeviceFirmwareRev = getFirmwareRevFromEnumerationResponseBytesRx(bytesRx);
                MadiSRCData newDevice = new MadiSRCData();
                byte[] newDeviceUIDBytes = getUIDBytesFromEnumeratedResponse(bytesRx);
                UID newDeviceUID = new UID(newDeviceUIDBytes);
                newDevice.setUID(newDeviceUID);
                newDevice.setModelCode(newDeviceModelCode);
                newDevice.setFirmwareRev(newDeviceFirmwareRev);

                // addDevice fills both maps, so later 0x30 and 0x31 messages for this UID pass
                // their lookup checks.
                addDevice(newDevice);
                result = Change.ENUMERATION_CHANGE;
            }
        }

        // INTERFACE VALUES RESPONSE //
        // Checks if the SysEx response is an interface values response
        if (bytesRx[MESSAGE_TYPE_POSITION] == (byte) 0x30) {
            // Untracked UIDs are skipped here because both comparison methods dereference
            // byteConverterMap.get without a check.
            if (bytesRx.length < INTERFACE_VALUE_RESPONSE_MIN_LENGTH
                    || !byteConverterMap.containsKey(getUIDStringFromNormalResponseBytesRx(bytesRx))) {
                return result;
            }
            // Both comparisons run against the unchanged shadow before any update, so each list
            // reflects the received message measured against the previous state.
            List<SettableSysExFields> changedSettableFields = HasSettableFieldsChanged(bytesRx);
            List<NonSettableSysExFields> changedNonSettableFields = HasNonSettableFieldsChanged(bytesRx);
            String uidString = getUIDStringFromNormalResponseBytesRx(bytesRx);

            // Apply changes to settable fields
            for (SettableSysExFields changedField : changedSettableFields) {
                UpdateSettableField(uidString, changedField, bytesRx);
            }

            // Apply changes to non settable fields
            for (NonSettableSysExFields chagedField : changedNonSettableFields) {
                UpdateNonSettableField(uidString, chagedField, bytesRx);
            }            

            // Set the change to return for nonsettable or settable field changes
            if (((changedNonSettableFields.size() != 0) && (changedSettableFields.size() != 0))) {
                // Example: a response that differs only in remote keys lock and lock sync yields
                // STATE_AND_SETTINGS_CHANGE. A difference in remote keys lock alone gives
                // SETTINGS_CHANGE, and identical values leave NO_CHANGE.
                result = Change.STATE_AND_SETTINGS_CHANGE;
            } else if (changedSettableFields.size() != 0) {
                result = Change.SETTINGS_CHANGE;
            } else if (changedNonSettableFields.size() != 0) {
                result = Change.STATE_CHANGE;
            }
        }

        // LEVELMETER DATA RESPONSE
        if (bytesRx[MESSAGE_TYPE_POSITION] == (byte) 0x31) {
            // Level-meter data is stored without comparison, so every complete message for a
            // tracked device reports LEVELMETER_CHANGE even when the values repeat.
            if (bytesRx.length < LEVELMETER_DATA_RESPONSE_MIN_LENGTH) {
                return result;
            }
            String uidString = getUIDStringFromNormalResponseBytesRx(bytesRx);
            // Checks deviceShadowMap rather than byteConverterMap, because the meter bytes go
            // straight into MadiSRCData.
            if (!deviceShadowMap.containsKey(uidString)) {
                return result;
            }
            byte[] levelmeterBytes = getLevelmeterBytesFromLevelmeterDataResponse(bytesRx);
            deviceShadowMap.get(uidString).setLevelMeter(levelmeterBytes);
            result = Change.LEVELMETER_CHANGE;
        }

        return result;
    }

    /**
     * Returns the live map, not a copy. Entries that callers add or remove change what the parser
     * sees, and removing a device from only one of the two maps breaks their pairing.
     */
    public Map<String, MadiSRCData> getDeviceShadowMap() {
        return deviceShadowMap;
    }

    /**
     * Also returns the live map. The builders and the comparison methods read whatever converters
     * it holds at call time.
     */
    public Map<String, MadiSRCByteConverter> getDeviceByteConverterMap() {
        return byteConverterMap;
    }

    /**
     * Result of getChangeAndUpdateShadowMap. SETTINGS refers to the settable fields and STATE to
     * the non-settable ones; when a message carries both, it is reported as
     * STATE_AND_SETTINGS_CHANGE.
     */
    public enum Change {
        NO_CHANGE,
        SETTINGS_CHANGE, 
        STATE_CHANGE, 
        STATE_AND_SETTINGS_CHANGE, 
        LEVELMETER_CHANGE, 
        ENUMERATION_CHANGE
    }


}
