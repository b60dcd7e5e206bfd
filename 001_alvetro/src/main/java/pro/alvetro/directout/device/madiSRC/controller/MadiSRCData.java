/*
 * Holds one snapshot of a MADI SRC unit's settings and status as plain fields, with nested enums
 * that turn the unit's numeric codes into typed constants and, for several of them, display
 * labels. Code parsing the unit's replies turns each code into a constant with an enum's
 * getFromCode and stores it through a setter, while UI code reads the getters, fills choice lists
 * from descriptions() and maps a picked label back with getFromDescription. clone copies every
 * field into a new instance through the setters, cloning the UID, level meter and firmware
 * revision. equals and hashCode cover the same set of fields, so two snapshots can be compared to
 * detect a change.
 */
package pro.alvetro.directout.device.madiSRC.controller;

import java.util.HashMap;
import java.util.Objects;

import pro.alvetro.directout.controller.UID;
import pro.alvetro.directout.controller.andiamo.command.FirmwareRev;

public final class MadiSRCData {
  /**
   * Model identifier reported by the unit; only the codes 0x02 and 0x03 are known, and getFromCode
   * returns null for any other code.
   */
  public enum ModelCode {
    MADI_SRC_DIRECTOUT(0x02),
    MADI_SRC_LAWO(0x03);

    private final int code;
    private static final HashMap<Integer, ModelCode> lookUp;

    /**
     * Builds the code-to-constant map once when the enum class loads; every constant already
     * exists by then, so values() returns all of them.
     */
    static
    {
      lookUp = new HashMap<Integer, ModelCode>();
      for(ModelCode mc : ModelCode.values())
      {
        lookUp.put(mc.getCode(), mc);
      }
    }

    ModelCode(int code)
    {
      this.code = code;
    }

    /**
     * HashMap lookup, so an unknown code such as 0x01 gives null rather than an exception; callers
     * must handle null.
     */
    public static ModelCode getFromCode(int code) {
      return lookUp.get(code);
    }

    public int getCode() { return code; }
  }

  /**
   * Clock source selection; the description is the label shown for the source, and it is not
   * unique: INT_44k1 and INT_48k both show "INT", VIDEO_44k1 and VIDEO_48k both show "VIDEO IN".
   * For that reason this enum has no lookup by description, only by code.
   */
  public enum SyncSource {
    INT_44k1(0x00, "INT"),
    INT_48k(0x01, "INT"),
    MADI1(0x02, "MADI1"),
    MADI2(0x03, "MADI2"),
    VIDEO_44k1(0x04, "VIDEO IN"),
    VIDEO_48k(0x05, "VIDEO IN"),
    WCK(0x06, "WCK IN");

    private final int code;
    private final String description;

    private static final HashMap<Integer, SyncSource> lookUp;

    /**
     * Reverse map from code to constant; the codes 0x00 to 0x06 are each used once, so no entry
     * overwrites another.
     */
    static
    {
      lookUp = new HashMap<Integer, SyncSource>();
      for(SyncSource s : SyncSource.values())
      {
        lookUp.put(s.getCode(), s);
      }
    }

    SyncSource(int code, String description)
    {
      this.code = code;
      this.description = description;
    }

    public int getCode() {
     return this.code;
    }

    public String getDescription() {
      return description;
    }

    public static SyncSource getFromCode(int code) {
      return lookUp.get(code);
    }
  }

  /**
   * Which MADI input is selected; the code is kept in a field named value but read back through
   * getCode like the other enums.
   */
  public enum InputSelectMode {
    MADI1(0x00),
    MADI2(0x01);

    private final int value;

    private static final HashMap<Integer, InputSelectMode> lookUp;

    static
    {
      lookUp = new HashMap<Integer, InputSelectMode>();
      for(InputSelectMode s : InputSelectMode.values())
      {
        lookUp.put(s.getCode(), s);
      }
    }

    InputSelectMode(int value)
    {
      this.value = value;
    }

    public int getCode() {
      return this.value;
    }

    public static InputSelectMode getFromCode(int code) { return lookUp.get(code);}
  }

