/*
 * Adds sample latencies and integer code tables on top of ProdigyData. Each enum maps an integer
 * device code to a constant, and some constants also carry display text. Every enum builds a
 * static HashMap from code to constant once, when that enum class initializes. Its getFromCode
 * looks a code up in that map and returns null for any code no constant carries. The EARS enums
 * cover port naming, network mode, active port, priority and force settings, and EARSPortEnum adds
 * helpers for half-port labels and for classifying ports.
 */
package pro.alvetro.directout.device.prodigyMX;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import pro.alvetro.directout.controller.json.prodigy.ProdigyData;

public class ProdigyMXData extends ProdigyData {

    //　動的プラグイン　3サンプル分
    //ディレイプラグイン　3サンプル分
    //iirプラグイン　7サンプル分
    public static int DYNAMIC_SMP_LATENCY = 3;
    public static int DELAY_SMP_LATENCY = 3;
    public static int IIR_SMP_LATENCY = 7;

    /**
     * Only codes 0 and 1 exist, so getFromCode returns null for any other value.
     */
    public enum WCKFactor {

        FOLLOW_FACTOR(0, "Follow FS"),
        ALWAYS_1_FS(1, "Always 1 FS");

        private static final Map<Integer, WCKFactor> codes;
        private final int code;
        private final String description;

        static {
            // The map is filled here rather than in the constructor because the enum constants are
            // built before the class's later static fields are initialized, so the map would still
            // be null inside the constructor.
            codes = new HashMap<>();
            for (WCKFactor value : WCKFactor.values()) {
                codes.put(value.getCode(), value);
            }
        }

        WCKFactor(int code, String description) {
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
         * Returns null for an unknown code, so callers must check the result before using it.
         */
        public static WCKFactor getFromCode(int code) {
            return codes.get(code);
        }
    }

    /**
     * Codes run 0 to 2 with no gaps, and getFromCode(3) returns null.
     */
    public enum MixerMode {

        FLAT(0),
        COMPONENT(1),
        SUMMER(2);

        private final int code;
        private static final HashMap<Integer, MixerMode> codes;

        static {
            codes = new HashMap<>();
            for (MixerMode c : MixerMode.values()) {
                codes.put(c.getCode(), c);
            }
        }

        MixerMode(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        public static MixerMode getFromCode(int code) {
            return codes.get(code);
        }
    }

    /**
     * Code 0 is MONO and 1 is STEREO, and each description equals its constant's name.
     */
    public enum BussingMode {

        MONO(0, "MONO"),
        STEREO(1, "STEREO");

        private final int code;
        private final String description;
        private static final HashMap<Integer, BussingMode> codes;

        static {
            codes = new HashMap<>();
            for (BussingMode c : BussingMode.values()) {
                codes.put(c.getCode(), c);
            }
        }

        BussingMode(int code, String description) {
            this.code = code;
            this.description = description;
        }

        public int getCode() {
            return code;
        }

        public String getDescription() {
            return description;
        }

        public static BussingMode getFromCode(int code) {
            return codes.get(code);
        }
    }

    /**
     * Codes 0 to 2 go from the smallest to the largest attenuation shown in the descriptions, -3,
     * -4.5 and -6 dB.
     */
    public enum PanLaw {

        PAN_LAW_3(0, "-3 dB"),
        PAN_LAW_4_5(1, "-4.5 dB"),
        PAN_LAW_6(2, "-6 dB");

        private final int code;
        private final String description;
        private static final HashMap<Integer, PanLaw> codes;

        static {
            codes = new HashMap<>();
            for (PanLaw c : PanLaw.values()) {
                codes.put(c.getCode(), c);
            }
        }

        PanLaw(int code, String description) {
            this.code = code;
            this.description = description;
        }

        public int getCode() {
            return code;
        }

        public String getDescription() {
            return description;
        }

        public static PanLaw getFromCode(int code) {
            return codes.get(code);
        }
    }

    /**
     * Codes are not contiguous: 4 has no constant, so getFromCode(4) returns null, just as it does
     * for any code above 5. getCode and getDescription are the IPluginType implementations.
     */
    public enum PluginType implements IPluginType {
        EMPTY(0, "EMPTY"),
        EXTERNAL(1, "EXTERNAL"),
        DYNAMIC(2, "DYNAMIC"),
        DELAY(3, "DELAY"),
        IIR_EQUALIZER(5, "IIR EQ");

        private static final HashMap<Integer, PluginType> codes;

        private final int code;
        private final String description;

        static {
            codes = new HashMap<>();
            for (PluginType c : PluginType.values()) {
                codes.put(c.getCode(), c);
            }
        }

        PluginType(int code, String description) {
            this.code = code;
            this.description = description;
        }

        @Override
        public int getCode() {
            return code;
        }

        @Override
        public String getDescription() {
            return description;
        }

        public static PluginType getFromCode(int code) {
            return codes.get(code);
        }
    }

