/*
 * Supplies the Ace device sizes, the string keys for its ASM values, params, props and status
 * props, and the conversions between alvetro and cored numbering. The constructor copies the sizes
 * into fields inherited from ASMConstants. The overridden conversion methods let code written
 * against the base type handle Ace channels and MIDI ports. Numbers convert unchanged except for
 * two cases: cored inputs 808 to 2047 have no alvetro number, and alvetro MIDI inputs 2 and 3 swap
 * with cored 13 and 14.
 */
package pro.alvetro.directout.controller.json.ace.domain.constants;

import pro.alvetro.directout.controller.json.ASMConstants;

/**
 * Ace sizes and the mapping between alvetro and cored numbering. Most mappings here are the
 * identity.
 */
public class AceConstants extends ASMConstants {
    // TC ASM Value types
    public static final String VAL_TC_INPUT_SLOTS = "input_slots";
    public static final String VAL_TC_MADI_REDUNDANCY = "madi_redundancy";
    public static final String VAL_TC_PA_TUNING_MODE = "pa_tuning_mode";
    public static final String VAL_TC_PA_MASTER_OUTPUT = "pa_master_output";
    public static final String VAL_TC_PLAYBACK_MODE = "playback_mode";
    public static final String VAL_TC_AUTOTUNE_OUTPUT = "autotune_output";
    public static final String VAL_TC_AUTOTUNE_SEND = "autotune_send";

    // ASM Param types
    public static final String VAL_TP_PAD = "pad";
    public static final String VAL_TP_PHANTOM = "phantom";
    public static final String VAL_TP_REDUNDANCY_STATE = "_state";
    /**
     * This is the same string as PROP_MODE, while STATUS_PROP_MODE uses "_mode" instead.
     */
    public static final String VAL_TP_MODE = "mode";
    public static final String VAL_TP_FORCE_SOURCE = "forceSource";
    public static final String VAL_TP_AUX_IN_1 = "auxIn1";
    public static final String VAL_TP_AUX_IN_2 = "auxIn2";
    public static final String VAL_TP_AUX_IN_3 = "auxIn3";
    public static final String VAL_TP_AUX_IN_4 = "auxIn4";
    public static final String VAL_TP_PINK_NOISE_IN = "pinkNoiseIn";
    public static final String VAL_TP_SMAART_MIC_IN = "smaartMicIn";
    public static final String VAL_TP_SMAART_REF_OUT = "smaartRefOut";
    public static final String VAL_TP_SMAART_MEASUREMENT_OUT = "smaartMeasurementOut";
    public static final String VAL_TP_PHONES_DELAY_SAMPLES = "phonesDelaySamples";
    public static final String VAL_TP_AUTOTUNE_IN_1 = "autotuneIn1";
    public static final String VAL_TP_AUTOTUNE_IN_2 = "autotuneIn2";
    public static final String VAL_TP_EARS_CONFIGURATION = "earsConfiguration";
    public static final String VAL_TP_GROUP_CONFIG_IN = "groupConfigIn";
    public static final String VAL_TP_GROUP_CONFIG_OUT = "groupConfigOut";
    public static final String VAL_TP_ROUTING = "routing";
    public static final String VAL_TP_ROUTED = "routed";
    public static final String PAYLOAD_SLOTS = "slots";

    // ASM Props
    public static final String PROP_PHONES_3_ROUTING_SOURCE = "phones3RoutingSource";
    public static final String PROP_PHONES_4_ROUTING_SOURCE = "phones4RoutingSource";
    public static final String PROP_PHONES_3_STEREO = "phones3Stereo";
    public static final String PROP_PHONES_4_STEREO = "phones4Stereo";
    public static final String PROP_PHONES_3_LABEL = "phones3Label";
    public static final String PROP_PHONES_4_LABEL = "phones4Label";
    public static final String PROP_MODE = "mode";

    public static final String STATUS_PROP_VERSION_HWD = "hwdVersion";
    public static final String STATUS_PROP_VERSION_AUTOUPDATED = "autoupdatedVersion";
    public static final String STATUS_PROP_VERSION_FIR_FILTER = "firFilterVersion";
    public static final String STATUS_PROP_VERSION_AUTOMATOR = "automatorVersion";
    public static final String STATUS_PROP_VERSION_RAV_API = "ravApiVersion";
    public static final String STATUS_PROP_VERSION_MILAN_API = "milanApiVersion";
    public static final String STATUS_PROP_VERSION_HOME = "homeVersion";
    public static final String STATUS_PROP_MODE = "_mode";


    public static final String DEVICE_TYPE = "Ace";