  /**
   * Rate setting with both a code map and a label map, so a value can be read from the unit by
   * code and chosen in the UI by label.
   */
  public enum Rate {
    FS_1(0x00,"1 FS"),
    FS_2(0x01,"2 FS"),
    FS_4(0x02,"4 FS");

    private final int code;
    private final String description;

    private static final HashMap<Integer, Rate> codes;
    private static final HashMap<String, Rate> descriptions;

    /**
     * Both maps are filled in one pass; because every code and every label differs, each map ends
     * up with one entry per constant.
     */
    static
    {
      codes = new HashMap<>();
      descriptions = new HashMap<>();
      for(Rate r : Rate.values())
      {
        codes.put(r.getCode(), r);
        descriptions.put(r.getDescription(), r);
      }
    }

    Rate(int code, String description) {
      this.code = code;
      this.description = description;
    }

    public int getCode() { return this.code; }

    public String getDescription() { return description; }

    /**
     * Builds a fresh array of labels in declaration order, here {"1 FS", "2 FS", "4 FS"}, so index
     * i matches values()[i] and ordinal i; changing the order of the constants changes the order
     * of the list.
     */
    public static String[] descriptions() {
      Rate[] values = values();
      String[] desc = new String[values.length];
      for(int i = 0; i < values.length; i++) {
        desc[i] = values[i].getDescription();
      }
      return desc;
    }
    public static Rate getFromCode(int code) { return codes.get(code);}
    /**
     * Exact, case-sensitive match on the label; "1 fs" or any label not in the list returns null.
     */
    public static Rate getFromDescription(String description) { return descriptions.get(description);}
  }

  /**
   * Lock and sync state of an input; the codes are 0x00, 0x01 and 0x03, so a reported 0x02 maps to
   * null through getFromCode.
   */
  public enum LockSyncStatus{
    NO_LOCK(0x00),
    LOCK(0x01),
    SYNC(0x03);

    private final int code;

    private static final HashMap<Integer, LockSyncStatus> codes;

    static
    {
      codes = new HashMap<Integer, LockSyncStatus>();
      for(LockSyncStatus l : LockSyncStatus.values())
      {
        codes.put(l.getCode(), l);
      }
    }

    LockSyncStatus(int code) {
      this.code = code;
    }

    public int getCode() { return this.code; }

    public static LockSyncStatus getFromCode(int code) { return codes.get(code); }

  }

  /**
   * Output frequency accuracy has no numeric code and no lookup, so it is set only by naming a
   * constant directly.
   */
  public enum Accuracy {
    LESS_THAN_0_1_PERC,
    BETTER_THAN_0_1_PERC;
  }

  /**
   * Base frequency of the MADI output, with a label for display but no lookup by label.
   */
  public enum OutputFrequency {
    BASE_32000(0x00, "32kHz"),
    BASE_44100(0x01, "44.1kHz"),
    BASE_48000(0x02, "48kHz");

    private final int code;
    private final String description;
    private static final HashMap<Integer, OutputFrequency> codes;

    static
    {
      codes = new HashMap<Integer, OutputFrequency>();
      for(OutputFrequency b : OutputFrequency.values())
      {
        codes.put(b.getCode(), b);
      }
    }

    OutputFrequency(int code, String description) {
      this.code = code;
      this.description = description;
    }

    public int getCode() { return code; }

    public String getDescription() { return description; }

    public static OutputFrequency getFromCode(int code) { return codes.get(code); }
  }

  /**
   * Frequency detected on a MADI input; NONE, code 0x00, is shown as "-" when no frequency is
   * present.
   */
  public enum InputFrequency {
    NONE(0x00,"-"),
    INPUT_FREQUENCY_44k1(0x01,"44.1kHz"),
    INPUT_FREQUENCY_48k(0x02,"48kHz");


    private final int code;
    private final String description;
    private static final HashMap<Integer, InputFrequency> codes;

    static
    {
      codes = new HashMap<Integer, InputFrequency>();
      for(InputFrequency b : InputFrequency.values())
      {
        codes.put(b.getCode(), b);
      }
    }

    InputFrequency(int code, String description) {
      this.code = code;
      this.description = description;
    }
    public int getCode() { return code; }

    public String getDescription() { return description; }

