/*
 * Binds the andiamo native library to Java through JNA direct mapping and holds the numeric
 * constants used to build and read its register values. Class initialization runs Init.init,
 * settles the library name, loads the library and registers every static native method here
 * against it, so each call goes straight to the C symbol of the same name. The Set and Request
 * functions each take a buffer first and the device data second; the command classes change one
 * device data field, call the same-named method on the controller's wrapper and keep the returned
 * int as sizeTx.
 */
package pro.alvetro.directout.controller.andiamo.jna;

import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.NativeLibrary;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.jna.Init;

public class AndiamoDataLibrary implements Library {

    /**
     * Not final, so another name can be supplied; the static block falls back to andiamo only
     * while it is still null, and changing it after initialization does not affect the library
     * already loaded.
     */
    public static String JNA_LIBRARY_NAME;
    /**
     * Handle to the loaded library, fixed once class initialization ends; every native method
     * below is registered against it.
     */
    public static final NativeLibrary JNA_NATIVE_LIB;

    public static final int FALSE = 0;
    public static final int TRUE = 1;

    public static final int NO_CHANGE = 0;
    public static final int STATE_CHANGE = 1;
    public static final int ROUTING_CHANGE = 2;
    public static final int FADER_CHANGE = 3;
    public static final int GAIN_CHANGE = 4;
    public static final int LEVEL_CHANGE = 5;
    public static final int ENUMERATION_CHANGE = 6;
    /**
     * NOERROR is 0 and each error code here is negative, so one less-than-zero test separates
     * every listed failure from success.
     */
    public static final int NOERROR = 0;
    public static final int DATA_UNKNOWN_ERROR = -1;
    public static final int DATA_INVALID_MESSAGE = -2;
    public static final int DATA_INVALID_HEADER = -3;
    public static final int DATA_INVALID_SIZE = -4;
    public static final int DATA_INVALID_DEVICE = -5;
    public static final int FILE_SETTINGS = 0;
    public static final int FILE_MATRIX = 1;
    public static final int FILE_GAINS = 2;
    public static final int MAX_DEVICES = 32;

    /**
     * Sample rate sits in bits 3-4, the rate multiplier in bits 5-6, the clock source in bits 0-1
     * and termination in bit 2; for example SR_48 | SR_2FS | CLK_WCK | CLK_TERM_ON is 16 + 32 + 2
     * + 4 = 54, and 54 masked with SR_MASK gives back 16.
     */
    public static final int SR_MASK = (3 << 3);
    public static final int SR_VARISPEED = (0);
    public static final int SR_441 = (1 << 3);
    public static final int SR_48 = (2 << 3);
    public static final int SR_MULTI_MASK = (3 << 5);
    public static final int SR_1FS = (0);
    public static final int SR_2FS = (1 << 5);
    public static final int SR_4FS = (2 << 5);
    public static final int CLK_MASK = (3);
    public static final int CLK_INT = (0);
    public static final int CLK_AES = (1);
    public static final int CLK_WCK = (2);
    public static final int CLK_MADI = (3);
    /**
     * CLK_TERM_ON is bit 2, the bit SetWCKTerm75OhmCommand sets or clears before calling SetSync.
     */
    public static final int CLK_TERM_MASK = (1 << 2);
    public static final int CLK_TERM_ON = (1 << 2);
    public static final int CLK_TERM_OFF = (0 << 2);

