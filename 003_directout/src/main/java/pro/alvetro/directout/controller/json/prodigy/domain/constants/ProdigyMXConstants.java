/*
 * Fixed sizes, channel offsets, property keys and the device type string for the Prodigy.MX model.
 * The constructor copies these numbers into the inherited per-model fields. All four
 * channel-mapping methods return their argument unchanged, so global and cored channel numbers are
 * the same on this model.
 */
package pro.alvetro.directout.controller.json.prodigy.domain.constants;

public class ProdigyMXConstants extends BasicProdigyConstants {
  public static final int MAX_INTERNAL_INPUT  = 1024;
  public static final int MAX_INTERNAL_OUTPUT = 1024;
  public static final int NUM_INPUT = 1664;
  public static final int NUM_GENERATORS = 8;
  public static final int NUM_OUTPUT = 1664;
  public static final int NUM_PHONES = 4;
  public static final int NUM_PHONES_PER_BLOCK = 2;
  public static final int NUM_WCK = 1;
  public static final int NUM_MADI = 2;
  public static final int NUM_NET = 6;
  public static final int NUM_DSP_CHANNELS = 64;
  public static final int NUM_SUMMING_BUSSES = 64;
  public static final int NUM_FIR_EQ = 64;
  public static final int NUM_IIR_EQ = 64;
  public static final int NUM_IIR_LAYERS = 1;
  public static final int NUM_DELAY = 64;
  public static final int NUM_DYNAMIC = 64;
  public static final int NUM_IN_MNG = 64;
  public static final int NUM_IN_MNG_SOURCES = 2;
  public static final int NUM_IN_MNG_ENTRIES = 6; // TODO :preguntar si es el numero maximo
  public static final int NUM_GROUPS = 32; // TODO :preguntar si es el numero maximo
  public static final int NUM_EARS = 26; // TODO :preguntar si es el numero maximo
  public static final int NUM_SYNC_SOURCES = 13;
  public static final int SIZE_SUM_BUS_IO = 53;
  public static final int SIZE_SUM_BUS_DSP = 32;
  public static final int SIZE_SUM_BUS_SEGMENT = 32;

  /**
   * MADI2 starts 64 channels after MADI1, so MADI1 covers 1536-1599 and MADI2 runs from 1600 to
   * the 1664 limit. The generator offsets lie past that limit and step by two, from sine at 1666
   * up to 1672.
   */
  public static final int MADI1_OFFSET = 1536;
  public static final int MADI2_OFFSET = 1600;
  public static final int SINE_GEN_OFFSET = 1666;
  public static final int WHITE_NOISE_OFFSET = 1668;
  public static final int PINK_NOISE_OFFSET = 1670;
  public static final int NUM_IIR_EQ_FILTERS = 6; // TODO :preguntar si es el numero maximo
  public static final int LAST_GENERATOR_NUMBER = 1672;


  /**
   * Matches version text of the form v0.x.y, v1.x.y, or v2.x.y with x from 0 to 7. For example,
   * v2.7.3 matches but v2.8.0 does not. The pattern has no anchors, so String.matches needs the
   * whole string to fit, while Matcher.find also accepts a longer string that contains a match.
   */
  public static final String MX_DSP_CORED_REGEX = "(v0\\.\\d+\\.\\d+)|(v1\\.\\d+\\.\\d+)|(v2\\.[0-7]\\.\\d+)";
  public static final String VAL_TC_DELAY_SOURCE = "delay_source";
  public static final String VAL_TP_SOURCE  = "source";
  public static final String VAL_TP_METER   = "meter";

  public static final String PROP_FLEX_PHASE   = "flexPhase";
  public static final String PROP_BUS_PHASE   = "busPhase";
  public static final String PROP_MONITOR_1_LABEL   = "monitor1Label";
  public static final String PROP_MONITOR_2_LABEL   = "monitor2Label";
  public static final String PROP_PHONES_1_LABEL   = "phones1Label";
  public static final String PROP_PHONES_2_LABEL   = "phones2Label";
  public static final String PROP_PHONES_1_STEREO   = "phones1Stereo";
  public static final String PROP_PHONES_2_STEREO   = "phones1Stereo";
  public static final String PROP_MONITOR_1_STEREO   = "phones1Stereo";
  public static final String PROP_MONITOR_2_STEREO   = "phones1Stereo";

  public static final String DEVICE_TYPE = "Prodigy.MX";
  /**
   * Fills the inherited counters from the class constants; slots is zero on this model, and aoips
   * and madi2Modules are both set to 6.
   */
  public ProdigyMXConstants() {
    inputs = NUM_INPUT;
    outputs = NUM_OUTPUT;
    aoips = 6; // TODO: add dynamic aoip usage based on hw
    slots = 0;
    wcks = NUM_WCK;
    madi2Modules = 6; // TODO: add dynamic aoip usage based on hw
    syncSources = NUM_SYNC_SOURCES;
    inputManagers = NUM_IN_MNG;
    dspChannels = NUM_DSP_CHANNELS;
    firEqs = NUM_FIR_EQ;
    iirEqs = NUM_IIR_EQ;
    delays = NUM_DELAY;
    dynamics = NUM_DYNAMIC;
    summingBusses = NUM_SUMMING_BUSSES;
    sumBusIO = SIZE_SUM_BUS_IO;
    sumBusDSP = SIZE_SUM_BUS_DSP;
    groups = NUM_GROUPS;
  }

  // Global and cored channel numbers are identical on this device

  @Override
  public int alvetroToCoredOut(int alvetro) {
    // Identity mapping: any int, including negatives, comes back as is, so -1 is returned only
    // when -1 is passed in.
    return alvetro;
  }

  @Override
  public int coredToAlvetroOut(int cored) {
    return cored;
  }

  @Override
  public int alvetroToCoredIn(int alvetro) {
    return alvetro;
  }

  @Override
  public int coredToAlvetroIn(int cored) {
    return cored;
  }
}