    public static InputFrequency getFromCode(int code) { return codes.get(code); }
  }

  /**
   * MADI frame type with code and label lookups and a label list, built the same way as in Rate.
   */
  public enum FrameType {
    FRAME_48K(0x00, "48k"),
    FRAME_96K(0x01, "96k");

    private final int code;
    private final String description;
    private static final HashMap<Integer, FrameType> codes;
    private static final HashMap<String, FrameType> descriptions;

    static
    {
      codes = new HashMap<>();
      descriptions = new HashMap<>();
      for(FrameType c : FrameType.values())
      {
        codes.put(c.getCode(), c);
        descriptions.put(c.getDescription(), c);
      }
    }

    FrameType(int code, String description) {
      this.code = code;
      this.description = description;
    }

    public int getCode() { return code; }

    public String getDescription() { return description; }

    /**
     * Returns {"48k", "96k"} in declaration order, a new array on each call.
     */
    public static String[] descriptions() {
      FrameType[] values  = values();
      String[] desc = new String[values.length];
      for(int i = 0; i < values.length; i++) {
        desc[i] = values[i].getDescription();
      }
      return desc;
    }

    public static FrameType getFromCode(int code) { return codes.get(code);}

    public static FrameType getFromDescription(String description) { return descriptions.get(description);}

  }

  /**
   * MADI channel count with code and label lookups, following the same pattern as FrameType.
   */
  public enum ChannelCount {
    CHANNEL_56(0x00, "56ch"),
    CHANNEL_64(0x01, "64ch");

    private final int code;
    private final String description;
    private static final HashMap<Integer, ChannelCount> codes;
    private static final HashMap<String, ChannelCount> descriptions;

    static
    {
      codes = new HashMap<>();
      descriptions = new HashMap<>();
      for(ChannelCount c : ChannelCount.values())
      {
        codes.put(c.getCode(), c);
        descriptions.put(c.getDescription(), c);
      }
    }

    ChannelCount(int code, String description) {
      this.code = code;
      this.description = description;
    }

    public int getCode() { return code; }

    public String getDescription() { return description; }

    /**
     * Returns {"56ch", "64ch"}; the index of a label equals the ordinal of its constant.
     */
    public static String[] descriptions() {
      ChannelCount[] values  = values();
      String[] desc = new String[values.length];
      for(int i = 0; i < values.length; i++) {
        desc[i] = values[i].getDescription();
      }
      return desc;
    }

    public static ChannelCount getFromCode(int code) { return codes.get(code);}

    public static ChannelCount getFromDescription(String description) { return descriptions.get(description);}

  }

  /**
   * Output behaviour when the input loses lock, with code and label lookups so it can be chosen by
   * its label.
   */
  public enum OutputSignalIfInputUnlock {
    NORMAL(0x00, "Normal"),
    DARK(0x01, "Dark");

    private final int code;
    private final String description;
    private static final HashMap<Integer, OutputSignalIfInputUnlock> codes;
    private static final HashMap<String, OutputSignalIfInputUnlock> descriptions;

    static
    {
      codes = new HashMap<>();
      descriptions = new HashMap<>();
      for(OutputSignalIfInputUnlock c : OutputSignalIfInputUnlock.values())
      {
        codes.put(c.getCode(), c);
        descriptions.put(c.getDescription(), c);
      }
    }

    OutputSignalIfInputUnlock(int code, String description) {
      this.code = code;
      this.description = description;
    }

    public int getCode() { return code; }

    public String getDescription() { return description; }
    
    /**
     * Returns {"Normal", "Dark"} in declaration order.
     */
    public static String[] descriptions() {
      OutputSignalIfInputUnlock[] values  = values();
      String[] desc = new String[values.length];
      for(int i = 0; i < values.length; i++) {
        desc[i] = values[i].getDescription();
      }
      return desc;
    }

    public static OutputSignalIfInputUnlock getFromCode(int code) { return codes.get(code);}

    public static OutputSignalIfInputUnlock getFromDescription(String description) { return descriptions.get(description);}
  }

