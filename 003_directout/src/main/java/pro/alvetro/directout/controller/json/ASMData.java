/*
 * Defines the integer-coded enums that the JSON layer uses for redundancy, sync source, action
 * trigger, settings mode, meter rate, sync status and clock range values. Each enum fills a
 * private static HashMap from values() in a static block. That makes getFromCode a single map
 * lookup, which returns null for any code not declared instead of throwing. MeterStreamSpeed can
 * also be chosen from the stored preference by matching codes, and ClockRange also maps its
 * display strings back to constants.
 */
package pro.alvetro.directout.controller.json;

import java.util.HashMap;
import java.util.Map;

import pro.alvetro.components.preferences.AlvetroPreferencesData;
import pro.alvetro.components.preferences.AlvetroPreferencesFacade;

public class ASMData {

    private static final float SPEED_0_5 = 2_000_000f;
    private static final float SPEED_1 = 1_000_000f;
    private static final float SPEED_2 = 500_000f;
    private static final float SPEED_4 = 250_000f;
    private static final float SPEED_8 = 125_000f;
    private static final float SPEED_FULL = 0f;

    /**
     * Codes follow declaration order from 0 to 3, so the code of a constant equals its ordinal
     * here.
     */
    public enum MadiRedundancy {
        PRIORITY_OFF(0),
        PRIORITY_MADI_FIRST(1),
        PRIORITY_MADI_SECOND(2),
        PRIORITY_XOR(3),
        ;

        private final int code;

        /**
         * The static block below can call values() because enum constants are created before the
         * other static initializers run. This map is declared before that block, as it must be;
         * otherwise it would still be null when the block fills it.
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
         * For example, getFromCode(3) gives PRIORITY_XOR and getFromCode(4) gives null, so callers
         * must handle the null.
         */
        public static MadiRedundancy getFromCode(int code){
            return codes.get(code);
        }
    }

    /**
     * AUTO_SYNC is 0, and each SLOT_n_MASTER uses n as its code for slots 1 to 4.
     */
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

    /**
     * Same scheme as MadiNetbaseSyncSource with two slots: A is code 1 and B is code 2.
     */
    public enum NetbaseDuoSyncSource {
        AUTO_SYNC(0),
        SLOT_A_MASTER(1),
        SLOT_B_MASTER(2);

        private static final Map<Integer, NetbaseDuoSyncSource> codes = new HashMap<>();
        private final int code;

        static {
            for (NetbaseDuoSyncSource value : NetbaseDuoSyncSource.values()) {
                codes.put(value.getCode(), value);
            }
        }

        NetbaseDuoSyncSource(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        public static NetbaseDuoSyncSource getFromCode(int code) {
            return codes.get(code);
        }
    }

    /**
     * Shares codes 0 to 2 with MadiRedundancy but has no XOR entry, so getFromCode(3) returns null
     * here.
     */
    public enum ForceMadiRedundancy {
        FORCE_OFF(0),
        FORCE_MADI_FIRST(1),
        FORCE_MADI_SECOND(2),
        ;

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

        public static ForceMadiRedundancy getFromCode(int code){
            return codes.get(code);
        }
    }

    /**
     * NO_ACTION uses -1. Codes 0 and 1 are GPI #1 Low and High, and codes 2 and 3 are GPI #2 Low
     * and High. getFromCode(-1) finds NO_ACTION, and anything outside -1 to 3 gives null.
     */
    public enum ActionTriggers {
        NO_ACTION(-1,"Not assigned"),
        ACTION1(0,"GPI #1 Low"),
        ACTION2(1,"GPI #1 High"),
        ACTION3(2,"GPI #2 Low"),
        ACTION4(3,"GPI #2 High"),
        ;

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

        public static ActionTriggers getFromCode(int code){
            return codes.get(code);
        }
    }

    public enum SettingsMode {
        CONFIG(0),
        SHOW(1),
        ;

        private final int code;
        private static final HashMap<Integer, SettingsMode> lookUp = new HashMap<>();

        static {
            for (SettingsMode cc : SettingsMode.values()) {
                lookUp.put(cc.getCode(), cc);
            }
        }

        SettingsMode(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        /**
         * Flips between the two modes, so calling it twice returns the starting mode.
         */
        public SettingsMode toggle() {
            return this == CONFIG ? SHOW : CONFIG;
        }

        public static SettingsMode getFromCode(int code) {
            return lookUp.get(code);
        }

    }

    /**
     * Each constant carries a code, a label and a speed value. The speed halves as the rate
     * doubles, from 2,000,000 at 0.5Hz down to 125,000 at 8Hz. FULL_SPEED uses 0, and OFF gets -1
     * from the two-argument constructor, so the sign separates OFF, full speed and timed rates.
     */
    public enum MeterStreamSpeed {
        OFF(0, "OFF"),
        HZ_0_5(1, "0.5Hz", 2_000_000f),
        HZ_1(2, "1Hz", 1_000_000f),
        HZ_2(3, "2Hz", 500_000f),
        HZ_4(4, "4Hz", 250_000f),
        HZ_8(5, "8Hz", 125_000f),
        FULL_SPEED(6, "Full Speed", 0f),
        ;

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

        MeterStreamSpeed(int code, String description) {
            this(code, description, -1);
        }

        public static MeterStreamSpeed getFromCode(int code) {
            return lookUp.get(code);
        }

        /**
         * Reads the starting level-meter speed from the AlvetroPreferencesFacade singleton and
         * converts it by code rather than by name. Both enums must therefore share their code
         * numbering, and a preference code with no match here yields null.
         */
        public static MeterStreamSpeed getFromPreferences() {
            AlvetroPreferencesFacade preferencesFacade = AlvetroPreferencesFacade.getInstance();

            AlvetroPreferencesData.MeterStreamSpeed levelMeterStartingStreamSpeed = preferencesFacade.getLevelMeterStartingStreamSpeed();

            Integer code = levelMeterStartingStreamSpeed.getCode();

            return MeterStreamSpeed.getFromCode(code);
        }

        /**
         * Returns a boxed Integer, unlike the int getCode of the other enums.
         */
        public Integer getCode() {
            return code;
        }
        public String getDescription() { return description; }
        public float getSpeed() {
            return speed;
        }
    }

    public enum SyncStatus {

        NO_LOCK(0),
        LOCK(1),
        /**
         * SYNC is code 3, not 2, so getFromCode(2) returns null.
         */
        SYNC(3);

        private final int code;

        private static final HashMap<Integer, SyncStatus> codes = new HashMap<>();

        static {
            for (SyncStatus s : SyncStatus.values()) {
                codes.put(s.getCode(), s);

            }
        }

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

    /**
     * The multiplier is the factor named in the description, e.g. FS_4 has "4 FS" and multiplier
     * 4.
     */
    public enum ClockRange {
        FS_1(0, "1 FS", 1),
        FS_2(1, "2 FS", 2),
        FS_4(2, "4 FS", 4),
        ;

        private final int code;
        private final String description;
        private final int multiplier;

        private static final HashMap<Integer, ClockRange> codes = new HashMap<>();
        /**
         * Keyed by the exact description text, so getFromDescription("4 FS") gives FS_4, while
         * "4fs" or null gives null.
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
         * Builds a new array on each call, in declaration order: {"1 FS", "2 FS", "4 FS"}. Codes
         * are 0, 1 and 2, so index i of this array matches getFromCode(i).
         */
        public static String[] descriptions() {
            ClockRange[] values = ClockRange.values();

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
}
