package pro.alvetro.directout.controller.json.prodigy.domain.constants;

public class ProdigyMPConstants extends BasicProdigyConstants {

  //TODO: create map for aoip and slot inputs/outputs which are then used to get the correct ports from view
  public static final int MAX_INTERNAL_INPUT  = 512;
  public static final int MAX_INTERNAL_OUTPUT = 512;
  public static final int NUM_FIR_EQ = 32;
  public static final int NUM_IIR_EQ = 32;
  public static final int NUM_DELAY = 32;
  public static final int NUM_DYNAMIC = 32;
  public static final int NUM_DSP_CHANNEL = 32;
  public static final int NUM_AUTOCLOCK_ENTRIES = 18;
  public static final int NUM_NET = 2;
  public static final int GROUP_DSP_ASSIGNEMNT = 320;
  /**
   * Not final, so it can be changed at runtime. The constructor reads it only when an instance is
   * created.
   */
  public static int SUM_BUS_DSP_SIZE = 56;

  public static final String DEVICE_TYPE = "Prodigy.MP";
  public ProdigyMPConstants() {
    inputs = 449;
    outputs = 452;
    aoips = 2; // TODO: add dynamic aoip usage based on hw
    slots = 4;
    wcks = 2;
    madi2Modules = 2; // TODO: add dynamic aoip usage based on hw
    syncSources = 18;

    dspChannels = NUM_DSP_CHANNEL;
    firEqs = NUM_FIR_EQ;
    iirEqs = NUM_IIR_EQ;
    delays = NUM_DELAY;
    dynamics = NUM_DYNAMIC;
    sumBusDSP = SUM_BUS_DSP_SIZE;
  }

  // Maps between global channel numbers and cored channel indices; -1 means no mapping

  @Override
  public int alvetroToCoredOut(int alvetro) {
    // Global 0-31 go to cored 384-415, 32-415 go to 0-383, and 416-419 go to 448-451. Example:
    // global 40 gives cored 8, and global 417 gives cored 449.
    if (alvetro < 0) {
      return -1;
    } else if (alvetro < 32) { //SG  [0-32]
      return alvetro + 384;
    } else if (alvetro < 416) { // MADI1 + MADI 2
      return alvetro - 32;
    } else if (alvetro < 420) { // DANTE + I/O
      return alvetro + 32; //TODO: check for actual dsp device
    }

    return -1;
  }

  /**
   * Inverse of alvetroToCoredOut. Cored 416-447 and 452 upward give -1.
   */
  @Override
  public int coredToAlvetroOut(int cored) {
    if (cored < 0) {
      return -1;
    } else if (cored < 384) { // MADI SLOT 0 + MADI SLOT 1
      // fill the 32 outputs at beginning
      return cored + 32;
    } else if (cored < 416) {  // SG
      return cored - 384;
    } else if (cored < 448) { // unmapped gap
      return -1;
    } else if (cored < 452) { // DANTE + IO
      return cored - 32; //TODO: check for actual dsp device
    }

    return -1;
  }

  /**
   * SG and MADI ranges match the outputs. Global 416-423 go to cored 448-455, and 432 alone goes
   * to 510. From 512 up the number passes through unchanged, and other values in 424-511 give -1.
   */
  @Override
  public int alvetroToCoredIn(int alvetro) {
    if (alvetro < 0) {
      return -1;
    } else if (alvetro < 32) { //SG
      return alvetro + 384;
    } else if (alvetro < 416) { // MADI1 + MADI 2
      return alvetro - 32;
    } else if (alvetro == 432) {
      return 510;
    } else if (alvetro < 424) { // RAVENNA + IO
      return 448 + (alvetro - 416); // DSP
    } else if (alvetro >= 512) {
      return alvetro; // network inputs
    }

    return -1;
  }

  /**
   * Cored 510 maps back to 432, and from 512 up the number is unchanged. Cored 458-509 and 511
   * give -1.
   */
  @Override
  public int coredToAlvetroIn(int cored) {
    if (cored < 0) {
      return -1;
    } else if (cored < 384) { // MADI SLOT 0 + MADI SLOT 1
      return cored + 32;
    } else if (cored < 416) {  // SG
      return cored - 384;
    } else if (cored < 448) { // skipping dummie
      return -1;
    } else if (cored == 510) {
      return 432;
    } else  if (cored < 458) {
      return 416 + (cored - 448);
    } else if (cored >= 512) {  // NETWORK slot
      return cored;
    }

    return -1;
  }
}