    /**
     * Input level uses bits 0-1 and output level bits 2-3, so OUTLEVEL_HI is 8 and reads back as 2
     * after masking with OUTLEVEL_MASK and shifting right by 2.
     */
    public static final int INLEVEL_MASK = (3);
    public static final int INLEVEL_HI = (2);
    public static final int INLEVEL_LO = (1);
    public static final int OUTLEVEL_MASK = (3 << 2);
    public static final int OUTLEVEL_HI = (2 << 2);
    public static final int OUTLEVEL_LO = (1 << 2);
    public static final int FANSAFE_MASK = (1 << 6);
    public static final int FANSAFE_ON = (1 << 6);
    public static final int FANSAFE_OFF = (0);
    /**
     * 2 << 4 is 32, a single bit at position 5, which is the bit SetUSBEmbedderRingCommand changes
     * before calling SetAnalogLevel.
     */
    public static final int USB_RING_MASK = ((2 << 4));
    public static final int USB_RING_ON = ((2 << 4));
    public static final int USB_RING_OFF = ((0 << 4));
    /**
     * Zero-valued names such as FORMAT_56 and FORMAT_48 can never be found with a bitwise AND;
     * testing for them means checking that the matching bit is clear.
     */
    public static final int FORMAT_56 = (0);
    public static final int FORMAT_64 = (1);
    public static final int FORMAT_48 = (0);
    public static final int FORMAT_96 = (2);
    public static final int FORMAT_56RX = (0 << 4);
    public static final int FORMAT_64RX = (1 << 4);
    /**
     * FRAMERX_MASK and FORMAT_96RX are both 32, so masking with one and comparing with the other
     * tests a single bit.
     */
    public static final int FRAMERX_MASK = (2 << 4);
    public static final int FORMAT_48RX = (0 << 4);
    public static final int FORMAT_96RX = (2 << 4);
    /**
     * Redundancy mode is the two-bit field at bits 2-3 (ON 0, M1 4, M2 8), and bit 4 set equals
     * REDUNDANCY_FORCE while clear equals REDUNDANCY_PRIO.
     */
    public static final int REDUNDANCY_MASK = (3 << 2);
    public static final int REDUNDANCY_ON = (0 << 2);
    public static final int REDUNDANCY_M1 = (1 << 2);
    public static final int REDUNDANCY_M2 = (2 << 2);
    public static final int REDUNDANCY_FORCE = (1 << 4);
    public static final int REDUNDANCY_PRIO = (0 << 4);
    /**
     * Bits 4, 5 and 6 are the ones the three Ubit transparency commands set or clear in the MADI
     * setting word before calling SetMADISetting.
     */
    public static final int UBIT1_9_ON = (1 << 4);
    public static final int UBIT19_ON = (1 << 5);
    public static final int UBIT56_ON = (1 << 6);
    public static final int REMOTE_MASK = (3);
    public static final int REMOTE_MADI1 = (1);
    public static final int REMOTE_MADI2 = (2);
    public static final int REMOTE_FOLLOW = (0);
    public static final int EXTENDED_ROUTING = (1 << 2);
    public static final int IDENTIFY = (1 << 3);
    public static final int BANK_MASK = (1 << 6);
    public static final int BANK_0 = (0);
    public static final int BANK_1 = (1 << 6);
    /**
     * The ROUTE values run from 0 to 5, which fit inside the three bits kept by AES_MASK and
     * MADILOW_MASK (7).
     */
    public static final int AES_MASK = 7;
    public static final int MADILOW_MASK = 7;
    public static final int ROUTE_OFF = 0;
    public static final int ROUTE_AES = 1;
    public static final int ROUTE_AD = 2;
    public static final int ROUTE_MADILOW = 3;
    public static final int ROUTE_MADIHIGH = 4;
    public static final int ROUTE_FALLBACK = 5;

    public static final int INDIVIDUAL_ROUTING_MASK = 1 << 6;
    public static final int INDIVIDUAL_ROUTING_ENABLED = 1 << 6;
    public static final int INDIVIDUAL_ROUTING_DISABLED = 0 << 6;

    /**
     * SRC1 to SRC4 take bits 0-3 and the GPO flags bits 4-6; SRC1_ON | SRC3_ON is 5.
     */
    public static final int SRC_OFF = 0;
    public static final int SRC1_ON = (1 << 0);
    public static final int SRC2_ON = (1 << 1);
    public static final int SRC3_ON = (1 << 2);
    public static final int SRC4_ON = (1 << 3);
    public static final int GPO1_ON = (1 << 4);
    public static final int GPO2_ON = (1 << 5);
    public static final int GPO_INVERTED = (1 << 6);

