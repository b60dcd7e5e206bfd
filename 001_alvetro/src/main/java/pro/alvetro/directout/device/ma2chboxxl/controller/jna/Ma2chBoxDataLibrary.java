/*
 * Binds the device's native data library to static Java methods through JNA direct mapping and
 * names the numeric codes used with it. Most functions take a ByteBuffer and a DevData and return
 * an int, which the command classes keep as sizeTx. JNA copies DevData's Java fields to native
 * memory before each call and back afterwards, so field changes made in Java reach the native
 * code. Many constants are bit masks with values inside them, so a field is read as value & MASK
 * and compared against the codes in its group.
 */
package pro.alvetro.directout.device.ma2chboxxl.controller.jna;

import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.NativeLibrary;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.jna.Init;

public class Ma2chBoxDataLibrary implements Library {

    public static String JNA_LIBRARY_NAME;

    static {
        // Static blocks run in textual order, so Init.init() runs before the next block reads
        // JNA_LIBRARY_NAME, which this class never assigns.
        Init.init();
    }

    public static final NativeLibrary JNA_NATIVE_LIB;

    static {
        // Native.register binds every static native method below to the function of the same name
        // in this library; the class initializer runs it before any of those methods can be
        // called.
        JNA_NATIVE_LIB = NativeLibrary.getInstance(JNA_LIBRARY_NAME);
        Native.register(Ma2chBoxDataLibrary.class, JNA_NATIVE_LIB);
        LogManager.getLogger(Ma2chBoxDataLibrary.class).info("Ready");
    }

    public static final int FILE_ALL = 0;
    public static final int FILE_SETTINGS = 1;
    public static final int FILE_MATRIX = 2;

    public static final int NO_CHANGE = 0;
    public static final int STATE_CHANGE = 1;
    public static final int SETTING_CHANGE = 2;
    public static final int ROUTING_CHANGE = 3;
    public static final int FADER_CHANGE = 4;
    public static final int GAIN_CHANGE = 5;
    public static final int LEVELMETER_CHANGE = 6;
    public static final int VOLUME_CHANGE = 7;
    public static final int CHANNEL_CHANGE = 8;
    public static final int ENUMERATION_CHANGE = 10;

    /**
     * Zero is success and each distinct error in this group is a negative number.
     */
    public static final int DATA_FINE = 0;
    public static final int DATA_UNKNOWN_ERROR = -1;
    public static final int DATA_INVALID_MESSAGE = -2;
    public static final int DATA_INVALID_HEADER = -3;
    public static final int DATA_INVALID_SIZE = -4;

    /**
     * The message codes group by their high nibble: 0x10-0x12 are requests, 0x20 and 0x22 set
     * values, and 0x30-0x32 are responses; MM_ENUMERATION, 14, sits outside these groups.
     */
    public static final int MM_REQUEST = 16;
    public static final int MM_LEVELMETER_REQUEST = 17;
    public static final int MM_ROUTING_REQUEST = 18;
    public static final int MM_SET_VALUE = 32;
    public static final int MM_SET_ROUTING = 34;

    public static final int MM_INTERFACE_RESPONSE = 48;
    public static final int MM_LEVELMETER_RESPONSE = 49;
    public static final int MM_ROUTING_RESPONSE = 50;
    public static final int MM_ENUMERATION = 14;

    /**
     * NN_CLOCK_SETTINGS through NN_VOLUME, 0 to 9, equal the positions of the matching first ten
     * byte fields of DevData; from NN_CHANNEL on, the numbers no longer follow that field order.
     */
    public static final int NN_CLOCK_SETTINGS = 0;
    public static final int NN_AUDIO_SETTINGS = 1;
    public static final int NN_MADI_SETTINGS = 2;
    public static final int NN_PHONES_SOURCE = 3;
    public static final int NN_LINE_SOURCE = 4;
    public static final int NN_AES_SOURCE = 5;
    public static final int NN_SC_SOURCE = 6;
    public static final int NN_BNC_SOURCE = 7;
    public static final int NN_SFP_SOURCE = 8;

