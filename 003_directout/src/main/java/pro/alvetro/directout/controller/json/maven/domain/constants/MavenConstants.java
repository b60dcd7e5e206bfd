/*
 * Sets the concrete counts for device type "Maven.A": 800 inputs and outputs, two MADI ports, one
 * network port and two hardware slots, with MADI channels starting at 512 and slot channels at
 * 768. Its channel conversions return the number they are given, except for cored input numbers in
 * one range, which map to -1.
 */
package pro.alvetro.directout.controller.json.maven.domain.constants;

public class MavenConstants extends BasicMavenConstants {
  
  public static final int NUM_INPUT = 800;
  public static final int NUM_OUTPUT = 800;
  public static final int NUM_MADI = 2;
  public static final int NUM_NET = 1;
  public static final int NUM_HW_SLOT = 2;
  
  public static final int NUM_ACTUAL_SLOT_CH = 16;
  
  
  public static final int NUM_SUM_BUS_IO = 26;
  
  public static final int NUM_SLOT_NAMES = 5;
  
  public static final int OFFSET_CH_MADI_1 = 512;
  public static final int OFFSET_CH_SLOT_1 = 768;
  
  
  public static final String DEVICE_TYPE = "Maven.A";
  
  public MavenConstants(){
    
    this.inputs = NUM_INPUT;
    this.outputs = NUM_OUTPUT;
    this.madis = NUM_MADI;
    this.aoips = NUM_NET;
    this.slots = NUM_HW_SLOT;
    this.madi2Modules = 1;
   
    this.sumBusIO = NUM_SUM_BUS_IO;
    
    // Between the two offsets lie 768 - 512 = 256 channels for MADI.
    this.channelOffsetMadi = OFFSET_CH_MADI_1;
    this.channelOffsetSlots = OFFSET_CH_SLOT_1;
  }
  
  @Override
  public int alvetroToCoredIn(int alvetroChNo) {
    return alvetroChNo;
  }

  @Override
  public int alvetroToCoredOut(int alvetroChNo) {
    return alvetroChNo;
  }

  /**
   * Only the input direction filters; for example 807 returns 807, 808 returns -1 and 2048 returns
   * 2048.
   */
  @Override
  public int coredToAlvetroIn(int coredChNo) {
    // cored inputs 808..2047 have no alvetro counterpart
    if (coredChNo >= 808 && coredChNo < 2048){
      return -1;
    }
    return coredChNo;
  }

  @Override
  public int coredToAlvetroOut(int coredChNo) {
    return coredChNo;
  }

}