  /**
   * Detected video frame rate; the codes run without gaps from 0x00 to 0x0A, so any code above
   * 0x0A or below 0 maps to null, and NO_SIGNAL shows "-".
   */
  public enum VideoFormat {
    NO_SIGNAL       (0x00, "-"),
    FPS_23_98       (0x01, "23.98"),
    FPS_24          (0x02, "24"),
    FPS_25          (0x03, "25"),
    FPS_29_97       (0x04, "29.97"),
    FPS_30          (0x05, "30"),
    FPS_47_95       (0x06, "47.95"),
    FPS_48          (0x07, "48"),
    FPS_50          (0x08, "50"),
    FPS_59_94       (0x09, "59.94"),
    FPS_60          (0x0A, "60");

    private static final HashMap<Integer, VideoFormat> codes;

    private final int code;
    private final String description;

    /**
     * Only a code map is built; the labels serve for display only and there is no lookup by label.
     */
    static
    {
      codes = new HashMap<>();
      for(VideoFormat c : VideoFormat.values())
      {
        codes.put(c.getCode(), c);
      }
    }

    VideoFormat(int code, String description) {
      this.code = code;
      this.description = description;
    }

    public int getCode() { return code; }

    public String getDescription() { return description; }

    public static VideoFormat getFromCode(int code) { return codes.get(code); }
  }

  /**
   * On/off flags for settings and status, all false until a setter runs, since Java initialises
   * boolean fields to false.
   */
  private boolean followWCK,
                  videoTerm75Ohm,
                  WCKTerm75Ohm,
                  trueBypass,
                  srcOnOff,
                  splitMode,
                  keysLock,
                  remoteLock,
                  WCKInputLock,
                  PSU1State,
                  PSU2State;
  /**
   * Defaults used until data from the unit has been applied; a consumer cannot tell them apart
   * from real values.
   */
  private SyncSource syncSource = SyncSource.INT_44k1;
  private OutputSignalIfInputUnlock outputSignalIfInputUnlock = OutputSignalIfInputUnlock.NORMAL;
  private InputSelectMode inputSelect = InputSelectMode.MADI2;
  private Rate inputRange = Rate.FS_1,
               outputRange = Rate.FS_1,
               WCKInputRange = Rate.FS_1;
  private LockSyncStatus MADIIn1 = LockSyncStatus.LOCK,
                         MADIIn2 = LockSyncStatus.LOCK;
  private Accuracy MADIOutputFrequencyAccuracy = Accuracy.BETTER_THAN_0_1_PERC;
  private OutputFrequency MADIOutputBaseFrequency = OutputFrequency.BASE_48000;
  private FrameType MADIIn1FrameType = FrameType.FRAME_48K,
                    MADIIn2FrameType = FrameType.FRAME_48K,
                    MADIOutFrameType = FrameType.FRAME_48K;
  private ChannelCount MADIIn1ChannelCount = ChannelCount.CHANNEL_64,
                       MADIIn2ChannelCount = ChannelCount.CHANNEL_64,
                       MADIOutChannelCount = ChannelCount.CHANNEL_64;
  private VideoFormat videoFormat = VideoFormat.NO_SIGNAL;
  private InputFrequency MADI1InputFrequency = InputFrequency.INPUT_FREQUENCY_48k,
                         MADI2InputFrequency = InputFrequency.INPUT_FREQUENCY_48k;
  private ModelCode modelCode = ModelCode.MADI_SRC_DIRECTOUT;
  /**
   * Starts as revision 0.0 so the getter returns an object, not null, before the unit reports its
   * firmware.
   */
  private FirmwareRev firmwareRev = new FirmwareRev((byte)0x00,(byte)0x00);
  /**
   * Package-private, so other classes in this package can reach the meter directly as well as
   * through the accessors.
   */
  LevelMeter levelMeter = new LevelMeter();
  /**
   * Stays null until setUID is called; clone dereferences it, so setUID must run before any clone.
   */
  UID uid;