    public static final int NN_VOLUME = 9;
    public static final int NN_CHANNEL = 10;
    public static final int NN_MIDI_ROUTING = 11;
    public static final int NN_SERIAL_ROUTING_1 =12;
    public static final int NN_VOLUME_LINE =13;
    public static final int NN_VOLUME_AES =14;
    public static final int NN_LOCK_SYNC_1 =16;
    public static final int NN_LOCK_SYNC_2 =17;
    public static final int NN_MADI_STATE =18;
    public static final int NN_DEVICE_INFO =24;
    public static final int NN_DEVICE_ID =25;
    public static final int NN_FIRMWARE_UP =27;
    public static final int NN_FIRMWARE_LOW =28;

    /**
     * The CLK, CR and SR masks cover disjoint bits (0-1, 2-3 and 4-5), so one value can be decoded
     * with each of them: for 38, 38 & CLK_MASK = 2 is CLK_SFP, 38 & CR_MASK = 4 is CR_2FS, and 38
     * & SR_MASK = 32 is SR_48.
     */
    public static final int CLK_MASK = 3;
    public static final int CLK_SC = 0;
    public static final int CLK_BNC = 1;
    public static final int CLK_SFP = 2;
    public static final int CLK_AES = 3;

    public static final int CR_MASK = 12;
    public static final int CR_1FS = 0;
    public static final int CR_2FS = 4;
    public static final int CR_4FS = 8;

    public static final String SZ_SR_441 = "44.1 kHz";
    public static final String SZ_SR_48 = "48 kHz";
    public static final String SZ_SR_882 = "88.2 kHz";
    public static final String SZ_SR_96 = "96 kHz";
    public static final String SZ_SR_176 = "176.4 kHz";
    public static final String SZ_SR_192 = "192 kHz";
    public static final String SZ_SR_OOR = "Out of Range";

    public static final int SR_MASK = 48;
    public static final int SR_441 = 16;
    public static final int SR_48 = 32;

    /**
     * These are single-bit flags in bits 0 to 6; EC_INPUT_2 and TRANSPARENT_MODE_ON are both 64,
     * and EC_INPUT_1 is 0, meaning that bit is clear.
     */
    public static final int STEREO_MODE = 1;
    public static final int IDLE_LEVELMETER = 2;
    public static final int AES_LEVEL_FIXED = 4;
    public static final int LINE_LEVEL_FIXED = 8;
    public static final int MUTE = 16;
    public static final int IDLE_MODE_CHANNEL = 32;
    public static final int TRANSPARENT_MODE_ON = 64;
    public static final int EC_INPUT_2 = 64;
    public static final int EC_INPUT_1 = 0;


    /**
     * Joining a mode string and a format string gives, for example, "64ch / 96k", through the
     * trailing space of the mode string.
     */
    public static final String SZ_MODE_64 = "64ch ";
    public static final String SZ_MODE_56 = "56ch ";
    public static final String SZ_FORMAT_96 = "/ 96k";
    public static final String SZ_FORMAT_48 = "/ 48k";
    /**
     * Each port has one MODE_64 bit and one FORMAT_96 bit: SC uses bits 0-1, BNC bits 2-3 and SFP
     * bits 4-5; the MADI commands set bits 1, 4 and 5.
     */
    public static final int SC_MODE_64 = 1;
    public static final int SC_FORMAT_96 = 2;
    public static final int BNC_MODE_64 = 4;
    public static final int BNC_FORMAT_96 = 8;
    public static final int SFP_MODE_64 = 16;
    public static final int SFP_FORMAT_96 = 32;

    /**
     * SOURCE_MASK covers bits 0-2, which is room enough for the five codes 0 to 4.
     */
    public static final int SOURCE_MASK = 7;
    public static final int SOURCE_SC = 0;
    public static final int SOURCE_BNC = 1;
    public static final int SOURCE_SFP = 2;
    public static final int SOURCE_AES = 3;
    public static final int SOURCE_MATRIX = 4;