    /**
     * Each status pair is two bits where LOCK sets only the lower bit and SYNC sets both, so
     * (status & MADI2_MASK) == MADI2_SYNC needs 12, while 4 matches MADI2_LOCK alone.
     */
    public static final int MADI1_MASK = (3);
    public static final int MADI1_LOCK = (1);
    public static final int MADI1_SYNC = (3);
    /**
     * MADI1_SEL and MADI2_SEL share mask bit 6: the bit clear equals MADI1_SEL and set (64) equals
     * MADI2_SEL.
     */
    public static final int MADI1_SEL_MASK = (1 << 6);
    public static final int MADI1_SEL = (0);

    public static final int MADI2_MASK = (3 << 2);
    public static final int MADI2_LOCK = (1 << 2);
    public static final int MADI2_SYNC = (3 << 2);
    public static final int MADI2_SEL_MASK = (1 << 6);
    public static final int MADI2_SEL = (1 << 6);
    public static final int AES1_MASK = (3);
    public static final int AES1_LOCK = (1);
    public static final int AES1_SYNC = (3);
    public static final int AES2_MASK = (3 << 2);
    public static final int AES2_LOCK = (1 << 2);
    public static final int AES2_SYNC = (3 << 2);
    public static final int AES3_MASK = (3 << 4);
    public static final int AES3_LOCK = (1 << 4);
    public static final int AES3_SYNC = (3 << 4);
    public static final int WCK_MASK = (3 << 2);
    public static final int WCK_LOCK = (1 << 2);
    public static final int WCK_SYNC = (3 << 2);
    public static final int MUTE_ALL = (1 << 6);
    /**
     * Fan speed is the three-bit field at bits 4-6 (112); (value & FAN_SPEED_MASK) >> 4 yields 0
     * to 7.
     */
    public static final int FAN_SPEED_MASK = (7 << 4);
    /**
     * PSU flags are bits 0 and 1; both OFF names are 0, so each supply is tested with its own ON
     * value.
     */
    public static final int PSU1_ON = (1);
    public static final int PSU1_OFF = (0);
    public static final int PSU2_ON = (2);
    public static final int PSU2_OFF = (0);
    public static final int DELAY_COMP_DEFEAT_MASK = (1 << 6);
    public static final int DELAY_COMP_DEFEAT = (1 << 6);
    public static final int DELAY_COMP_DEFEAT_OFF = (0);
    public static final int DELAY_COMP_MASK = (1 << 2);
    public static final int DELAY_COMP_ON = (1 << 2);
    public static final int DELAY_COMP_OFF = (0);
    public static final int DISPLAY_DARK_ON = (1 << 6);
    public static final int DIM_MASK = (1 << 3);
    public static final int MIN_GAIN = 0x08;
    public static final int MAX_GAIN = 0x3F;
    public static final int MIN_OUTGAIN = 0xFF;
    public static final int MAX_OUTGAIN = 0x20;
    public static final int OUTGAIN_ENABLED = (1 << 6);
    public static final int P48 = (1 << 1);
    public static final int PAD = (1 << 0);

    /**
     * Model identifiers; the numbering has gaps at 7, 15 to 17 and 23, so a check for a group of
     * models must list each value rather than use a range.
     */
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
    public static final int MA2CHBOX = 5;
    public static final int MA2CHBOX_XT = 6;
    public static final int MA2CHBOX_XL = 22;