    /**
     * Counts of each Ace resource kind; the constructor copies many of them into the inherited
     * size fields.
     */
    public static final int NUM_MADI = 4;
    public static final int NUM_NET = 1;
    public static final int NUM_HW_SLOT = 2;
    public static final int NUM_GROUPS = 32;
    public static final int NUM_SUMMING_BUSSES = 64;
    public static final int NUM_DSP_CHANNELS = 64;
    public static final int NUM_FIR_EQ = 16;
    public static final int NUM_IIR_EQ = 64;
    public static final int NUM_DELAY = 64;
    public static final int NUM_DYNAMICS = 64;
    public static final int NUM_EQ_LAYERS = 3;
    public static final int NUM_IIR_LAYERS = 1;
    public static final int NUM_FIR_EQ_FILTERS = 32;
    public static final int NUM_IIR_EQ_FILTERS = 6;
    public static final int NUM_INSERTS = 128;
    public static final int NUM_GENERATORS = 8;
    public static final int NUM_PHONES = 8;
    /**
     * NUM_PHONES (8) equals NUM_PHONES_PER_BLOCK × NUM_PHONES_BLOCKS = 2 × 4, but each is its own
     * literal, so changing one does not change the others.
     */
    public static final int NUM_PHONES_PER_BLOCK = 2;
    public static final int NUM_PHONES_BLOCKS = 4;
    public static final int NUM_IN_MNG_SOURCES = 2;
    public static final int NUM_CH_HW_SLOT = 8;
    /**
     * 8 channels × 2 slots = 16.
     */
    public static final int NUM_ACTUAL_SLOT_CH = NUM_CH_HW_SLOT * NUM_HW_SLOT;
    public static final int NUM_SYNC_SOURCES = 11;
    public static final int NUM_WCK = 1;
    /**
     * One name plus three per hardware slot: 1 + 2 × 3 = 7.
     */
    public static final int NUM_TOTAL_SLOT_NAMES = 1 + NUM_HW_SLOT * 3;
    public static final int NUM_SLOT_NAMES = NUM_TOTAL_SLOT_NAMES;
    /**
     * Follows NUM_PHONES, so there are 8 ears.
     */
    public static final int NUM_EARS = NUM_PHONES;
    public static final int NUM_PA_MASTER_OUTPUT_TOTAL = 32;
    public static final int NUM_PLAYBACK_OUTPUT_TOTAL = 8;
    public static final int NUM_AUTOTUNE_SEND_TOTAL = 4;
    public static final int SIZE_SUM_BUS_SEGMENT = 32;
    /**
     * One less than a segment: 32 − 1 = 31, the value the constructor gives sumBusDSP.
     */
    public static final int SIZE_SUM_BUS_DSP = SIZE_SUM_BUS_SEGMENT - 1;

    /**
     * MAX_NET (2) is larger than NUM_NET (1), and NUM_OUTPUT below is derived from the maximum.
     */
    public static final int MAX_SLOTS = 2;
    public static final int MAX_MADI = 4;
    public static final int MAX_NET = 2;

    public static final int NUM_INPUT = 800;
    /**
     * 800 − 2 × 10 = 780 outputs.
     */
    public static final int NUM_OUTPUT = NUM_INPUT - MAX_NET * 10;

    public static final int NUM_SUM_BUS_IO = 26;

    /**
     * Channel offsets, with MADI 1 starting at 512.
     */
    public static final int OFFSET_CH_MADI_1 = 512;
    /**
     * Slot 1 starts 4 × 64 = 256 channels after MADI 1, at 768.
     */
    public static final int OFFSET_CH_SLOT_1 = (OFFSET_CH_MADI_1 + 4 * 64);
    /**
     * Slot 2 starts after slot 1's NUM_CH_HW_SLOT (8) channels, at 776.
     */
    public static final int OFFSET_CH_SLOT_2 = (OFFSET_CH_MADI_1 + 4 * 64 + NUM_CH_HW_SLOT);

    @Override
    public int alvetroToCoredIn(int aAlvetro) {
        return aAlvetro;
    }

    /**
     * Outputs, like the MIDI outputs below, pass through unchanged in both directions, so they
     * round-trip exactly.
     */
    @Override
    public int alvetroToCoredOut(int aAlvetro) {
        return aAlvetro;
    }

    @Override
    public int coredToAlvetroIn(int cored) {
        // Cored inputs from 808 up to 2048 have no alvetro counterpart
        if (cored >= 808 && cored < 2048) {
            // For example, cored 807 and 2048 pass through unchanged, while 808 and 2047 both give
            // -1.
            return -1;
        }

        return cored;
    }

    @Override
    public int coredToAlvetroOut(int cored) {
        return cored;
    }

    @Override
    public int coredToAlvetroMidiOut(int cored) {
        return cored;
    }

    @Override
    public int alvetroToCoredMidiOut(int alvetro) {
        return alvetro;
    }

    @Override
    public int coredToAlvetroMidiIn(int cored) {
        // Cored MIDI inputs 13 and 14 become alvetro 2 and 3. Cored 2 and 3 also pass through as 2
        // and 3, so those two do not survive a round trip.
        if (cored == 13) {
            return 2;
        }
        if (cored == 14) {
            return 3;
        }
        return cored;
    }

    @Override
    public int alvetroToCoredMidiIn(int alvetro) {
        // Inverse of coredToAlvetroMidiIn for alvetro 2 and 3. Every other number is returned
        // unchanged.
        if (alvetro == 2) {
            return 13;
        }
        if (alvetro == 3) {
            return 14;
        }
        return alvetro;
    }

    /**
     * Copies the Ace sizes into the size fields inherited from ASMConstants, which code holding
     * the base type reads. aoips gets NUM_NET (1), not MAX_NET; sumBusDSP gets 31; madi2Modules is
     * fixed at 1 rather than taken from a constant.
     */
    public AceConstants() {
        inputs = NUM_INPUT;
        outputs = NUM_OUTPUT;
        groups = NUM_GROUPS;
        firEqs = NUM_FIR_EQ;
        iirEqs = NUM_IIR_EQ;
        delays = NUM_DELAY;
        dynamics = NUM_DYNAMICS;
        summingBusses = NUM_SUMMING_BUSSES;
        dspChannels = NUM_DSP_CHANNELS;
        sumBusIO = NUM_SUM_BUS_IO;
        sumBusDSP = SIZE_SUM_BUS_DSP;
        syncSources = NUM_SYNC_SOURCES;
        wcks = NUM_WCK;
        madis = NUM_MADI;
        aoips = NUM_NET;
        slots = NUM_HW_SLOT;
        madi2Modules = 1;
    }
}