    /**
     * Each UART code is a number from 0 to 5 shifted left by 3 into bits 3-5; for example,
     * UART_REMOTE = 5 << 3 = 40.
     */
    public static final int UART_MASK = 56;
    public static final int UART_OFF = 0;
    public static final int UART_SC = 8;
    public static final int UART_BNC = 16;
    public static final int UART_SFP = 24;
    public static final int UART_USB = 32;
    public static final int UART_REMOTE = 40;

    /**
     * There are three 2-bit MIDI fields in bits 0-1, 2-3 and 4-5, each coding OFF, SC, BNC and SFP
     * as 0 to 3 shifted into place; MIDI_SC_BNC | MIDI_BNC_SFP | MIDI_SFP_OFF = 2 | 12 | 0 = 14.
     */
    public static final int MIDI_SC_MASK = 3;
    public static final int MIDI_SC_OFF = 0;
    public static final int MIDI_SC_SC = 1;
    public static final int MIDI_SC_BNC = 2;
    public static final int MIDI_SC_SFP = 3;

    public static final int MIDI_BNC_MASK = 12;
    public static final int MIDI_BNC_OFF = 0;
    public static final int MIDI_BNC_SC = 4;
    public static final int MIDI_BNC_BNC = 8;
    public static final int MIDI_BNC_SFP = 12;

    public static final int MIDI_SFP_MASK = 48;
    public static final int MIDI_SFP_OFF = 0;
    public static final int MIDI_SFP_SC = 16;
    public static final int MIDI_SFP_BNC = 32;
    public static final int MIDI_SFP_SFP = 48;

    /**
     * USB_OUT uses bits 0-1, REMOTE_IN uses bits 2-3, and the EMBEDDER baud codes use bits 4-5.
     */
    public static final int USB_OUT_MASK = 3;
    public static final int USB_OUT_REMOTE = 0;
    public static final int USB_OUT_SC = 1;
    public static final int USB_OUT_BNC = 2;
    public static final int USB_OUT_SFP = 3;

    public static final int REMOTE_IN_MASK = 12;
    public static final int REMOTE_IN_OFF = 0;
    public static final int REMOTE_IN_SC = 4;
    public static final int REMOTE_IN_BNC = 8;
    public static final int REMOTE_IN_SFP = 12;

    public static final int EMBEDDER_BAUDMASK = 48;
    public static final int EMBEDDER_115K2 = 0;
    public static final int EMBEDDER_19K2 = 16;
    public static final int EMBEDDER_38K4 = 32;

    /**
     * In each lock/sync pair, LOCK sets the low bit of its field and SYNC sets both bits, so value
     * & SC_LOCKSYNC_MASK is 0, 1 or 3, and a test for the LOCK bit is also true under SYNC; the
     * AES pair reuses bits 0-1 like SC.
     */
    public static final int SC_LOCKSYNC_MASK = 3;
    public static final int SC_LOCK = 1;
    public static final int SC_SYNC = 3;

    public static final int BNC_LOCKSYNC_MASK = 12;
    public static final int BNC_LOCK = 4;
    public static final int BNC_SYNC = 12;

    public static final int SFP_LOCKSYNC_MASK = 48;
    public static final int SFP_LOCK = 16;
    public static final int SFP_SYNC = 48;

    public static final int AES_LOCKSYNC_MASK = 3;
    public static final int AES_LOCK = 1;
    public static final int AES_SYNC = 3;

    public static final int DEVICE_LOCKED = 0;
    public static final int DEVCE_FREE = 1;

