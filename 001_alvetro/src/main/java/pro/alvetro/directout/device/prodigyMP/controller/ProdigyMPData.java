/*
 * Holds constants and code-keyed enums for a Prodigy MP device model: slot and matrix counts,
 * per-plugin latency values, and enums for mixer, bussing, rack, meter, pan, eye, plugin, filter
 * and system modes plus channel offsets. Each enum fills a static HashMap from its code to its
 * constant when the enum is initialised, and its getFromCode looks a code up there, returning null
 * for a code it does not define. When this class loads, a static block works out which bussing
 * modes apply to each matrix size from their descriptions.
 */
package pro.alvetro.directout.device.prodigyMP.controller;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;

import lombok.Getter;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;

public class ProdigyMPData extends ProdigyData {

    public static int IO_SLOTS_NUMBER = 4;
    public static int MADI_SLOTS_NUMBER = 2;
    public static int NETWORK_SLOTS_NUMBER = 2;
    public static int MATRICES_8x8_NUMBER = 8;
    public static int MATRICES_16x4_NUMBER = 8;

    public static int DYNAMIC_SMP_LATENCY = 3;
    public static int DELAY_SMP_LATENCY = 3;
    public static int IIR_SMP_LATENCY = 7;
    public static int FIR_SMP_LATENCY = 12;

    /**
     * Filled once by the static block below; each set holds only modes whose description for that
     * matrix size is non-empty, never INHERITED.
     */
    public static EnumSet<BussingMode> matrix8x8BussingModes;
    public static EnumSet<BussingMode> matrix16x4BussingModes;

    static {
        List<BussingMode> bussingModes8x8 = new ArrayList<>();
        List<BussingMode> bussingModes16x4 = new ArrayList<>();
        for (BussingMode value : BussingMode.values()) {
            // An empty description marks a mode as unavailable for that matrix size; for example,
            // STEREO3 and STEREO4 have "" for 16x4, so they go only into the 8x8 list.
            if (!value.getMatrix8x8Description().isEmpty()) {
                bussingModes8x8.add(value);
            }
            if (!value.getMatrix16x4Description().isEmpty()) {
                bussingModes16x4.add(value);
            }
        }
        // INHERITED has non-empty descriptions and so passes both filters; it is removed here. The
        // result is 8x8 = MONO, STEREO1..STEREO4 (five modes) and 16x4 = MONO, STEREO1, STEREO2
        // (three modes).
        bussingModes8x8.remove(BussingMode.INHERITED);
        bussingModes16x4.remove(BussingMode.INHERITED);
        // EnumSet.of(first, rest...) needs at least one element, so get(0) would throw if the
        // filtered list were empty; the first element is also repeated in the varargs array, which
        // is harmless because a set keeps one copy.
        matrix8x8BussingModes = EnumSet.of(bussingModes8x8.get(0), bussingModes8x8.toArray(BussingMode[]::new));
        matrix16x4BussingModes = EnumSet.of(bussingModes16x4.get(0), bussingModes16x4.toArray(BussingMode[]::new));
    }

    public enum MixerMode {
        FLAT(0),
        COMPONENT(1),
        SUMMER(2);

        @Getter
        private final int code;

        MixerMode(int code) {
            this.code = code;
        }

        /**
         * Enum constants are built before static fields, so the constructor cannot use this map;
         * it is filled afterwards by the static block, which relies on each code being unique,
         * otherwise a later constant would replace an earlier one.
         */
        private static final HashMap<Integer, MixerMode> codes = new HashMap<>();

        static {
            for (MixerMode c : values()) {
                codes.put(c.getCode(), c);
            }
        }

        /**
         * Returns null for any code other than 0, 1 or 2.
         */
        public static MixerMode getFromCode(int code) {
            return codes.get(code);
        }
    }

    /**
     * Codes run from -1 (INHERITED) to 4; each constant carries separate labels for the 8x8 and
     * 16x4 matrices, and an empty label means that mode is not offered for that size.
     */
    public enum BussingMode {
        INHERITED(-1, "INHERITED", "INHERITED"),
        MONO(0, "8 MONO", "4 MONO"),
        STEREO1(1, "1 STEREO/6 MONO", "1 STEREO/2 MONO"),
        STEREO2(2, "2 STEREO/4 MONO", "2 STEREO"),
        STEREO3(3, "3 STEREO/2 MONO", ""),
        STEREO4(4, "4 STEREO", "");

        @Getter private final int code;
        /**
         * Has no Lombok getter; the hand-written getMatrix8x8Description below exposes it under
         * the name the outer static block calls.
         */
        private final String matrix8x8description;
        @Getter private final String matrix16x4Description;

