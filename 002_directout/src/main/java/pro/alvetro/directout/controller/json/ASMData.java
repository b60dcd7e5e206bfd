/*
 * Defines the enums that turn integer codes from the device's JSON into named values, plus one
 * slot interface. Each enum fills a static HashMap from code to constant when the enum class
 * loads. Its getFromCode looks the code up there and returns null for any code not declared, so
 * callers must allow for a missing match. MeterStreamSpeed also carries a rate value for each
 * constant and can start from the user's stored preference. ClockRange can be found by its display
 * text as well as by its code.
 */
package pro.alvetro.directout.controller.json;

import java.util.HashMap;
import java.util.Map;

import pro.alvetro.components.preferences.AlvetroPreferencesData;
import pro.alvetro.components.preferences.AlvetroPreferencesFacade;

public class ASMData {

  /**
   * Each value is 1,000,000 divided by the rate in its name: 1,000,000 / 0.5 = 2,000,000 and
   * 1,000,000 / 8 = 125,000. The value halves each time the rate doubles. SPEED_FULL is 0, while
   * MeterStreamSpeed.OFF gets -1 from its constructor, so the three cases stay distinct.
   */
  private static final float SPEED_0_5 = 2000000;
  private static final float SPEED_1 = 1000000;
  private static final float SPEED_2 = 500000;
  private static final float SPEED_4 = 250000;
  private static final float SPEED_8 = 125000;
  private static final float SPEED_FULL = 0;



  public enum MadiRedundancy {
    PRIORITY_OFF(0),

    PRIORITY_MADI_FIRST(1),

    PRIORITY_MADI_SECOND(2),

    PRIORITY_XOR(3);

    private final int code;

    /**
     * Filled by the static block below, which runs after every constant is built; the codes are
     * all different, so each key holds exactly one constant.
     */
    private static final HashMap<Integer, MadiRedundancy> codes = new HashMap<>();
    static {
      for (MadiRedundancy c : MadiRedundancy.values()) {
        codes.put(c.getCode(), c);
      }
    }

    MadiRedundancy(int code) {
        this.code = code;
    }
    public int getCode() {
      return code;
    }

    /**
     * Returns null for any code outside 0 to 3.
     */
    public static MadiRedundancy getFromCode(int code) {
        return codes.get(code);
    }
  }

  public enum MadiNetbaseSyncSource {
    AUTO_SYNC(0),

    SLOT_1_MASTER(1),

    SLOT_2_MASTER(2),

    SLOT_3_MASTER(3),

    SLOT_4_MASTER(4);

    private final int code;

    private static final HashMap<Integer, MadiNetbaseSyncSource> codes = new HashMap<>();
    static {
      for (MadiNetbaseSyncSource c : MadiNetbaseSyncSource.values()) {
        codes.put(c.getCode(), c);
      }
    }

    MadiNetbaseSyncSource(int code) {
      this.code = code;
    }
    public int getCode() {
      return code;
    }

    public static MadiNetbaseSyncSource getFromCode(int code) {
      return codes.get(code);
    }
  }

  public enum NetbaseDuoSyncSource {
    AUTO_SYNC(0),

    SLOT_A_MASTER(1),

    SLOT_B_MASTER(2);

    private static final Map<Integer, NetbaseDuoSyncSource> codes = new HashMap<>();

    static {
      for (final NetbaseDuoSyncSource value : NetbaseDuoSyncSource.values()) {
        codes.put(value.getCode(), value);
      }
    }

    private final int code;

    NetbaseDuoSyncSource(final int code) {
      this.code = code;
    }

    public int getCode() {
      return this.code;
    }

    public static NetbaseDuoSyncSource getFromCode(final int code) {
      return codes.get(code);
    }
  }

  public enum ForceMadiRedundancy {

    FORCE_OFF(0),

    FORCE_MADI_FIRST(1),

    FORCE_MADI_SECOND(2);

    private final int code;

    private static final HashMap<Integer, ForceMadiRedundancy> codes = new HashMap<>();
    static {
      for (ForceMadiRedundancy c : ForceMadiRedundancy.values()) {
        codes.put(c.getCode(), c);
      }
    }

    ForceMadiRedundancy(int code) {
        this.code = code;
    }
    public int getCode() {
      return code;
    }

    public static ForceMadiRedundancy getFromCode(int code) {
        return codes.get(code);
    }
  }

  public enum ActionTriggers {
    /**
     * NO_ACTION uses -1 so an unassigned trigger never shares a code with the four GPI states,
     * which run from 0 to 3.
     */
    NO_ACTION(-1, "Not assigned"),
    ACTION1(0, "GPI #1 Low"),
    ACTION2(1, "GPI #1 High"),
    ACTION3(2, "GPI #2 Low"),
    ACTION4(3, "GPI #2 High");

    private final int code;
    private final String description;

    private static final HashMap<Integer, ActionTriggers> codes = new HashMap<>();
    static {
      for (ActionTriggers c : ActionTriggers.values()) {
        codes.put(c.getCode(), c);
      }
    }

    ActionTriggers(int code, String description) {
      this.code = code;
      this.description = description;
    }
    public int getCode() {
      return code;
    }
    public String getDescription() {
      return description;
    }