  public boolean getFollowWCK() { return followWCK; }
  public boolean getVideoTerm75Ohm() { return videoTerm75Ohm; }
  public boolean getWCKTerm75Ohm() { return WCKTerm75Ohm; }
  public SyncSource getSyncSource() { return syncSource; }
  public OutputSignalIfInputUnlock getOutputSignalIfInputUnlock() { return outputSignalIfInputUnlock; }
  public boolean getTrueBypass() { return trueBypass; }
  public boolean getSrcOnOff() { return srcOnOff; }
  public boolean getSplitMode() { return splitMode; }
  public InputSelectMode getInputSelect() { return inputSelect; }
  public Rate getInputRange() { return inputRange; }
  public Rate getOutputRange() { return outputRange; }
  public boolean getKeysLock() { return keysLock; }
  public boolean getRemoteLock() { return remoteLock; }
  public LockSyncStatus getMADIIn1() { return MADIIn1; }
  public LockSyncStatus getMADIIn2() { return MADIIn2; }
  public Accuracy getMADIOutputFrequencyAccuracy() { return MADIOutputFrequencyAccuracy; }
  public OutputFrequency getMADIOutputBaseFrequency() { return MADIOutputBaseFrequency; }
  public FrameType getMADIIn1FrameType() { return MADIIn1FrameType; }
  public FrameType getMADIIn2FrameType() { return MADIIn2FrameType; }
  public ChannelCount getMADIIn1ChannelCount() { return MADIIn1ChannelCount; }
  public ChannelCount getMADIIn2ChannelCount() { return MADIIn2ChannelCount; }
  public FrameType getMADIOutFrameType() { return MADIOutFrameType; }
  public ChannelCount getMADIOutChannelCount() { return MADIOutChannelCount; }
  public Rate getWCKInputRange() { return WCKInputRange; }
  public boolean getWCKInputLock() { return WCKInputLock; }
  public VideoFormat getVideoFormat() { return videoFormat; }
  public InputFrequency getMADI1InputFrequency() { return MADI1InputFrequency; }
  public InputFrequency getMADI2InputFrequency() { return MADI2InputFrequency; }
  public boolean getPSU1State() { return PSU1State; }
  public boolean getPSU2State() { return PSU2State; }
  public ModelCode getModelCode() { return modelCode; }
  /**
   * Returns whatever LevelMeter.get produces from the current meter object; the fields here do no
   * conversion.
   */
  public float[] getLevelMeter() { return levelMeter.get(); }
  public FirmwareRev getFirmwareRev() { return firmwareRev; }
  public UID getUID() { return uid; }

  public void setFollowWCK(boolean followWCK) {
    this.followWCK = followWCK;
  }

  public void setVideoTerm75Ohm(boolean videoTerm75Ohm) {
    this.videoTerm75Ohm = videoTerm75Ohm;
  }

  public void setWCKTerm75Ohm(boolean WCKTerm75Ohm) {
    this.WCKTerm75Ohm = WCKTerm75Ohm;
  }

  public void setSyncSource(SyncSource syncSource) {
    this.syncSource = syncSource;
  }

  public void setOutputSignalIfInputUnlock(OutputSignalIfInputUnlock outputSignalIfInputUnlock) {
    this.outputSignalIfInputUnlock = outputSignalIfInputUnlock;
  }

  public void setTrueBypass(boolean trueBypass) {
    this.trueBypass = trueBypass;
  }

  public void setSrcOnOff(boolean srcOnOff) {
    this.srcOnOff = srcOnOff;
  }

  public void setSplitMode(boolean splitMode) {
    this.splitMode = splitMode;
  }

  public void setInputSelect(InputSelectMode inputSelect) {
    this.inputSelect = inputSelect;
  }

  public void setInputRange(Rate inputRange) {
    this.inputRange = inputRange;
  }

  public void setOutputRange(Rate outputRange) {
    this.outputRange = outputRange;
  }

  public void setKeysLock(boolean keysLock) {
    this.keysLock = keysLock;
  }

  public void setRemoteLock(boolean remoteLock) {
    this.remoteLock = remoteLock;
  }

  public void setMADIIn1(LockSyncStatus status) {
    this.MADIIn1 = status;
  }

  public void setMADIIn2(LockSyncStatus status) {
    this.MADIIn2 = status;
  }

  public void setMADIOutputFrequencyAccuracy(Accuracy accuracy) {
    this.MADIOutputFrequencyAccuracy = accuracy;
  }