    public static final int LEVEL_AESOUT = 0x00;
    public static final int LEVEL_ANALOGOUT = 0x20;
    public static final int LEVEL_AESIN = 0x40;
    public static final int LEVEL_ANALOGIN = 0x60;
    /**
     * Message types pair up by low nibble: 0x11, 0x12 and 0x13 are the level, routing and gain
     * requests, 0x31 to 0x33 the same-named responses, and 0x22 and 0x23 the matching sets.
     */
    public static final int MM_REQUEST = 0x10;
    public static final int MM_LEVEL_REQUEST = 0x11;
    public static final int MM_ROUTING_REQUEST = 0x12;
    public static final int MM_GAINDATA_REQUEST = 0x13;
    public static final int MM_SET = 0x20;
    public static final int MM_SET_ROUTING = 0x22;
    public static final int MM_SET_GAIN = 0x23;
    public static final int MM_IF_RESPONSE = 0x30;
    public static final int MM_LEVEL_RESPONSE = 0x31;
    public static final int MM_ROUTING_RESPONSE = 0x32;
    public static final int MM_GAINDATA_RESPONSE = 0x33;
    public static final int MM_ENUMERATION = 0x0E;
    public static final int NN_SYNC = 0;
    public static final int NN_ANALOG_LEVEL = 1;
    public static final int NN_MADI_SETTING = 2;
    public static final int NN_SIGNAL_ROUTING_1 = 3;
    public static final int NN_SIGNAL_ROUTING_2 = 4;
    public static final int NN_SRC_SETTING = 5;
    public static final int NN_TEMP_LIMIT_LOW = 6;
    public static final int NN_TEMP_LIMIT_HIGH = 7;
    public static final int NN_SPECIAL = 8;
    public static final int NN_ADCAL = 9;
    /**
     * NN_LOCK_SYNC_1 to 7 are 0x10 to 0x16 (16 to 22) while 8 to 13 are 10 to 15, so the series is
     * not in numeric order.
     */
    public static final int NN_LOCK_SYNC_1 = 0x10;
    public static final int NN_LOCK_SYNC_2 = 0x11;
    public static final int NN_LOCK_SYNC_3 = 0x12;
    public static final int NN_LOCK_SYNC_4 = 0x13;
    public static final int NN_LOCK_SYNC_5 = 0x14;
    public static final int NN_LOCK_SYNC_6 = 0x15;
    public static final int NN_LOCK_SYNC_7 = 0x16;
    public static final int NN_LOCK_SYNC_8 = 10;
    public static final int NN_LOCK_SYNC_9 = 11;
    public static final int NN_LOCK_SYNC_10 = 12;
    public static final int NN_LOCK_SYNC_11 = 13;
    public static final int NN_LOCK_SYNC_12 = 14;
    public static final int NN_LOCK_SYNC_13 = 15;
    /**
     * NN_BUSMASTER_1_2 and NN_BUSMASTER_3_4 equal NN_LOCK_SYNC_11 and NN_LOCK_SYNC_12 (13 and 14),
     * so a switch cannot list both names of a pair as case labels.
     */
    public static final int NN_BUSMASTER_1_2 = 13;
    public static final int NN_BUSMASTER_3_4 = 14;
    public static final int NN_TEMPERATURE = 23;
    public static final int NN_DEVICE_INFO = 24;
    public static final int NN_MODEL_ID = 25;
    public static final int NN_FIRMWARE_UP = 27;
    public static final int NN_FIRMWARE_LOW = 28;

    static {
        // Runs ahead of the name check, so anything it sets is in place for the check and the load
        // below.
        Init.init();

        if (JNA_LIBRARY_NAME == null) {
            JNA_LIBRARY_NAME = "andiamo";
        }

        // Throws UnsatisfiedLinkError when the library cannot be found, which fails class
        // initialization; later uses of the class then fail as well.
        JNA_NATIVE_LIB = NativeLibrary.getInstance(JNA_LIBRARY_NAME);
        // Binds each static native method to the exported symbol of the same name; a method with
        // no matching export makes this fail, so renaming one breaks loading unless the library
        // exports the new name.
        Native.register(AndiamoDataLibrary.class, JNA_NATIVE_LIB);

        LogManager
                .getLogger(AndiamoDataLibrary.class)
                .info("Ready");
    }

    public static native boolean checkExtRoutingFw(
            byte cFwVersion,
            ByteBuffer byteBuffer);

    public static native int RequestEnumeration(
            ByteBuffer byteBuffer,
            DevData devData);

    public static native int RequestInterfaceValue(
            ByteBuffer byteBuffer,
            DevData devData);

    public static native int RequestRouting(
            ByteBuffer byteBuffer,
            DevData devData);

    public static native int RequestGains(
            ByteBuffer byteBuffer,
            DevData devData);

