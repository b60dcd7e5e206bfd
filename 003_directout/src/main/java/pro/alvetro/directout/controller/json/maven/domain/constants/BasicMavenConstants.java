/*
 * Holds the shared Maven limits, JSON value strings, status property keys and a fixed mapping from
 * Netbase Duo slots to network slots. The constructor fills the inherited counts common to every
 * model, then subclasses overwrite the per-model ones such as inputs, outputs, slots and channel
 * offsets. The MIDI channel conversions in both directions return their argument unchanged.
 */
package pro.alvetro.directout.controller.json.maven.domain.constants;

import java.util.HashMap;
import java.util.Map;

import pro.alvetro.directout.controller.json.ASMConstants;
import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.directout.facade.NetbaseDuoSlot;

public abstract class BasicMavenConstants extends ASMConstants {

  /**
   * Filled once by the static block below with four entries; get on a NetbaseDuoSlot without an
   * entry returns null.
   */
  public static final Map<NetbaseDuoSlot, MavenData.NetworkSlot> netbaseSlotToNetworkSlotMap = 
      new HashMap<NetbaseDuoSlot, MavenData.NetworkSlot>();
  
  static {
    netbaseSlotToNetworkSlotMap.put(NetbaseDuoSlot.DANTE, MavenData.NetworkSlot.DANTE_SRC_IO);
    netbaseSlotToNetworkSlotMap.put(NetbaseDuoSlot.RAV, MavenData.NetworkSlot.RAV_SRC_IO);
    netbaseSlotToNetworkSlotMap.put(NetbaseDuoSlot.MILAN, MavenData.NetworkSlot.MILAN_SRC_IO);
    netbaseSlotToNetworkSlotMap.put(NetbaseDuoSlot.SG, MavenData.NetworkSlot.SG_SRC_IO);
  }
  
  public static final String VAL_TC_INPUT_SLOTS = "input_slots";

  public static final String VAL_TP_PAD = "pad";
  public static final String VAL_TP_PHANTOM = "phantom";
  
  public static final String PAYLOAD_SLOTS = "slots";
  
// status properties
  public static final String STATUS_PROP_VERSION_HWD = "hwdVersion";
  public static final String STATUS_PROP_VERSION_AUTOUPDATED = "autoupdatedVersion";
  public static final String STATUS_PROP_VERSION_FIR_FILTER = "firFilterVersion";
  public static final String STATUS_PROP_VERSION_AUTOMATOR = "automatorVersion";
  public static final String STATUS_PROP_VERSION_RAV_API = "ravApiVersion";
  public static final String STATUS_PROP_VERSION_MILAN_API = "milanApiVersion";
  public static final String STATUS_PROP_VERSION_HOME = "homeVersion";

 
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
  /**
   * Two inserts per DSP channel: 2 * 64 = 128.
   */
  public static final int NUM_INSERTS = 2 * NUM_DSP_CHANNELS;
  public static final int NUM_GENERATORS = 8;

  public static final int NUM_PHONES = 4;
  public static final int NUM_PHONES_PER_BLOCK = 2;
  public static final int NUM_IN_MNG_SOURCES = 2;
  public static final int NUM_CH_HW_SLOT = 8;
  public static final int NUM_SYNC_SOURCES = 11;
  public static final int NUM_WCK = 1;
  public static final int NUM_TOTAL_SLOT_NAMES = 6;

  public static final int NUM_EARS = 10;
  public static final int SIZE_SUM_BUS_SEGMENT = 32;
  public static final int SIZE_SUM_BUS_DSP = 31;

  public static final int MAX_SLOTS = 2;
  public static final int MAX_MADI = 2;
  public static final int MAX_NET = 2;




  protected int channelOffsetMadi;
  protected int channelOffsetSlots;
  
  
  /**
   * Inputs, outputs and MADI counts are not set here, so they keep whatever ASMConstants gives
   * them until a subclass constructor runs.
   */
  public BasicMavenConstants(){
    
    // Starts at zero slots; MavenConstants raises this to NUM_HW_SLOT.
    this.slots = 0;
    this.firEqs = NUM_FIR_EQ;
    this.iirEqs = NUM_IIR_EQ;
    this.delays = NUM_DELAY;
    this.dynamics = NUM_DYNAMICS;
    this.summingBusses = NUM_SUMMING_BUSSES;
    this.dspChannels = NUM_DSP_CHANNELS;
    
    this.sumBusDSP = SIZE_SUM_BUS_DSP;
    this.syncSources = NUM_SYNC_SOURCES;
    this.wcks = NUM_WCK;
    
    // Stays -1 unless a subclass overwrites it, as MavenConstants does with 512;
    // channelOffsetSlots is left at its Java default of 0 here.
    this.channelOffsetMadi = -1;
    
    
    this.groups = NUM_GROUPS;
  }
  
  /**
   * Returns the value last assigned by a constructor, so the result depends on which subclass was
   * built.
   */
  public int OFFSET_CH_MADI(){
    return channelOffsetMadi;
  }

  public int OFFSET_CH_SLOTS(){
    return channelOffsetSlots;
  }
  
  /**
   * Each of these four MIDI methods returns the channel number it is given, in both directions.
   */
  @Override
  public int coredToAlvetroMidiOut(int chNo) {
    return chNo;
  }

  @Override
  public int alvetroToCoredMidiOut(int chNo) {
    return chNo;
  }

  @Override
  public int coredToAlvetroMidiIn(int chNo) {
    return chNo;
  }

  @Override
  public int alvetroToCoredMidiIn(int chNo) {
    return chNo;
  }

}
