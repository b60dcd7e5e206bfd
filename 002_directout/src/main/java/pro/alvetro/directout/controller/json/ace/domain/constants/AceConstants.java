/*
 * Collects the Ace device's JSON keys, resource counts and channel offsets as static constants.
 * The constructor copies the counts into fields inherited from ASMConstants, so code holding the
 * base type reads this device's sizes. Most conversion overrides return their argument unchanged.
 * coredToAlvetroIn marks one block of cored inputs as unmapped with -1, and the two MIDI input
 * methods swap three indices between the numberings. The conversions keep no state, so they can be
 * called in any order.
 */
package pro.alvetro.directout.controller.json.ace.domain.constants;

import pro.alvetro.directout.controller.json.ASMConstants;

/**
 * Constants for the Ace device: JSON keys, resource counts and channel offsets. It also holds the
 * index conversions between alvetro and cored numbering, most of which are identities on this
 * device.
 */
public class AceConstants extends ASMConstants {

  public static final String VAL_TC_INPUT_SLOTS = "input_slots";
  public static final String VAL_TC_MADI_REDUNDANCY = "madi_redundancy";
  public static final String VAL_TC_PA_TUNING_MODE = "pa_tuning_mode";
  public static final String VAL_TC_PA_MASTER_OUTPUT = "pa_master_output";
  public static final String VAL_TC_PA_EXTRA_SMAART_MIC_INPUTS = "extra_smaart_mic_inputs";
  public static final String VAL_TC_PA_EXTRA_SMAART_MEASUREMENT_OUTPUTS =
    "extra_smaart_measurement_outputs";
  public static final String VAL_TC_PLAYBACK_MODE = "playback_mode";
  public static final String VAL_TC_PROCESSING_SEND = "processing_send";
  public static final String VAL_TC_PROCESSING_OUT = "processing_out";

  // Input Slot
  public static final String VAL_TP_PAD = "pad";
  public static final String VAL_TP_PHANTOM = "phantom";

  // Network Slot
  public static final String VAL_TP_REDUNDANCY_STATE = "_state";
  public static final String VAL_TP_MODE = "mode";
  public static final String VAL_TP_FORCE_SOURCE = "forceSource";

  // Monitoring
  public static final String VAL_TP_AUX_IN_1 = "auxIn1";
  public static final String VAL_TP_AUX_IN_2 = "auxIn2";
  public static final String VAL_TP_AUX_IN_3 = "auxIn3";
  public static final String VAL_TP_AUX_IN_4 = "auxIn4";
  public static final String VAL_TP_PINK_NOISE_IN = "pinkNoiseIn";
  public static final String VAL_TP_SMAART_MIC_IN = "smaartMicIn";
  public static final String VAL_TP_SMAART_REF_OUT = "smaartRefOut";
  public static final String VAL_TP_SMAART_MEASUREMENT_OUT = "smaartMeasurementOut";
  public static final String VAL_TP_PHONES_DELAY_SAMPLES = "phonesDelaySamples";

  // Ears
  public static final String VAL_TP_EARS_CONFIGURATION = "earsConfiguration";
  public static final String VAL_TP_REDUNDANCY_MODE = "redundancyMode";

  // Processing send
  public static final String VAL_TP_PROCESSING_MODE = "processingMode";

  // Groups
  public static final String VAL_TP_GROUP_CONFIG_IN = "groupConfigIn";
  public static final String VAL_TP_GROUP_CONFIG_OUT = "groupConfigOut";

  // Routing Mode
  public static final String VAL_TP_ROUTING = "routing";
  public static final String VAL_TP_ROUTED = "routed";

  public static final String PAYLOAD_SLOTS = "slots";

  //      Phones
  public static final String PROP_PHONES_3_ROUTING_SOURCE = "phones3RoutingSource";
  public static final String PROP_PHONES_4_ROUTING_SOURCE = "phones4RoutingSource";
  public static final String PROP_PHONES_3_STEREO = "phones3Stereo";
  public static final String PROP_PHONES_4_STEREO = "phones4Stereo";
  public static final String PROP_PHONES_3_LABEL = "phones3Label";
  public static final String PROP_PHONES_4_LABEL = "phones4Label";

  public static final String PROP_MODE = "mode";

  //      Ears
  public static final String PROP_MIDI_EARS_ACTIVE = "midiEarsActive";
  public static final String PROP_MIDI_EARS_NOW_ACTIVE = "midiEarsNowActive";
  public static final String PROP_MIDI_EARS_MAIN = "midiEarsMain";
  public static final String PROP_MIDI_EARS_BACKUP = "midiEarsBackup";


  public static final String STATUS_PROP_VERSION_HWD = "hwdVersion";
  public static final String STATUS_PROP_VERSION_AUTOUPDATED = "autoupdatedVersion";
  public static final String STATUS_PROP_VERSION_FIR_FILTER = "firFilterVersion";

  public static final String STATUS_PROP_VERSION_AUTOMATOR = "automatorVersion";

  public static final String STATUS_PROP_VERSION_RAV_API = "ravApiVersion";

