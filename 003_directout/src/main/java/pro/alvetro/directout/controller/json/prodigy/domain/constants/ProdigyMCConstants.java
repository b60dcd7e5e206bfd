package pro.alvetro.directout.controller.json.prodigy.domain.constants;

public class ProdigyMCConstants extends BasicProdigyConstants {
  public static final int NUM_SYNC_SOURCES = 18;

  public static final String DEVICE_TYPE = "Prodigy.MC";
  public ProdigyMCConstants() {
    this.inputs = 321;
    this.outputs = 324;
    this.aoips = 1;

    this.slots = 8;
    this.wcks = 1;
    madi2Modules = 1;
    syncSources = 18;
  }

  // Maps between global channel numbers and cored channel indices; -1 means no mapping

  @Override
  public int alvetroToCoredOut(int alvetro) {
    // Global outputs 0-63 go to cored 384-447, 64-319 go to 0-255, and 320-323 go to 448-451.
    // Anything else gives -1. Example: global 70 gives cored 6.
    if (alvetro < 0) {
      return -1;
    } else if (alvetro < 64) { //SG
      return alvetro + 384;
    } else if (alvetro < 320) { // MADI1 + MADI 2
      return alvetro - 64;
    } else if (alvetro < 324) { // DANTE + I/O
      return alvetro + 128; //TODO: check for actual dsp device
    }

    return -1;
  }

  /**
   * Inverse of alvetroToCoredOut. Cored 256-383 and 452 upward have no global output.
   */
  @Override
  public int coredToAlvetroOut(int cored) {
    if (cored < 0) {
      return -1;
    } else if (cored < 256) { // MADI SLOT 0 + MADI SLOT 1
      return cored + 64;
    } else if (cored < 384) {  // unmapped gap
      return -1;
    } else if (cored < 448) { // SG
      return cored - 384;
    } else if (cored < 452) { // DANTE + IO
      return cored - 128; //TODO: check for actual dsp device
    }

    return -1;
  }

  /**
   * Global 320-329 go to cored 448-457, 512-543 go to 256-287, and 544-575 go to 480-511. Global
   * 330-511 gives -1.
   */
  @Override
  public int alvetroToCoredIn(int alvetro) {
    if (alvetro < 0) {
      return -1;
    } else if (alvetro < 64) { //SG
      return alvetro + 384;
    } else if (alvetro < 320) { // MADI1 + MADI 2
      return alvetro - 64;
    } else if (alvetro < 330) { // RAVENNA + IO
      return 448 + (alvetro - 320); //TODO: check for actual dsp device
    } else if (alvetro >= 512 && alvetro < 544) { // madi2 x 2
      return 256 + (alvetro - 512);
    } else if (alvetro >= 544 && alvetro < 576) { // madi3 x 2
      return 480 + (alvetro - 544);
    }

    return -1;
  }

  /**
   * Inverse of alvetroToCoredIn. Cored 288-383 and 458-479 give -1.
   */
  @Override
  public int coredToAlvetroIn(int cored) {
    if (cored < 0) {
      return -1;
    } else if (cored < 256) { // MADI SLOT 0 + MADI SLOT 1
      return cored + 64;
    } else if (cored < 288) {  // 256 - 288 MADI SLOT 2 x 2
      return cored - 256 + 512;
    } else if (cored < 448 && cored >= 384) { // SG
      return cored - 384;
    } else if (cored >= 448 && cored < 458) { // RAVENNA + IO
      return 320 + (cored - 448);
    } else if (cored >= 480 && cored < 512) { // MADI SLOT 3 x 2
      return 544 + (cored - 480);
    }

    return -1;
  }
}