        BussingMode(int code, String matrix8x8description, String matrix16x4Description) {
            this.code = code;
            this.matrix8x8description = matrix8x8description;
            this.matrix16x4Description = matrix16x4Description;
        }

        public String getMatrix8x8Description() {
            return matrix8x8description;
        }

        private static final HashMap<Integer, BussingMode> codes = new HashMap<>();

        static {
            for (BussingMode c : values()) {
                codes.put(c.getCode(), c);
            }
        }

        /**
         * getFromCode(-1) yields INHERITED; codes outside -1..4 yield null.
         */
        public static BussingMode getFromCode(int code) {
            return codes.get(code);
        }
    }

    public enum RackMode {

        IO(0),
        DSP(1);

        @Getter
        private final int code;

        RackMode(int code) {
            this.code = code;
        }

        private static final HashMap<Integer, RackMode> codes = new HashMap<>();

        static {
            for (RackMode s : values())
                codes.put(s.getCode(), s);
        }

        public static RackMode getFromCode(int code) {
            return codes.get(code);
        }
    }

    public enum MeterBindingMode {
        FLEX(0),
        SLOT_IN(1),
        SLOT_OUT(2),
        MIX8(3),
        MIX12(4),
        MIX16(5),
        SUM(6);

        @Getter
        private final int code;

        MeterBindingMode(int code) {
            this.code = code;
        }

        private static final HashMap<Integer, MeterBindingMode> codes = new HashMap<>();

        static {
            for (MeterBindingMode s : values())
                codes.put(s.getCode(), s);
        }

        public static MeterBindingMode getFromCode(int code) {
            return codes.get(code);
        }
    }

    /**
     * Inclusive start and end channel indices laid out back to back: four slots of 8 channels (0-7
     * ... 24-31), two MADI blocks of 64 (32-95, 96-159), two network blocks of 128 (160-287,
     * 288-415) and 4 phones channels (416-419), 420 channels in all.
     */
    public enum ChannelsOffset {
        SLOT1_START(0), SLOT1_END(7), SLOT2_START(8), SLOT2_END(15),
        SLOT3_START(16), SLOT3_END(23), SLOT4_START(24), SLOT4_END(31),
        MADI1_START(32), MADI1_END(95), MADI2_START(96), MADI2_END(159),
        NETWORK1_START(160), NETWORK1_END(287), NETWORK2_START(288), NETWORK2_END(415),
        PHONES_START(416), PHONES_END(419);

        private final int value;
        private static final HashMap<Integer, ChannelsOffset> values = new HashMap<>();

        ChannelsOffset(int value) {
            this.value = value;
        }

        static {
            // Keyed by channel index rather than ordinal; every value is distinct, so no entry
            // overwrites another.
            for (ChannelsOffset s : values())
                values.put(s.getValue(), s);
        }

        public int getValue() {
            return value;
        }

        /**
         * Matches only exact boundary indices: getFromCode(8) returns SLOT2_START, while
         * getFromCode(9) returns null because 9 lies inside a range.
         */
        public static ChannelsOffset getFromCode(int code) {
            return values.get(code);
        }
    }

    public enum PanLaw {
        PAN_LAW_3(0, "-3 dB"),
        PAN_LAW_4_5(1, "-4.5 dB"),
        PAN_LAW_6(2, "-6 dB");

        @Getter
        private final int code;

        @Getter
        private final String description;

        PanLaw(int code, String description) {
            this.code = code;
            this.description = description;
        }

        private static final HashMap<Integer, PanLaw> codes = new HashMap<>();

        static {
            for (PanLaw c : values()) {
                codes.put(c.getCode(), c);
            }
        }

        public static PanLaw getFromCode(int code) {
            return codes.get(code);
        }
    }

    /**
     * Codes run 0..6 without gaps, which the array builders below depend on because they index by
     * code.
     */
    public enum EyeMode {
        SLOTS(0, "SLOTS"),
        NET1_1_64(1, "NET1 1-64"),
        NET1_65_128(2, "NET1 65-128"),
        NET2_1_64(3, "NET2 1-64"),
        NET2_65_128(4, "NET2 65-128"),
        MADI1(5, "MADI1"),
        MADI2(6, "MADI2");

        @Getter
        private final int code;
        @Getter
        private final String description;


        EyeMode(int code, String description) {
            this.code = code;
            this.description = description;
        }