    public static final int MA2CHBOX = 5;
    public static final int MA2CHBOX_XT = 6;
    public static final int MA2CHBOX_XL = 22;
    public static final int ANDIAMO = 8;
    public static final int ANDIAMO_XT = 9;
    public static final int ANDIAMO_XT_SRC = 10;
    public static final int ANDIAMO_MC = 11;
    public static final int ANDIAMO_2 = 12;
    public static final int ANDIAMO_2_XT = 13;
    public static final int ANDIAMO_2_XT_SRC = 14;
    public static final int ANDIAMO_AES = 18;
    public static final int ANDIAMO_AES_SRC = 19;
    public static final int ANDIAMO_2_AD = 20;
    public static final int ANDIAMO_2_DA = 21;
    public static final int ANDIAMO_MC_DALLIS = 24;

    public static native void initDevData(DevData devData);

    /**
     * The functions from here to SetCompleteRouting share one shape; the command classes call
     * same-named wrapper methods with byteBufferTx and devData and store the int result as sizeTx.
     */
    public static native int RequestEnumeration(ByteBuffer byteBuffer, DevData devData);

    public static native int RequestInterfaceValue(ByteBuffer byteBuffer, DevData devData);

    public static native int RequestRouting(ByteBuffer byteBuffer, DevData devData);

    public static native int RequestLevelmeter(ByteBuffer byteBuffer, DevData devData);

    public static native int SetAll(ByteBuffer byteBuffer, DevData devData);

    public static native int SetClock(ByteBuffer byteBuffer, DevData devData);

    public static native int SetAudioSettings(ByteBuffer byteBuffer, DevData devData);

    public static native int SetMADIOutSettings(ByteBuffer byteBuffer, DevData devData);

    public static native int SetPhonesSource(ByteBuffer byteBuffer, DevData devData);

    public static native int SetLineSource(ByteBuffer byteBuffer, DevData devData);

    public static native int SetAESSource(ByteBuffer byteBuffer, DevData devData);

    public static native int SetSCSource(ByteBuffer byteBuffer, DevData devData);

    public static native int SetBNCSource(ByteBuffer byteBuffer, DevData devData);

    public static native int SetSFPSource(ByteBuffer byteBuffer, DevData devData);

    public static native int SetVolume(ByteBuffer byteBuffer, DevData devData);

    public static native int SetVolumeLine(ByteBuffer byteBuffer, DevData devData);

    public static native int SetVolumeAES(ByteBuffer byteBuffer, DevData devData);

    public static native int SetChannel(ByteBuffer byteBuffer, DevData devData);

    public static native int SetMIDIRouting(ByteBuffer byteBuffer, DevData devData);

    public static native int SetSerialRouting(ByteBuffer byteBuffer, DevData devData);

    public static native int ResetSerialRouting(ByteBuffer byteBuffer, DevData devData);

    public static native int SetCompleteRouting(ByteBuffer byteBuffer, DevData devData);

    public static native int SetIndividualRouting(ByteBuffer byteBuffer, DevData devData, int index);

    /**
     * Like DeSerialize, this takes an explicit size alongside the buffer, unlike the request and
     * set functions above.
     */
    public static native int AnalyzeData(ByteBuffer byteBuffer, DevData devData, int size, IntBuffer intBuffer);

    public static native int Serialize(ByteBuffer byteBuffer, DevData devData);

    public static native int DeSerialize(ByteBuffer byteBuffer, DevData devData, int size, int mode);

    public static native void ResetShadow();

    public static native void ResetDevices();

    public static native void removeDeviceFromChannel(int channel);

    public static native int GetNumOfDevices();

    public static native int GetDeviceString(ByteBuffer byteBuffer, int index);

    /**
     * This function takes its DevData and ByteBuffer in the reverse order from the other
     * functions, so its argument order must not be copied from them.
     */
    public static native int SwitchDevice(DevData devData, ByteBuffer byteBuffer);

    /**
     * JNA reads the returned pointer as a DeviceList, and a NULL return gives null; further nodes
     * are reached through next until it is null.
     */
    public static native DeviceList GetDeviceList();
}