  public void setMADIOutputBaseFrequency(OutputFrequency frequency) {
    this.MADIOutputBaseFrequency = frequency;
  }

  public void setMADIIn1FrameType(FrameType frameType) {
    this.MADIIn1FrameType = frameType;
  }

  public void setMADIIn2FrameType(FrameType frameType) {
    this.MADIIn2FrameType = frameType;
  }

  public void setMADIIn1ChannelCount(ChannelCount chCount) {
    this.MADIIn1ChannelCount = chCount;
  }

  public void setMADIIn2ChannelCount(ChannelCount chCount) {
    this.MADIIn2ChannelCount = chCount;
  }

  public void setMADIOutFrameType(FrameType MADIOutFrameType) { this.MADIOutFrameType = MADIOutFrameType; }

  public void setMADIOutChannelCount(ChannelCount MADIOutChannelCount) { this.MADIOutChannelCount = MADIOutChannelCount; }

  public void setWCKInputRange(Rate rate) { this.WCKInputRange = rate; }

  /**
   * The setter name carries an "Is" prefix while the getter is getWCKInputLock; both read and
   * write the same WCKInputLock field.
   */
  public void setIsWCKInputLock(boolean isLocked) { this.WCKInputLock = isLocked; }

  public void setVideoFormat(VideoFormat format) { this.videoFormat = format; }

  public void setMADI1InputFrequency(InputFrequency frequency) { this.MADI1InputFrequency = frequency; }

  public void setMADI2InputFrequency(InputFrequency frequency) { this.MADI2InputFrequency = frequency; }

  public void setPSU1State(boolean state) {
    this.PSU1State = state;
  }

  public void setPSU2State(boolean state) {
    this.PSU2State = state;
  }

  public void setModelCode(ModelCode code) { this.modelCode = code; }

  /**
   * Writes the raw bytes into the LevelMeter instance already held, so every holder of that same
   * instance sees the new values.
   */
  public void setLevelMeter(byte[] levelMeterBytes) {
    this.levelMeter.set(levelMeterBytes);
  }

  /**
   * Replaces the meter object itself, unlike the byte overload; clone uses this overload so the
   * copy keeps its own meter.
   */
  public void setLevelMeter(LevelMeter levelMeter) { this.levelMeter = levelMeter; }

  public void setFirmwareRev(FirmwareRev rev) {
    this.firmwareRev = rev;
  }

  public void setUID(UID value) { this.uid = value; }

  /**
   * Builds the copy through the setters; enum fields are copied by reference, since constants are
   * shared singletons, while UID, level meter and firmware revision are copied through their own
   * clone methods.
   */
  @Override
  public MadiSRCData clone() {
    MadiSRCData result = new MadiSRCData();
    result.setFollowWCK(this.followWCK);
    result.setVideoTerm75Ohm(this.videoTerm75Ohm);
    result.setWCKTerm75Ohm(this.WCKTerm75Ohm);
    result.setSyncSource(this.syncSource);
    result.setOutputSignalIfInputUnlock(this.outputSignalIfInputUnlock);
    result.setTrueBypass(this.trueBypass);
    result.setSrcOnOff(this.srcOnOff);
    result.setSplitMode(this.splitMode);
    result.setInputSelect(this.inputSelect);
    result.setInputRange(this.inputRange);
    result.setOutputRange(this.outputRange);
    result.setKeysLock(this.keysLock);
    result.setRemoteLock(this.remoteLock);
    result.setMADIIn1(this.MADIIn1);
    result.setMADIIn2(this.MADIIn2);
    result.setMADIOutputBaseFrequency(this.MADIOutputBaseFrequency);
    result.setMADIOutputFrequencyAccuracy(this.MADIOutputFrequencyAccuracy);
    result.setMADIIn1FrameType(this.MADIIn1FrameType);
    result.setMADIIn2FrameType(this.MADIIn2FrameType);
    result.setMADIIn1ChannelCount(this.MADIIn1ChannelCount);
    result.setMADIIn2ChannelCount(this.MADIIn2ChannelCount);
    result.setMADIOutFrameType(this.MADIOutFrameType);
    result.setMADIOutChannelCount(this.MADIOutChannelCount);
    result.setWCKInputRange(this.WCKInputRange);
    result.setIsWCKInputLock(this.WCKInputLock);
    result.setVideoFormat(this.videoFormat);
    result.setMADI1InputFrequency(this.MADI1InputFrequency);
    result.setMADI2InputFrequency(this.MADI2InputFrequency);
    result.setPSU1State(this.PSU1State);
    result.setPSU2State(this.PSU2State);
    result.setModelCode(this.modelCode);
    // Throws NullPointerException if uid has never been set, because clone is called on it without
    // a null check.
    result.setUID(this.uid.clone());
    result.setLevelMeter(this.levelMeter.clone());
    result.setFirmwareRev(this.firmwareRev.clone());
    return result;
  }