    public static native int RequestLevelmeter(
            ByteBuffer byteBuffer,
            DevData devData);

    /**
     * The command classes change one field of the device data just before calling a Set function
     * and store the returned int in sizeTx.
     */
    public static native int SetSync(
            ByteBuffer byteBuffer,
            DevData devData);

    public static native int SetAnalogLevel(
            ByteBuffer byteBuffer,
            DevData devData);

    public static native int SetMADISetting(
            ByteBuffer byteBuffer,
            DevData devData);

    public static native int SetSignalRouting1(
            ByteBuffer byteBuffer,
            DevData devData);

    public static native int SetSignalRouting2(
            ByteBuffer byteBuffer,
            DevData devData);

    public static native int SetSRCSetting(
            ByteBuffer byteBuffer,
            DevData devData);

    public static native int SetSpecial(
            ByteBuffer byteBuffer,
            DevData devData);

    public static native int SetDelayCompensation(
            ByteBuffer byteBuffer,
            DevData devData);

    public static native int SetADCal(
            ByteBuffer byteBuffer,
            DevData devData);

    public static native int SetDACal(
            ByteBuffer byteBuffer,
            DevData devData);

    public static native int SetTempLow(
            ByteBuffer byteBuffer,
            DevData devData);

    public static native int SetTempHigh(
            ByteBuffer byteBuffer,
            DevData devData);

    public static native int EnableIndividualRouting(
            ByteBuffer byteBuffer,
            DevData devData);

    public static native int SetCompleteRouting(
            ByteBuffer byteBuffer,
            DevData devData);

    /**
     * Unlike SetCompleteRouting, this form takes an extra int after the device data; SetInGain,
     * SetP48 and SetOutGain follow the same pattern beside their Complete variants.
     */
    public static native int SetIndividualRouting(
            ByteBuffer byteBuffer,
            DevData devData, int i);

    public static native int SetBusMasterLevel(
            ByteBuffer byteBuffer,
            DevData devData);

    public static native int SetDim(
            ByteBuffer byteBuffer,
            DevData devData);

    public static native int SetInGain(
            ByteBuffer byteBuffer,
            DevData devData, int i);

    public static native int SetBulkInGain(
            ByteBuffer byteBuffer,
            DevData devData);

    public static native int SetCompleteInGain(
            ByteBuffer byteBuffer,
            DevData devData);

    public static native int SetP48(
            ByteBuffer byteBuffer,
            DevData devData, int i);

    public static native int SetCompleteP48(
            ByteBuffer byteBuffer,
            DevData devData);

    public static native int SetGainEnable(
            ByteBuffer byteBuffer,
            DevData devData);

    public static native int SetOutGain(
            ByteBuffer byteBuffer,
            DevData devData, int i);

    public static native int SetCompleteOutGain(
            ByteBuffer byteBuffer,
            DevData devData);

    public static native int SetMuteAll(
            ByteBuffer byteBuffer,
            DevData devData);

    public static native int DisableRemoteOverMADI(
            ByteBuffer byteBuffer,
            DevData devData);

    public static native void ResetShadow();

    public static native void ResetDevices();

    public static native void removeDeviceFromChannel(int index);

    /**
     * The only method here with an IntBuffer parameter, passed after the buffer, the device data
     * and an int.
     */
    public static native int AnalyzeData(
            ByteBuffer byteBuffer,
            DevData devData,
            int i, IntBuffer intBuffer);

    public static native int Serialize(
            ByteBuffer byteBuffer,
            DevData devData);

    /**
     * Returns nothing and takes two ints after the device data, unlike Serialize, which returns an
     * int.
     */
    public static native void DeSerialize(
            ByteBuffer byteBuffer,
            DevData devData,
            int i, int j);

    public static native int GetNumOfDevices();

    public static native int GetDeviceString(
            ByteBuffer byteBuffer,
            int index);

    /**
     * Argument order is reversed here: device data first, then the buffer, unlike the Request and
     * Set functions.
     */
    public static native int SwitchDevice(
            DevData devData,
            ByteBuffer byteBuffer);

    public static native DeviceList GetDeviceList();
}