    /**
     * Codes 6, 7 and 8 have no constant, so getFromCode returns null for them and for anything
     * above 12.
     */
    public enum FIRFilterType {

        EMPTY(0),
        FIR_LOW_SHELF(1),
        FIR_SYMMETRIC(2),
        FIR_ASYMMETRIC(3),
        FIR_HIGH_SHELF(4),
        FIR_TILT(5),
        FIR_BUTTERWORTH_LOW_PASS(9),
        FIR_BUTTERWORTH_HIGH_PASS(10),
        FIR_LINKWITZ_RILEY_LOW_PASS(11),
        FIR_LINKWITZ_RILEY_HIGH_PASS(12);

        private static final HashMap<Integer, FIRFilterType> codes;
        private final int code;

        static {
            codes = new HashMap<>();
            for (FIRFilterType c : FIRFilterType.values()) {
                codes.put(c.getCode(), c);
            }
        }

        FIRFilterType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        public static FIRFilterType getFromCode(int code) {
            return codes.get(code);
        }

    }

    /**
     * Codes 8 and 9 have no constant, so getFromCode returns null for them and for anything above
     * 16.
     */
    public enum IIRFilterType {

        EMPTY(0),
        IIR_LOW_SHELF(1),
        IIR_HIGH_SHELF(2),
        IIR_PEAK(3),
        IIR_12DB_LOW_PASS(4),
        IIR_12DB_HIGH_PASS(5),
        IIR_BAND_PASS(6),
        IIR_NOTCH(7),
        IIR_RIAA_PRODUCTION(10),
        IIR_RIAA_PLAYBACK(11),
        IIR_FIRST_ORDER_LOW_PASS(12),
        IIR_FIRST_ORDER_HIGH_PASS(13),
        IIR_ALL_PASS(14),
        IIR_GAIN(15),
        IIR_FIRST_ORDER_ALL_PASS(16);

        private static final HashMap<Integer, IIRFilterType> codes;
        private final int code;

        static {
            codes = new HashMap<>();
            for (IIRFilterType c : IIRFilterType.values()) {
                codes.put(c.getCode(), c);
            }
        }

        IIRFilterType(int Code) {
            this.code = Code;
        }

        public int getCode() {
            return code;
        }

        public static IIRFilterType getFromCode(int Code) {
            return codes.get(Code);
        }

    }

    /**
     * Codes 0 to 23 hold four ports per network in the order A, B, C, D, so code = (net − 1) × 4 +
     * letter index. For example, NET_3_C is (3 − 1) × 4 + 2 = 10. MADI_1 and MADI_2 follow as 24
     * and 25.
     */
    public enum EARSPortEnum {
        NET_1_A(0, "NET 1 A", "NET 1 1st Half"),
        NET_1_B(1, "NET 1 B", "NET 1 2nd Half"),
        NET_1_C(2, "NET 1 C", "NET 1 C"),
        NET_1_D(3, "NET 1 D", "NET 1 D"),
        NET_2_A(4, "NET 2 A", "NET 2 1st Half"),
        NET_2_B(5, "NET 2 B", "NET 2 2nd Half"),
        NET_2_C(6, "NET 2 C", "NET 2 C"),
        NET_2_D(7, "NET 2 D", "NET 2 D"),
        NET_3_A(8, "NET 3 A", "NET 3 1st Half"),
        NET_3_B(9, "NET 3 B", "NET 3 2nd Half"),
        NET_3_C(10, "NET 3 C", "NET 3 C"),
        NET_3_D(11, "NET 3 D", "NET 3 D"),
        NET_4_A(12, "NET 4 A", "NET 4 1st Half"),
        NET_4_B(13, "NET 4 B", "NET 4 2nd Half"),
        NET_4_C(14, "NET 4 C", "NET 4 C"),
        NET_4_D(15, "NET 4 D", "NET 4 D"),
        NET_5_A(16, "NET 5 A", "NET 5 1st Half"),
        NET_5_B(17, "NET 5 B", "NET 5 2nd Half"),
        NET_5_C(18, "NET 5 C", "NET 5 C"),
        NET_5_D(19, "NET 5 D", "NET 5 D"),
        NET_6_A(20, "NET 6 A", "NET 6 1st Half"),
        NET_6_B(21, "NET 6 B", "NET 6 2nd Half"),
        NET_6_C(22, "NET 6 C", "NET 6 C"),
        NET_6_D(23, "NET 6 D", "NET 6 D"),
        MADI_1(24, "MADI 1", "MADI 1"),
        MADI_2(25, "MADI 2", "MADI 2");

        private static final Map<Integer, EARSPortEnum> codes;
        private final int code;
        /**
         * Plain port name, such as "NET 2 B".
         */
        private final String description1;
        /**
         * Half-port label for the A and B ports, such as "NET 2 2nd Half". For the C, D and MADI
         * ports it is the same text as description1.
         */
        private final String description2;