  /**
   * Enum fields are compared with ==, which is correct because each constant exists once;
   * firmwareRev, levelMeter and uid go through Objects.equals, which also allows either side to be
   * null.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // Demands the exact same runtime class; MadiSRCData is final, so no subclass instance can
    // reach this comparison.
    if (o == null || getClass() != o.getClass()) return false;
    MadiSRCData that = (MadiSRCData) o;
    return followWCK == that.followWCK &&
        videoTerm75Ohm == that.videoTerm75Ohm &&
        WCKTerm75Ohm == that.WCKTerm75Ohm &&
        outputSignalIfInputUnlock == that.outputSignalIfInputUnlock &&
            trueBypass == that.trueBypass &&
        srcOnOff == that.srcOnOff &&
        splitMode == that.splitMode &&
        keysLock == that.keysLock &&
        remoteLock == that.remoteLock &&
        WCKInputLock == that.WCKInputLock &&
        PSU1State == that.PSU1State &&
        PSU2State == that.PSU2State &&
        syncSource == that.syncSource &&
        inputSelect == that.inputSelect &&
        inputRange == that.inputRange &&
        outputRange == that.outputRange &&
        MADIIn1 == that.MADIIn1 &&
        MADIIn2 == that.MADIIn2 &&
        MADIOutputFrequencyAccuracy == that.MADIOutputFrequencyAccuracy &&
        MADIOutputBaseFrequency == that.MADIOutputBaseFrequency &&
        MADIIn1FrameType == that.MADIIn1FrameType &&
        MADIIn2FrameType == that.MADIIn2FrameType &&
        MADIIn1ChannelCount == that.MADIIn1ChannelCount &&
        MADIIn2ChannelCount == that.MADIIn2ChannelCount &&
        MADIOutFrameType == that.MADIOutFrameType &&
        MADIOutChannelCount == that.MADIOutChannelCount &&
        WCKInputRange == that.WCKInputRange &&
        videoFormat == that.videoFormat &&
        MADI1InputFrequency == that.MADI1InputFrequency &&
        MADI2InputFrequency == that.MADI2InputFrequency &&
        modelCode == that.modelCode &&
        Objects.equals(firmwareRev, that.firmwareRev) &&
        Objects.equals(levelMeter, that.levelMeter) &&
        Objects.equals(uid, that.uid);

  }

  /**
   * Hashes exactly the fields that equals compares, so two equal snapshots always give the same
   * hash; the fields are listed in a different order than in equals, which does not matter for
   * this contract.
   */
  @Override
  public int hashCode() {
    int result = Objects.hash(
        followWCK,
        videoTerm75Ohm,
        WCKTerm75Ohm,
        syncSource,
        outputSignalIfInputUnlock,
        trueBypass,
        srcOnOff,
        splitMode,
        inputSelect,
        inputRange,
        outputRange,
        keysLock,
        remoteLock,
        MADIIn1,
        MADIIn2,
        MADIOutputFrequencyAccuracy,
        MADIOutputBaseFrequency,
        MADIIn1FrameType,
        MADIIn2FrameType,
        MADIIn1ChannelCount,
        MADIIn2ChannelCount,
        MADIOutFrameType,
        MADIOutChannelCount,
        WCKInputRange,
        WCKInputLock,
        videoFormat,
        MADI1InputFrequency,
        MADI2InputFrequency,
        PSU1State,
        PSU2State,
        modelCode,
        firmwareRev,
        uid,
        levelMeter
    );
    return result;
  }
}