    /**
     * getFromCode(-1) returns NO_ACTION, but an undeclared code such as 4 returns null rather than
     * NO_ACTION.
     */
    public static ActionTriggers getFromCode(int code) {
      return codes.get(code);
    }
  }

  public enum SettingsMode {
    CONFIG(0),
    SHOW(1);

    private static final HashMap<Integer, SettingsMode> lookUp = new HashMap<>();
    private final int code;

    static {
      for (SettingsMode cc : SettingsMode.values()) {
        lookUp.put(cc.getCode(), cc);
      }
    }

    SettingsMode(int code) {
      this.code = code;
    }

    public int getCode() {
      return this.code;
    }

    /**
     * Flips between the two modes, so calling it twice gives back the starting mode.
     */
    public SettingsMode toggle() {
      return this == CONFIG ? SHOW : CONFIG;
    }

    public static SettingsMode getFromCode(int code) {
      return lookUp.get(code);
    }
  }

  public enum MeterStreamSpeed {
    OFF(0, "OFF"),

    HZ_0_5(1, "0.5Hz", SPEED_0_5),

    HZ_1(2, "1Hz", SPEED_1),

    HZ_2(3, "2Hz", SPEED_2),

    HZ_4(4, "4Hz", SPEED_4),

    HZ_8(5, "8Hz", SPEED_8),

    FULL_SPEED(6, "Full Speed", SPEED_FULL);

    private final int code;
    private final String description;
    private final float speed;

    private static final HashMap<Integer, MeterStreamSpeed> lookUp = new HashMap<>();
    static {
      for (MeterStreamSpeed cc : MeterStreamSpeed.values()) {
        lookUp.put(cc.getCode(), cc);
      }
    }

    MeterStreamSpeed(int code, String description, float speed) {
      this.code = code;
      this.description = description;
      this.speed = speed;
    }

    /**
     * Used only by OFF, which gets a speed of -1 so that it differs from FULL_SPEED's 0.
     */
    MeterStreamSpeed(int code, String description) {
      this(code, description, -1f);
    }

    public static MeterStreamSpeed getFromCode(int code) {
      return lookUp.get(code);
    }

    /**
     * Maps the stored starting speed across by its numeric code, not by name, so this enum and the
     * preferences enum must keep matching codes; a stored code with no entry here yields null.
     */
    public static MeterStreamSpeed getFromPreferences() {
      AlvetroPreferencesFacade preferencesFacade = AlvetroPreferencesFacade.getInstance();
      AlvetroPreferencesData.MeterStreamSpeed levelMeterStartingStreamSpeed =
        preferencesFacade.getLevelMeterStartingStreamSpeed();
      Integer code = levelMeterStartingStreamSpeed.getCode();
      return getFromCode(code);
    }

    /**
     * Returns a boxed Integer, unlike the int getters in the other enums.
     */
    public Integer getCode() {
      return code;
    }

    public String getDescription() {
      return description;
    }

    public float getSpeed() {
      return speed;
    }
  }

  public enum SyncStatus {
    NO_LOCK(0),

    LOCK(1),

    /**
     * Code 2 is not declared, so getFromCode(2) returns null, as does any code above 3.
     */
    SYNC(3);


    private static final HashMap<Integer, SyncStatus> codes = new HashMap<>();
    static {
      for (SyncStatus s : SyncStatus.values()) {
        codes.put(s.getCode(), s);
      }
    }
    private final int code;

    SyncStatus(int code) {
      this.code = code;
    }
    public int getCode() {
      return code;
    }

    public static SyncStatus getFromCode(int code) {
      return codes.get(code);
    }
  }

  public enum ClockRange {
    FS_1(0, "1 FS", 1),
    FS_2(1, "2 FS", 2),
    FS_4(2, "4 FS", 4);

    private final int code;
    private final String description;
    /**
     * Scales the base rate: FS_1, FS_2 and FS_4 give 1, 2 and 4.
     */
    private final int multiplier;

    private static final HashMap<Integer, ClockRange> codes = new HashMap<>();
    /**
     * Keyed by the exact display text, so getFromDescription needs an exact, case-sensitive match
     * such as "2 FS"; any other text gives null.
     */
    private static final HashMap<String, ClockRange> descriptions = new HashMap<>();
    static {
      for (ClockRange r : ClockRange.values()) {
        codes.put(r.getCode(), r);
        descriptions.put(r.getDescription(), r);
      }
    }

    ClockRange(int code, String description, int multiplier) {
      this.code = code;
      this.description = description;
      this.multiplier = multiplier;
    }
    public int getCode() {
      return code;
    }
    public String getDescription() {
      return description;
    }
    public int getMultiplier() {
      return multiplier;
    }
    /**
     * Builds a new array in declaration order, {"1 FS", "2 FS", "4 FS"}, so index i matches
     * values()[i] and, for these three constants, code i.
     */
    public static String[] descriptions() {
      ClockRange[] values = values();
      String[] desc = new String[values.length];
      for (int i = 0; i < values.length; i++) {
        desc[i] = values[i].getDescription();
      }
      return desc;
    }
    public static ClockRange getFromCode(int code) {
      return codes.get(code);
    }
    public static ClockRange getFromDescription(String description) {
      return descriptions.get(description);
    }
  }

  /**
   * Declares the code and display text that a slot type must supply.
   */
  public interface SlotType {

    String getDescription();
    int getCode();
  }

}