  public static final String STATUS_PROP_VERSION_MILAN_API = "milanApiVersion";

  public static final String STATUS_PROP_VERSION_HOME = "homeVersion";

  public static final String STATUS_PROP_MODE = "_mode";


  public static final String DEVICE_TYPE = "Ace";

  public static final String RCF_DEVICE_TYPE = "Nexcore One";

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
  public static final int NUM_PHONES_PER_BLOCK = 2;
  /**
   * Worked out at class load by integer division: 8 phones / 2 per block = 4 blocks. Changing
   * either count changes the block count, and a count that does not divide evenly drops the
   * remainder.
   */
  public static final int NUM_PHONES_BLOCKS = NUM_PHONES / NUM_PHONES_PER_BLOCK;

  public static final int NUM_IN_MNG_SOURCES = 2;

  public static final int NUM_CH_HW_SLOT = 8;

  public static final int NUM_ACTUAL_SLOT_CH = 16;

  public static final int NUM_SYNC_SOURCES = 11;

  public static final int NUM_WCK = 1;

  public static final int NUM_TOTAL_SLOT_NAMES = 7;

  public static final int NUM_SLOT_NAMES = 7;

  public static final int NUM_EARS = 8;

  public static final int NUM_PA_MASTER_OUTPUT_TOTAL = 32;
  public static final int NUM_PROCESSING_SEND = 2;
  public static final int NUM_PROCESSING_RETURN = 4;
  public static final int NUM_PROCESSING_OUT = 2;
  public static final int NUM_EXTRA_SMAART_MIC_INPUTS = 3;
  public static final int NUM_EXTRA_SMAART_MEASUREMENT_OUTPUTS = 3;

  public static final int SIZE_SUM_BUS_SEGMENT = 32;
  public static final int SIZE_SUM_BUS_DSP = 31;

  public static final int MAX_SLOTS = 2;
  public static final int MAX_MADI = 4;
  public static final int MAX_NET = 2;


  public static final int NUM_INPUT = 800;
  public static final int NUM_OUTPUT = 780;
  public static final int NUM_SUM_BUS_IO = 26;

  /**
   * OFFSET_CH_SLOT_2 sits NUM_CH_HW_SLOT above OFFSET_CH_SLOT_1: 768 + 8 = 776.
   */
  public static final int OFFSET_CH_MADI_1 = 512;
  public static final int OFFSET_CH_SLOT_1 = 768;
  public static final int OFFSET_CH_SLOT_2 = 776;

  /**
   * Except for madi2Modules, which is a literal 1, each inherited field takes one of this class's
   * constants, so change the constant rather than the assignment. sumBusDSP takes SIZE_SUM_BUS_DSP
   * (31) and slots takes NUM_HW_SLOT (2).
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

  /**
   * Alvetro and cored input numbering match on this device, so the index is returned unchanged.
   */
  @Override
  public int alvetroToCoredIn(int alvetro) {
    return alvetro;
  }

  @Override
  public int alvetroToCoredOut(int alvetro) {
    // Output numbering matches as well, so any index, negative ones included, passes through
    // unchanged.
    return alvetro;
  }

  /**
   * Cored inputs 808 to 2047 give -1, so callers must check for -1 before using the result as an
   * index. For example, 900 gives -1, while 807 and 2048 come back unchanged.
   */
  @Override
  public int coredToAlvetroIn(int cored) {
    // Inputs in this range have no counterpart on this device
    if (cored >= 808 && cored < 2048)
      return -1;
    else return cored;
  }

  /**
   * Unlike the input direction, no output index is rejected; every value is returned as is.
   */
  @Override
  public int coredToAlvetroOut(int cored) {
    return cored;
  }

  /**
   * MIDI output indices are the same in both numberings.
   */
  @Override
  public int coredToAlvetroMidiOut(int cored) {
    return cored;
  }

  @Override
  public int alvetroToCoredMidiOut(int alvetro) {
    return alvetro;
  }

  /**
   * Moves three cored indices: 13 becomes 2, 14 becomes 3 and 3 becomes 5; all others are
   * unchanged. Cored 2 and 5 also pass through unchanged, so cored 2 becomes alvetro 2, which
   * alvetroToCoredMidiIn turns into 13.
   */
  @Override
  public int coredToAlvetroMidiIn(int cored) {
    if (cored == 13) {
      return 2;
    } else if (cored == 14) {
      return 3;
    } else if (cored == 3) {
      return 5;
    } else {
      return cored;
    }
  }

  /**
   * Inverse of coredToAlvetroMidiIn for the remapped indices: alvetro 2, 3 and 5 go to cored 13,
   * 14 and 3. Change both methods together so that a alvetro index survives the round trip, for
   * example 5 to 3 and back to 5.
   */
  @Override
  public int alvetroToCoredMidiIn(int alvetro) {
    if (alvetro == 2) {
      return 13;
    } else if (alvetro == 3) {
      return 14;
    } else if (alvetro == 5) {
      return 3;
    } else {
      return alvetro;
    }
  }
}