        private static final HashMap<Integer, EyeMode> codes = new HashMap<>();
        private static final HashMap<String, EyeMode> descriptions = new HashMap<>();
        private static final HashMap<String, EyeMode> inputDescriptions = new HashMap<>();
        private static final HashMap<String, EyeMode> outputDescriptions = new HashMap<>();

        static {
            for (EyeMode e : values()) {
                codes.put(e.getCode(), e);
                descriptions.put(e.getDescription(), e);
                // The input and output maps use the description plus the " IN" or " OUT" suffix as
                // the key, so getFromInputDescription("MADI1 IN") returns MADI1, and a bare
                // "MADI1" is found only through getFromDescription.
                inputDescriptions.put(e.getInputText(), e);
                outputDescriptions.put(e.getOutputText(), e);
            }
        }

        public String getInputText() {
            return getDescription() + " IN";
        }

        public String getOutputText() {
            return getDescription() + " OUT";
        }

        public static EyeMode getFromCode(int code) { return codes.get(code); }

        public static EyeMode getFromDescription(String description) { return descriptions.get(description); }

        public static EyeMode getFromInputDescription(String description) {
            return inputDescriptions.get(description);
        }

        public static EyeMode getFromOutputDescription(String description) {
            return outputDescriptions.get(description);
        }

        /**
         * Each label is placed at the index equal to its code, giving labels in code order; a code
         * that is negative or not below the number of constants would throw
         * ArrayIndexOutOfBoundsException, and a gap would leave a null slot.
         */
        public static String[] descriptions() {
            String[] strings = new String[values().length];
            for (EyeMode e : values()) {
                strings[e.getCode()] = e.getDescription();
            }
            return strings;
        }

        /**
         * Same layout as descriptions(), with each entry carrying the " IN" suffix, for example
         * index 5 holds "MADI1 IN".
         */
        public static String[] inputDescriptions() {
            String[] strings = new String[values().length];
            for (EyeMode e : values()) {
                strings[e.getCode()] = e.getInputText();
            }
            return strings;
        }

        public static String[] outputDescriptions() {
            String[] strings = new String[values().length];
            for (EyeMode e : values()) {
                strings[e.getCode()] = e.getOutputText();
            }
            return strings;
        }

    }

    /**
     * Codes 0..5 each pair with a display label that can differ from the constant name, for
     * example FIR_EQUALIZER shows as "FIR EQ".
     */
    public enum PluginType implements IPluginType {

        EMPTY(0, "EMPTY"),
        EXTERNAL(1, "EXTERNAL"),
        DYNAMIC(2, "DYNAMIC"),
        DELAY(3, "DELAY"),
        FIR_EQUALIZER(4, "FIR EQ"),
        IIR_EQUALIZER(5, "IIR EQ");

        @Getter private final int code;
        @Getter private final String description;

        PluginType(int code, String description) {
            this.code = code;
            this.description = description;
        }

        private static final HashMap<Integer, PluginType> codes = new HashMap<>();

        static {
            for (PluginType c : values()) {
                codes.put(c.getCode(), c);
            }
        }

        public static PluginType getFromCode(int code) {
            return codes.get(code);
        }
    }

    /**
     * Codes skip 6 to 8, so getFromCode returns null for those values as well as for anything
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

        FIRFilterType(int code) {
            this.code = code;
        }

        @Getter private final int code;

        private static final HashMap<Integer, FIRFilterType> codes = new HashMap<>();
        static {
            for (FIRFilterType c : values()) {
                codes.put(c.getCode(), c);
            }
        }

        public static FIRFilterType getFromCode(int code) {
            return codes.get(code);
        }
    }

    /**
     * Codes skip 8 and 9, so getFromCode returns null for them as well as for anything above 16.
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

        IIRFilterType(int code) {
            this.code = code;
        }

        @Getter private final int code;

        private static final HashMap<Integer, IIRFilterType> codes = new HashMap<>();
        static {
            for (IIRFilterType c : values()) {
                codes.put(c.getCode(), c);
            }
        }

        public static IIRFilterType getFromCode(int code) {
            return codes.get(code);
        }
    }

    /**
     * Codes 0 to 2; getFromCode returns null for any other value.
     */
    public enum SystemMode {

        EMPTY(0),
        RAW(1),
        EASY(2);

        @Getter private final int code;

        SystemMode(int code) {
            this.code = code;
        }

        private static final HashMap<Integer, SystemMode> codes = new HashMap<>();

        static {
            for (SystemMode c : values()) {
                codes.put(c.getCode(), c);
            }
        }

        public static SystemMode getFromCode(int code) {
            return codes.get(code);
        }
    }

}