        static {
            codes = new HashMap<>();
            for (EARSPortEnum value : EARSPortEnum.values()) {
                codes.put(value.getCode(), value);
            }
        }

        EARSPortEnum(int code, String description1, String description2) {
            this.code = code;
            this.description1 = description1;
            this.description2 = description2;
        }

        public int getCode() {
            return code;
        }

        /**
         * Returns the half-port label only when the argument equals this constant's own code. For
         * example, NET_1_B.getDescription(1) gives "NET 1 2nd Half", while
         * NET_1_B.getDescription(0) gives "NET 1 B".
         */
        public String getDescription(int code) {
            if(code ==  this.code)
                return description2;
            return description1;
        }
        /**
         * Unlike getDescription(int), this ignores any code and always returns the plain port
         * name, the same value as getDescription1.
         */
        public String getDescriptionWithoutHalfPort() {
            return description1;
        }
        public String getDescription1() { return description1; }

        public static EARSPortEnum getFromCode(int code) {
            return codes.get(code);
        }

        public boolean isMadi() {
            // For enum constants, Objects.equals amounts to an identity check, so only the two
            // MADI constants return true.
            return Objects.equals(this, MADI_1) || Objects.equals(this, MADI_2);
        }

        public boolean isNetworkA() {
            // True only for the A port of networks 1 to 6. The B, C and D ports and both MADI
            // ports return false.
            return Objects.equals(this, EARSPortEnum.NET_1_A) || Objects.equals(this, EARSPortEnum.NET_2_A) ||
                    Objects.equals(this, EARSPortEnum.NET_3_A) || Objects.equals(this, EARSPortEnum.NET_4_A)  ||
                    Objects.equals(this, EARSPortEnum.NET_5_A)  || Objects.equals(this, EARSPortEnum.NET_6_A);
        }
    }

    /**
     * Code 0 selects separate ports and code 1 selects first-half/second-half operation, as the
     * descriptions show. Any other code gives null.
     */
    public enum EARSNetEnum {
        NET_STD(0, "MODE 1: Different PORTs"),
        NET_HALF_PORT(1, "MODE 2: FIRST HALF - SECOND HALF");

        private static final Map<Integer, EARSNetEnum> codes;
        private final int code;
        private final String description;

        static {
            codes = new HashMap<>();
            for (EARSNetEnum value : EARSNetEnum.values()) {
                codes.put(value.getCode(), value);
            }
        }

        EARSNetEnum(int code, String description) {
            this.code = code;
            this.description = description;
        }

        public int getCode() {
            return code;
        }

        public String getDescription() {
            return description;
        }

        public static EARSNetEnum getFromCode(int code) {
            return codes.get(code);
        }
    }

    /**
     * Codes 0 to 2 name which path is active. getFromCode returns null outside that range.
     */
    public enum EARSActivePort {
        MAIN(0),
        BACKUP(1),
        RECOVERY(2);

        private static final Map<Integer, EARSActivePort> codes;

        private final int code;

        static {
            codes = new HashMap<>();
            for(EARSActivePort value : EARSActivePort.values())
                codes.put(value.getCode(), value);
        }
        EARSActivePort(int code) {
            this.code  = code;
        }

        public int getCode() {
            return code;
        }

        public static EARSActivePort getFromCode(int code) {
            return codes.get(code);
        }

    }

    /**
     * Code 0 switches the feature off. PRIORITY_XOR is the one constant whose description, "AUTO",
     * differs from its name suffix.
     */
    public enum EARSPriority {
        EARS_OFF(0, "OFF"),
        PRIORITY_MAIN(1,  "MAIN"),
        PRIORITY_BACKUP(2, "BACKUP"),
        PRIORITY_XOR(3, "AUTO");

        private static final Map<Integer, EARSPriority> codes;

        private final int code;
        private final String description;

        static {
            codes = new HashMap<>();
            for(EARSPriority value : EARSPriority.values())
                codes.put(value.getCode(), value);
        }
        EARSPriority(int code,  String description) {
            this.code = code;
            this.description = description;
        }

        public int getCode() {
            return code;
        }

        public String getDescription() {
            return description;
        }

        public static EARSPriority getFromCode(int code) {
            return codes.get(code);
        }

    }

    /**
     * Code 0 means no forcing, and codes 1 to 3 force main, backup or recovery. Any other code
     * gives null.
     */
    public enum EARSForce {
        NO_FORCE(0),
        FORCE_MAIN(1),
        FORCE_BACKUP(2),
        FORCE_RECOVERY(3);

        private static final Map<Integer, EARSForce> codes;

        private final int code;

        static {
            codes = new HashMap<>();
            for(EARSForce value : EARSForce.values())
                codes.put(value.getCode(), value);
        }
        EARSForce(int code) {
            this.code  = code;
        }

        public int getCode() {
            return code;
        }

        public static EARSForce getFromCode(int code) {
            return codes.get(code);
        }

    }


}
