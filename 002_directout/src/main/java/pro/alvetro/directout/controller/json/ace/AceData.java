/*
 * Maps the integer codes and label strings of a device model to typed constants, one nested enum
 * per setting, alongside a few shared sizing and latency constants. Most enums fill static lookup
 * maps in a static block that runs after every constant exists. Their getFromCode,
 * getFromDescription or getFromPayload methods read those maps and return null when nothing
 * matches. Some enums keep a payload value next to the code, and the two can differ, so each
 * lookup must use the right one. NetworkSlot also builds the warning text shown before SRC is
 * enabled, based on the module type.
 */
package pro.alvetro.directout.controller.json.ace;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import pro.alvetro.directout.controller.json.ASMData;

/**
 * Extends ASMData so that its slot enums can implement ASMData.SlotType; the members shown here
 * are all static constants and nested types, with no instance state.
 */
public class AceData extends ASMData {

    /**
     * Sample-latency values for each plugin kind, matching the DYNAMIC, DELAY, IIR_EQUALIZER and
     * FIR_EQUALIZER constants of PluginType. They are not final, so an assignment anywhere changes
     * the value every later reader sees.
     */
    public static int DYNAMIC_SMP_LATENCY = 3;
    public static int DELAY_SMP_LATENCY = 3;
    public static int IIR_SMP_LATENCY = 7;
    public static int FIR_SMP_LATENCY = 12;

    /**
     * Fixed drawing sizes as doubles; the three CANVAS_HEIGHT variants are alternative heights,
     * not offsets from CANVAS_HEIGHT.
     */
    public static final double CANVAS_WIDTH = 1196;
    public static final double CANVAS_HEIGHT = 250;
    public static final double CANVAS_HEIGHT_SMALL = 243;
    public static final double CANVAS_HEIGHT_BIG = 287;
    public static final double CANVAS_HEIGHT_BIG_OUT = 282;
    public static final double DSP_SOURCE_FADER_WIDTH = 57;
    
    /**
     * Exposes a plugin kind as a code plus a label; PluginType implements it, so callers can
     * accept any implementation rather than the concrete enum.
     */
    public interface IPluginType { 
        int getCode(); 

        String getDescription();
    }
    
    
    /**
     * Module types for the I/O slots. Each constant carries a numeric code, a display label and
     * separate labels for the input and output sides. A side the module lacks is labelled "EMPTY";
     * AN8_I_AKM, for example, has output "EMPTY" and AN8_O_AKM has input "EMPTY".
     */
    public enum IOSlot implements ASMData.SlotType {

        EMPTY(0, "EMPTY", "EMPTY", "EMPTY"), AN8_IO_AKM(1, "AN8.IO", "LINE IN", "LINE OUT"),
        AN8_I_AKM(2, "AN8.I", "LINE IN", "EMPTY"), AN8_O_AKM(3, "AN8.O", "EMPTY", "LINE OUT"),
        MIC_HD_IO_AKM(4, "MIC.HD.IO", "MIC IN", "LINE OUT"), MIC_HD_I_AKM(5, "MIC.HD.I", "MIC IN", "EMPTY"),
        MIC8_LINE_IO_AKM(6, "MIC.LINE.IO", "MIC.LINE IN", "LINE OUT"),
        MIC8_LINE_I_AKM(7, "MIC.LINE.I", "MIC.LINE IN", "EMPTY"), AES4_IO(8, "AES4.IO", "AES3 IN", "AES3 OUT"),
        AES4_SRC_IO(9, "AES4.SRC.IO", "AES3 IN", "AES3 OUT"),
        AN8_IO_HYBRID(10, "AN8.IO Hybrid", "LINE IN", "LINE OUT"),
        AN8_IO_ESS(11, "AN8.IO 2.0", "LINE IN", "LINE OUT"), AN8_I_ESS(12, "AN8.I 2.0", "LINE IN", "EMPTY"),
        AN8_O_ESS(13, "AN8.O 2.0", "EMPTY", "LINE OUT"),
        MIC_HD_IO_HYBRID(14, "MIC.HD.IO Hybrid", "MIC IN", "LINE OUT"),
        MIC_HD_IO_ESS(15, "MIC.HD.IO 2.0", "MIC IN", "LINE OUT"),
        MIC_HD_I_ESS(16, "MIC.HD.I 2.0", "MIC IN", "EMPTY"),
        MIC8_LINE_IO_HYBRID(17, "MIC.LINE.IO Hybrid", "MIC.LINE IN", "LINE OUT"),
        MIC8_LINE_IO_ESS(18, "MIC.LINE.IO 2.0", "MIC.LINE IN", "LINE OUT"),
        MIC8_LINE_I_ESS(19, "MIC.LINE.I 2.0", "MIC.LINE IN", "EMPTY");
        /**
         * Reverse indexes filled once in the static block. HashMap.put replaces an earlier entry
         * with the same key, so a repeated code or description would leave only the constant
         * declared last reachable.
         */
        private static final Map<Integer, IOSlot> CODES = new HashMap<>();
        private static final Map<String, IOSlot> DESCRIPTIONS = new HashMap<>();

        static {
            // The enum constants are already built when this static block runs, so values()
            // returns the complete set here.
            for (IOSlot s : IOSlot.values()) {
                CODES.put(s.getCode(), s);
                DESCRIPTIONS.put(s.getDescription(), s);
            }
        }
        private final int code;
        private final String description;
        private final String inputDescription;
        private final String outputDescription;

        IOSlot(int code, String description, String inputDescription, String outputDescription) {
            this.code = code;
            this.description = description;
            this.inputDescription = inputDescription;
            this.outputDescription = outputDescription;
        }

        public int getCode() {
            return code;
        }

        public String getDescription() {
            return description;
        }

        public String getInputDescription() {
            return this.inputDescription;
        }

        public String getOutputDescription() {
            return this.outputDescription;
        }

        /**
         * The int is boxed for the map lookup; any code not declared above, such as 20, returns
         * null rather than EMPTY, so callers must check for null.
         */
        public static IOSlot getFromCode(int code) {
            return CODES.get(code);
        }

        /**
         * Matches the exact, case-sensitive label such as "AN8.IO 2.0"; the input and output
         * labels are not indexed. A null argument returns null because HashMap accepts a null key.
         */
        public static IOSlot getFromDescription(String description) {
            return DESCRIPTIONS.get(description);
        }

        /**
         * Returns a new array in declaration order, so index i matches values()[i] and the
         * ordinal. Callers may change the array without affecting the enum.
         */
        public static String[] descriptions() {
            String[] arr = new String[IOSlot.values().length];
            for (int i = 0; i < arr.length; i++) {
                arr[i] = IOSlot.values()[i].getDescription();
            }
            return arr;
        }
    }

    /**
     * MADI module types for a slot, with a short label and a second, shorter label; codes do not
     * run contiguously, so USB_MADI is 47 and codes 4 to 46 resolve to null.
     */
    public enum MADISlot implements ASMData.SlotType {

        EMPTY(0, "EMPTY", "EMPTY"), SC_IO(1, "SC.IO", "SC"), SFP_IO(2, "SFP.IO", "SFP"), BNC_IO(3, "BNC.IO", "BNC"),
        USB_MADI(47, "USB.MADI", "USB");
        private static final HashMap<Integer, MADISlot> CODES = new HashMap<>();
        private static final HashMap<String, MADISlot> DESCRIPTIONS = new HashMap<>();

        static {
            for (MADISlot s : MADISlot.values()) {
                CODES.put(s.getCode(), s);
                DESCRIPTIONS.put(s.getDescription(), s);
            }
        }
        private final int code;
        private final String description;

        /**
         * Short tag taken from the module label, for example "SFP" for "SFP.IO"; it is not
         * indexed, so it cannot be used for a lookup.
         */
        private final String description2;

        MADISlot(int code, String description, String description2) {
            this.code = code;
            this.description = description;
            this.description2 = description2;
        }

        public int getCode() {
            return code;
        }

        public String getDescription() {
            return description;
        }

        public String getDescription2() {
            return this.description2;
        }

        public static MADISlot getFromCode(int code) {
            return CODES.get(code);
        }

        public static MADISlot getFromDescription(String description) {
            return DESCRIPTIONS.get(description);
        }

        public static String[] descriptions() {
            String[] arr = new String[MADISlot.values().length];
            for (int i = 0; i < arr.length; i++) {
                arr[i] = MADISlot.values()[i].getDescription();
            }
            return arr;
        }

    }

    /**
     * Network module types. Each constant has a code, a short label, a long label and an alternate
     * label. The declared codes are 0, 1, 2, 3 and 8, so getFromCode returns null for codes 4 to
     * 7.
     */
    public enum NetworkSlot implements ASMData.SlotType {

        EMPTY(0, "EMPTY", "EMPTY"), SG_IO(1, "SG.IO", "SOUNDGRID"),
        /**
         * RAV_IO is the only constant built with the four-argument constructor; its alternate
         * label "RAV" differs from its long label "RAV/AES67".
         */
        RAV_IO(2, "RAV.IO", "RAV/AES67", "RAV"), DANTE_IO(3, "DANTE.IO", "DANTE"), MILAN_IO(8, "MILAN.IO", "MILAN");
        private static final HashMap<Integer, NetworkSlot> CODES = new HashMap<>();
        private static final HashMap<String, NetworkSlot> DESCRIPTIONS = new HashMap<>();

        static {
            for (NetworkSlot s : NetworkSlot.values()) {
                CODES.put(s.getCode(), s);
                DESCRIPTIONS.put(s.getDescription(), s);
            }
        }
        private final int code;
        private final String description;

        private final String fullDescription;

        private final String altDescription;

        /**
         * The three-argument form copies fullDescription into altDescription, so getAltDescription
         * equals getFullDescription for every constant except RAV_IO.
         */
        NetworkSlot(int code, String description, String fullDescription) {
            this(code, description, fullDescription, fullDescription);
        }

        NetworkSlot(int code, String description, String fullDescription, String altDescription) {
            this.code = code;
            this.description = description;
            this.fullDescription = fullDescription;
            this.altDescription = altDescription;
        }

        public int getCode() {
            return code;
        }

        public String getDescription() {
            return description;
        }

        public String getFullDescription() {
            return this.fullDescription;
        }

        public String getAltDescription() {
            return this.altDescription;
        }

        public static NetworkSlot getFromCode(int code) {
            return CODES.get(code);
        }

        public static NetworkSlot getFromDescription(String description) {
            return DESCRIPTIONS.get(description);
        }

        public static String[] descriptions() {
            String[] arr = new String[NetworkSlot.values().length];
            for (int i = 0; i < arr.length; i++) {
                arr[i] = NetworkSlot.values()[i].getDescription();
            }
            return arr;
        }

        /**
         * Returns false for every argument, null included, without looking at the slot.
         */
        public static boolean hasHardwareSRC(NetworkSlot networkSlot) {
            return false;
        }

        /**
         * Returns false for any slot, null included; codeIsSrcSupported and getHDSrcEnableWarning
         * both depend on this result.
         */
        public static boolean isSrcSupported(NetworkSlot slot) {
            return false;
        }

        /**
         * Takes Object so it can be handed a raw value, for example one read from parsed data. A
         * null value or a non-Integer value, such as a Long or a String "3", returns false before
         * any lookup.
         */
        public static boolean codeIsSrcSupported(Object theCode) {
            if (theCode == null) {
                return false;
            }
            if (!(theCode instanceof Integer)) {
                return false;
            }

            // An Integer that matches no constant gives a null slot, which goes to isSrcSupported
            // without being dereferenced.
            NetworkSlot networkSlot = getFromCode((Integer) theCode);
            return isSrcSupported(networkSlot);
        }

        public boolean isRAV() {
            return Objects.equals(this, RAV_IO);
        }

        public boolean isMILAN() {
            return Objects.equals(this, MILAN_IO);
        }

        public boolean isDante() {
            return Objects.equals(this, DANTE_IO);
        }

        public boolean isUSB() {
            return false;
        }

        /**
         * isMadiNetbase and isNetbaseDuo both come down to methods that return false here, so this
         * returns true for every constant, EMPTY included.
         */
        public boolean isStandard() {
            return !(this.isMadiNetbase() || this.isNetbaseDuo());
        }

        public boolean isMadi2Netbase() {
            return false;
        }

        public boolean isMadi4Netbase() {
            return false;
        }

        /**
         * Combines the two netbase checks, so a change to either one is enough to alter
         * isMadiNetbase and isStandard.
         */
        public boolean isMadiNetbase() {
            return this.isMadi2Netbase() || this.isMadi4Netbase();
        }

        public boolean isNetbaseDuo() {
            return false;
        }

        /**
         * Among these constants, true only for EMPTY.
         */
        public boolean moduleWithoutFastSrc() {
            return Objects.equals(this, EMPTY);
        }

        /**
         * Returns the empty string when the slot does not pass isSrcSupported or counts as a
         * netbase module. Otherwise it returns the general four-line warning, which ends in a
         * newline. A null slot stops at the first check, because isSrcSupported does not
         * dereference it.
         */
        public static String getHDSrcEnableWarning(NetworkSlot slot) {
            if (!isSrcSupported(slot)) {
                return "";
            }

            // This branch is only reached after isSrcSupported has passed, so it only matters once
            // that method can return true.
            if (slot.isMadiNetbase()) {
                return "";
            }

            String theWarning = "Activating SRC will solve synchronization issues for incoming digital signals.\n"
                    + "However, please note that the original synchronization (clock master) will no longer be received by the outgoing signals.\n"
                    + "To avoid any issues, please ensure to adjust the synchronization settings of the network module hosted by the Ace accordingly.\n"
                    + "In other words, make sure the network module hosted by the Ace is not expecting a sync signal.\n";
            return theWarning;
        }

        /**
         * Returns "" for EMPTY and for any slot where isStandard is false. Otherwise it returns
         * the general warning with a sentence for the specific module appended. A null slot passes
         * the EMPTY test and then throws NullPointerException at slot.isStandard().
         */
        public static String getFastSrcEnableWarning(NetworkSlot slot) {

            // The EMPTY test comes first so that no warning is built for an empty slot.
            if (Objects.equals(slot, EMPTY) || !slot.isStandard()) {
                return "";
            }

            String theWarning = "Activating SRC will solve synchronization issues for incoming digital signals.\n"
                    + "However, please note that the original synchronization (clock master) will no longer be received by the outgoing signals.\n"
                    + "To avoid any issues, please ensure to adjust the synchronization settings of the network module hosted by the Ace accordingly.\n"
                    + "In other words, make sure the network module hosted by the Ace is not expecting a sync signal.\n";
            String customText;
            // Picks the module-specific sentence. Any constant without a case returns "" rather
            // than the general warning alone.
            switch (slot) {
                case SG_IO:
                    customText = "Therefore, avoid 'Digital' in the SG.IO";
                    break;

                case RAV_IO:
                    customText = "Therefore, avoid 'External' in the RAV.IO";
                    break;
                case DANTE_IO:
                    customText = "Therefore, avoid 'Sync to External' in Dante";
                    break;
                case MILAN_IO:
                    customText = "Therefore, avoid 'Prodigy' in the MILAN.IO";
                    break;
                default:
                    return "";
            }
            // The general text ends in a newline, so the module sentence appears on its own last
            // line. Example: DANTE_IO returns the four lines followed by "Therefore, avoid 'Sync
            // to External' in Dante".
            return theWarning + customText;
        }
    }

    /**
     * Clock sources. Each has a code, a separate payload value, a slot index and a label, and the
     * payload differs from the code for VIDEO and every MADI and slot entry. slotIndex is -1 for
     * the internal, word clock and video sources. MADI1 to MADI4 take 2 to 5, NETWORK1 takes 6,
     * and SLOT1 and SLOT2 take 0 and 1.
     */
    public enum SyncSource {
        INT_44_1(0, 0, -1, "INT 44.1kHz"), INT_48(1, 1, -1, "INT 48kHz"), WCK1(2, 2, -1, "WCK IN"),
        VIDEO(3, 4, -1, "VIDEO"), MADI1(4, 5, 2, "MADI1"), MADI2(5, 6, 3, "MADI2"), MADI3(6, 18, 4, "MADI3"),
        MADI4(7, 19, 5, "MADI4"), NETWORK1(8, 7, 6, "NETWORK1"), SLOT1(9, 9, 0, "SLOT 1"), SLOT2(10, 10, 1, "SLOT 2");
        private static final Map<Integer, SyncSource> CODES = new HashMap<>();
        /**
         * Second index keyed by payload. Payloads are not contiguous: 3 and 8 are unused and MADI3
         * and MADI4 use 18 and 19. So getFromPayload(18) returns MADI3, whose code is 6, and
         * getFromPayload(3) returns null.
         */
        private static final Map<Integer, SyncSource> PAYLOADS = new HashMap<>();

        static {
            for (SyncSource value : SyncSource.values()) {
                CODES.put(value.getCode(), value);
                PAYLOADS.put(value.getPayload(), value);
            }
        }
        private final int code;
        private final int payload;
        /**
         * Index into some shared table of sources with -1 meaning none; callers should check
         * isSlot, isMadi or isNetwork, or test for -1, before using it as an index.
         */
        private final int slotIndex;
        private final String description;

        SyncSource(int code, int payload, int slotIndex, String description) {
            this.code = code;
            this.payload = payload;
            this.slotIndex = slotIndex;
            this.description = description;
        }

        public int getCode() {
            return this.code;
        }

        public int getPayload() {
            return this.payload;
        }

        public int getSlotIndex() {
            return this.slotIndex;
        }

        public String getDescription() {
            return this.description;
        }

        public static SyncSource getFromCode(int code) {
            return CODES.get(code);
        }

        /**
         * Use this for values in payload form and getFromCode for values in code form; the two
         * disagree for the same number, since getFromCode(5) is MADI2 but getFromPayload(5) is
         * MADI1.
         */
        public static SyncSource getFromPayload(int payload) {
            return PAYLOADS.get(payload);
        }

        public boolean isSlot() {
            return Objects.equals(this, SLOT1) || Objects.equals(this, SLOT2);
        }

        public boolean isMadi() {
            return Objects.equals(this, MADI1) || Objects.equals(this, MADI2) || Objects.equals(this, MADI3) || Objects.equals(this, MADI4);
        }

        public boolean isNetwork() {
            return Objects.equals(this, NETWORK1);
        }
    }

    /**
     * Priority positions with the same names and the same codes 0 to 10 as SyncSource. A code can
     * be carried between the two enums, but they are separate types, and this one has no payload.
     */
    public enum SyncSourcePriorityIndex {
        INT_44_1(0), INT_48(1), WCK1(2), VIDEO(3), MADI1(4), MADI2(5), MADI3(6), MADI4(7), NETWORK1(8), SLOT1(9), SLOT2(10);

        private static final Map<Integer, SyncSourcePriorityIndex> CODES = new HashMap<>();

        static {
            for (SyncSourcePriorityIndex value : SyncSourcePriorityIndex.values()) {
                CODES.put(value.getCode(), value);
            }
        }

        private final int code;

        SyncSourcePriorityIndex(int code) {
            this.code = code;
        }

        public int getCode() {
            return this.code;
        }

        public static SyncSourcePriorityIndex getFromCode(int code) {
            return CODES.get(code);
        }
    }

    /**
     * Frame modes with a current label ("SMUX" or "NATIVE") and a legacy label ("48k" or "96k").
     */
    public enum FrameType {
        FRAME_48K(0, "SMUX", "48k"),
        FRAME_96K(1, "NATIVE", "96k");
        private final int code;
        private final String description;
        private final String legacyDescription;
        private static final HashMap<Integer, FrameType> CODES = new HashMap<>();
        private static final HashMap<String, FrameType> DESCRIPTIONS = new HashMap<>();
        static {
            for (FrameType c : FrameType.values()) {
                CODES.put(c.getCode(), c);
                DESCRIPTIONS.put(c.getDescription(), c);
            }
        }

        FrameType(int code, String description, String legacyDescription) {
            this.code = code;
            this.description = description;
            this.legacyDescription = legacyDescription;
        }

        public int getCode() {
            return this.code;
        }

        public String getDescription() {
            return this.description;
        }

        public String getLegacyDescription() {
            return this.legacyDescription;
        }

        public static String[] descriptions() {
            FrameType[] values = FrameType.values();
            String[] desc = new String[values.length];
            for (int i = 0; i < values.length; i++) {
                desc[i] = values[i].getDescription();
            }
            return desc;
        }

        public static FrameType getFromCode(int code) {
            return CODES.get(code);
        }

        /**
         * Matches only the current label, so getFromDescription("48k") returns null; there is no
         * lookup by the legacy label.
         */
        public static FrameType getFromDescription(String description) {
            return DESCRIPTIONS.get(description);
        }
    }

    /**
     * Channel-count options. Each has a code, a label and a base channel number.
     */
    public enum ChannelCount {
        /**
         * NOT_STANDARD uses 64 as its channel number, the same as CHANNEL_64, so the channel
         * number alone does not identify the constant.
         */
        NOT_STANDARD(0, "NOT STD", 64), CHANNEL_56(1, "56ch", 56), CHANNEL_57(2, "57ch", 57), CHANNEL_64(3, "64ch", 64);
        private final int code;
        private final String description;
        private final int channelNumber;
        private static final HashMap<Integer, ChannelCount> CODES = new HashMap<>();
        private static final HashMap<String, ChannelCount> DESCRIPTIONS = new HashMap<>();
        static {
            for (ChannelCount c : ChannelCount.values()) {
                CODES.put(c.getCode(), c);
                DESCRIPTIONS.put(c.getDescription(), c);
            }
        }

        ChannelCount(int code, String description, int channelNumber) {
            this.code = code;
            this.description = description;
            this.channelNumber = channelNumber;
        }

        public int getCode() {
            return this.code;
        }

        public String getDescription() {
            return this.description;
        }

        public int getChannelNumber() {
            return this.channelNumber;
        }

        /**
         * Divides the base channel number by the clock range multiplier and rounds up. Example:
         * CHANNEL_57 with multiplier 2 gives 57 / 2 = 28.5, rounded up to 29, and CHANNEL_64 with
         * multiplier 4 gives 16. A null clockRange throws NullPointerException.
         */
        public int getChannelNumber(ClockRange clockRange) {
            int mul = clockRange.getMultiplier();
            float floatCh = (float) this.getChannelNumber();
            // The float division keeps the fraction so that Math.ceil can round it up; integer
            // division would drop it and give 28 instead of 29 for 57 / 2. A multiplier of 0 gives
            // Infinity, which the int cast turns into Integer.MAX_VALUE.
            return (int) Math.ceil(floatCh / mul);
        }

        public static String[] descriptions() {
            ChannelCount[] values = ChannelCount.values();
            String[] desc = new String[values.length];
            for (int i = 0; i < values.length; i++) {
                desc[i] = values[i].getDescription();
            }
            return desc;
        }

        public static ChannelCount getFromCode(int code) {
            return CODES.get(code);
        }

        public static ChannelCount getFromDescription(String description) {
            return DESCRIPTIONS.get(description);
        }
    }

    /**
     * Monitoring outputs with codes 0 to 5: four phones outputs followed by two monitor outputs,
     * each indexed by code and by its uppercase label.
     */
    public enum MonitoringSource {

        PHONES1(0, "PHONES1"), PHONES2(1, "PHONES2"), PHONES3(2, "PHONES3"), PHONES4(3, "PHONES4"),
        MONITOR1(4, "MONITOR1"), MONITOR2(5, "MONITOR2");
        private final int code;
        private final String description;
        private static final HashMap<Integer, MonitoringSource> CODES = new HashMap<>();
        private static final HashMap<String, MonitoringSource> DESCRIPTIONS = new HashMap<>();
        static {
            for (MonitoringSource c : MonitoringSource.values()) {
                CODES.put(c.getCode(), c);
                DESCRIPTIONS.put(c.getDescription(), c);
            }
        }

        MonitoringSource(int code, String description) {
            this.code = code;
            this.description = description;
        }

        public int getCode() {
            return this.code;
        }

        public String getDescription() {
            return this.description;
        }

        public static MonitoringSource getFromCode(int code) {
            return CODES.get(code);
        }

        public static MonitoringSource getFromDescription(String description) {
            return DESCRIPTIONS.get(description);
        }
    }

    /**
     * Power supply states. The reverse map is keyed by code; there is no lookup by label.
     */
    public enum PSUStatus {
        OFF(0, "OFF"), OK(1, "OK"), ERROR(2, "Error"), NOT_STABLE(3, "Not Stable");
        private final int code;
        private final String description;
        private static final HashMap<Integer, PSUStatus> lookUp = new HashMap<>();
        static {
            for (PSUStatus cc : values()) {
                lookUp.put(cc.getCode(), cc);
            }
        }

        PSUStatus(int code, String description) {
            this.code = code;
            this.description = description;
        }

        /**
         * Returns a boxed Integer rather than int, unlike the other enums here; comparing two
         * results with == compares references, so equals or unboxing is the reliable way.
         */
        public Integer getCode() {
            return this.code;
        }

        public String getDescription() {
            return this.description;
        }

        public static PSUStatus getFromCode(int code) {
            return lookUp.get(code);
        }
    }

    /**
     * Audio rate choice with codes 0 and 1. Code 0 is 48 kHz and code 1 is 44.1 kHz, the reverse
     * of the order used in SyncSource.
     */
    public enum VideoGeneration {
        KHZ_48(0, "48 kHz"), KHZ_44_1(1, "44.1 kHz");
        private static final HashMap<Integer, VideoGeneration> CODES = new HashMap<>();
        static {
            for (VideoGeneration c : VideoGeneration.values()) {
                CODES.put(c.getCode(), c);
            }
        }
        private final int code;
        private final String description;

        VideoGeneration(int code, String description) {
            this.code = code;
            this.description = description;
        }

        public int getCode() {
            return this.code;
        }

        public String getDescription() {
            return this.description;
        }

        public static VideoGeneration getFromCode(int code) {
            return CODES.get(code);
        }
    }

    /**
     * Frame rates with codes 0 to 10; NO_SIGNAL takes code 0 and has the label "-". Lookup is by
     * code only.
     */
    public enum VideoFormat {
        NO_SIGNAL(0, "-"), FPS_23_98(1, "23.98"), FPS_24(2, "24"), FPS_25(3, "25"), FPS_29_97(4, "29.97"), FPS_30(5, "30"),
        FPS_47_95(6, "47.95"), FPS_48(7, "48"), FPS_50(8, "50"), FPS_59_94(9, "59.94"), FPS_60(10, "60");
        private static final HashMap<Integer, VideoFormat> CODES = new HashMap<>();
        static {
            for (VideoFormat c : VideoFormat.values()) {
                CODES.put(c.getCode(), c);
            }
        }
        private final int code;
        private final String description;

        VideoFormat(int code, String description) {
            this.code = code;
            this.description = description;
        }

        public int getCode() {
            return this.code;
        }

        public String getDescription() {
            return this.description;
        }

        public static VideoFormat getFromCode(int code) {
            return CODES.get(code);
        }
    }

    /**
     * Bus layout with codes 0 and 1; only the code is indexed.
     */
    public enum BussingMode {
        MONO(0, "MONO"), STEREO(1, "STEREO");
        private final int code;
        private final String description;
        private static final HashMap<Integer, BussingMode> CODES = new HashMap<>();
        static {
            for (BussingMode c : BussingMode.values()) {
                CODES.put(c.getCode(), c);
            }
        }

        BussingMode(int code, String description) {
            this.code = code;
            this.description = description;
        }

        public int getCode() {
            return this.code;
        }

        public String getDescription() {
            return this.description;
        }

        public static BussingMode getFromCode(int code) {
            return CODES.get(code);
        }
    }

    /**
     * Pan law settings with codes 0 to 2, labelled in dB.
     */
    public enum PanLaw {
        PAN_LAW_3(0, "-3 dB"), PAN_LAW_4_5(1, "-4.5 dB"), PAN_LAW_6(2, "-6 dB");
        private final int code;
        private final String description;
        private static final HashMap<Integer, PanLaw> CODES = new HashMap<>();
        static {
            for (PanLaw c : PanLaw.values()) {
                CODES.put(c.getCode(), c);
            }
        }

        PanLaw(int code, String description) {
            this.code = code;
            this.description = description;
        }

        public int getCode() {
            return this.code;
        }

        public String getDescription() {
            return this.description;
        }

        public static PanLaw getFromCode(int code) {
            return CODES.get(code);
        }
    }

    /**
     * Plugin kinds that can be assigned, with codes 0 to 5. The implementation of IPluginType lets
     * code that takes the interface receive these constants.
     */
    public enum PluginType implements IPluginType {

        EMPTY(0, "EMPTY"), EXTERNAL(1, "EXTERNAL"), DYNAMIC(2, "DYNAMIC"), DELAY(3, "DELAY"),
        FIR_EQUALIZER(4, "FIR EQ"), IIR_EQUALIZER(5, "IIR EQ");
        private static final HashMap<Integer, PluginType> CODES = new HashMap<>();
        static {
            for (PluginType c : PluginType.values()) {
                CODES.put(c.getCode(), c);
            }
        }
        private final int code;
        private final String description;

        PluginType(int code, String description) {
            this.code = code;
            this.description = description;
        }

        public int getCode() {
            return this.code;
        }

        public String getDescription() {
            return this.description;
        }

        public static PluginType getFromCode(int code) {
            return CODES.get(code);
        }
    }

    /**
     * FIR filter shapes keyed only by code. Codes 6 to 8 are not declared, so getFromCode returns
     * null for them.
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

        private static final HashMap<Integer, FIRFilterType> CODES = new HashMap<>();
        static {
            for (FIRFilterType c : FIRFilterType.values()) {
                CODES.put(c.getCode(), c);
            }
        }

        private final int code;

        FIRFilterType(int code) {
            this.code = code;
        }

        public int getCode() {
            return this.code;
        }

        public static FIRFilterType getFromCode(int code) {
            return CODES.get(code);
        }
    }

    /**
     * IIR filter shapes keyed only by code. Codes 8 and 9 are not declared and return null from
     * getFromCode.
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

        private static final HashMap<Integer, IIRFilterType> CODES = new HashMap<>();
        static {
            for (IIRFilterType c : IIRFilterType.values()) {
                CODES.put(c.getCode(), c);
            }
        }

        private final int code;

        IIRFilterType(int code) {
            this.code = code;
        }

        public int getCode() {
            return this.code;
        }

        public static IIRFilterType getFromCode(int code) {
            return CODES.get(code);
        }
    }

    /**
     * Mute groups. Each has a code, a payload and a label; the reverse map is built from the code
     * alone.
     */
    public enum MuteGroup {
        MADI1(0, "Madi 1"),
        MADI2(1, "Madi 2"),
        MADI3(2, "Madi 3"),
        MADI4(3, "Madi 4"),
        NETWORK1(4, "Net 1"),
        ALL_SLOTS(5, "Slots"),
        /**
         * ALL_DSP passes payload 0 explicitly, while every other group reuses its code as payload
         * through the two-argument constructor. ALL_DSP and MADI1 therefore share payload 0, which
         * is why there is no payload lookup.
         */
        ALL_DSP(6, 0,"DSP");

        private static final Map<Integer, MuteGroup> CODES = new HashMap<>();

        static {
            for (MuteGroup value : MuteGroup.values()) {
                CODES.put(value.getCode(), value);
            }
        }
        private final int code;
        private final int payload;

        private final String description;

        MuteGroup(int code, int payload, String description) {
            this.code = code;
            this.payload = payload;
            this.description = description;
        }

        /**
         * Sets the payload equal to the code, for example NETWORK1 gets code 4 and payload 4.
         */
        MuteGroup(int code, String description) {
            this(code, code, description);
        }

        public int getCode() {
            return this.code;
        }

        public int getPayload() {
            return this.payload;
        }

        public String getDescription() {
            return this.description;
        }

        public static MuteGroup getFromCode(int code) {
            return CODES.get(code);
        }

        /**
         * True for every group except ALL_DSP.
         */
        public boolean isHWGroup() {
            return Objects.equals(this, MADI1) || Objects.equals(this, MADI2) || Objects.equals(this, MADI3) || Objects.equals(this, MADI4) || Objects.equals(this, NETWORK1) || Objects.equals(this, ALL_SLOTS);
        }
    }

    /**
     * Redundancy ports. Each carries a code, a payload and two labels, and there are lookup maps
     * for code and for payload.
     */
    public enum EARSPortEnum {

        /**
         * The network entries keep payload equal to code, 0 to 3. Only NET_1_A and NET_1_B have
         * two different labels; NET_1_C and NET_1_D repeat one label.
         */
        NET_1_A(0, "NET", "NET 1st Half"), NET_1_B(1, "NET B", "NET 2nd Half"), NET_1_C(2, "NET C"),
        NET_1_D(3, "NET D"), MADI_1(4, 8,"MADI 1"), MADI_2(5, 9,"MADI 2"), MADI_3(6, 10, "MADI 3"), MADI_4(7, 11, "MADI 4");

        private static final Map<Integer, EARSPortEnum> CODES = new HashMap<>();
        /**
         * The MADI ports use payloads 8 to 11 while their codes are 4 to 7. So getFromPayload(9)
         * returns MADI_2, whose code is 5, and getFromPayload(4) returns null.
         */
        private static final Map<Integer, EARSPortEnum> PAYLOADS = new HashMap<>();

        static {
            for (EARSPortEnum value : EARSPortEnum.values()) {
                CODES.put(value.getCode(), value);
                PAYLOADS.put(value.getPayload(), value);
            }
        }

        public int getCode() {
            return code;
        }

        public int getPayload() {
            return payload;
        }

        // The second description is used when the given code is this port's own code
        public String getDescription(int code) {
            if (code == this.code) {
                return description2;
            }
            return description1;
        }

        public String getDescription1() {
            return description1;
        }

        public String getDescription2() {
            return description2;
        }

        private int code;

        private int payload;

        private String description1;

        private String description2;

        /**
         * The full constructor; the three shorter ones below fill in the missing payload or second
         * label.
         */
        EARSPortEnum(int code, int payload, String description1, String description2) {
            this.code = code;
            this.payload = payload;
            this.description1 = description1;
            this.description2 = description2;
        }

        /**
         * Used by the MADI ports: an explicit payload and one label used for both labels.
         */
        EARSPortEnum(int code, int payload, String description) {
            this(code, payload, description, description);
        }

        /**
         * Used by NET_1_A and NET_1_B: the payload equals the code and the two labels differ.
         */
        EARSPortEnum(int code, String description1, String description2) {
            this(code, code, description1, description2);
        }

        /**
         * Used by NET_1_C and NET_1_D: the payload equals the code and one label fills both
         * labels.
         */
        EARSPortEnum(int code, String description) {
            this(code, code, description, description);
        }

        public boolean isMadi() {
            return Objects.equals(this, MADI_1) || Objects.equals(this, MADI_2) || Objects.equals(this, MADI_3) || Objects.equals(this, MADI_4);
        }

        /**
         * Matches only NET_1_A, not the B, C or D halves.
         */
        public boolean isNetworkA() {
            return Objects.equals(this, NET_1_A);
        }


        public static EARSPortEnum getFromCode(int code) {
            return CODES.get(code);
        }

        public static EARSPortEnum getFromPayload(int payload) {
            return PAYLOADS.get(payload);
        }
    }

    /**
     * Which redundancy path is active, with codes 0 to 2; only the code is indexed.
     */
    public enum EARSActivePort {
        MAIN(0), BACKUP(1), RECOVERY(2);

        private static final Map<Integer, EARSActivePort> CODES = new HashMap<>();

        static {
            for (EARSActivePort value : EARSActivePort.values()) {
                CODES.put(value.getCode(), value);
            }
        }

        public int getCode() {
            return code;
        }

        private final int code;

        EARSActivePort(int code) {
            this.code = code;
        }


        public static EARSActivePort getFromCode(int code) {
            return CODES.get(code);
        }
    }

    /**
     * Redundancy priority settings with codes 0 to 3 and display labels.
     */
    public enum EARSPriority {

        EARS_OFF(0, "OFF"),
        PRIORITY_MAIN(1, "MAIN"),
        PRIORITY_BACKUP(2, "BACKUP"),
        /**
         * The constant name and its label differ here: PRIORITY_XOR is shown as "AUTO".
         */
        PRIORITY_XOR(3, "AUTO");

        public int getCode() {
            return code;
        }

        private final int code;

        public String getDescription() {
            return description;
        }

        private final String description;

        EARSPriority(int code, String description) {
            this.code = code;
            this.description = description;
        }

        private static final Map<Integer, EARSPriority> CODES = new HashMap<>();

        static {
            for (EARSPriority value : EARSPriority.values()) {
                CODES.put(value.getCode(), value);
            }
        }

        public static EARSPriority getFromCode(int code) {
            return CODES.get(code);
        }
    }

    /**
     * Forcing override, with NO_FORCE as code 0 and one constant for each path, codes 1 to 3.
     */
    public enum EARSForce {

        NO_FORCE(0),
        FORCE_MAIN(1),
        FORCE_BACKUP(2),
        FORCE_RECOVERY(3);

        public int getCode() {
            return code;
        }

        private final int code;

        EARSForce(int code) {
            this.code = code;

        }

        private static final Map<Integer, EARSForce> CODES = new HashMap<>();

        static {
            for (EARSForce value : EARSForce.values()) {
                CODES.put(value.getCode(), value);
            }
        }

        public static EARSForce getFromCode(int code) {
            return CODES.get(code);
        }
    }

    /**
     * Redundancy network layouts with codes 0 and 1; the labels are full sentences for display.
     */
    public enum EARSNetEnum {

        NET_STD(0,"MODE 1: Different PORTs"),
        NET_HALF_PORT(1,"MODE 2: FIRST HALF - SECOND HALF");

        private static final Map<Integer, EARSNetEnum> CODES = new HashMap<>();

        static {
            for (EARSNetEnum value : EARSNetEnum.values()) {
                CODES.put(value.getCode(), value);
            }
        }

        public int getCode() {
            return code;
        }

        private final int code;

        public String getDescription() {
            return description;
        }

        private final String description;

        EARSNetEnum(int code, String description) {
            this.code = code;
            this.description = description;
        }

        public static EARSNetEnum getFromCode(int code) {
            return CODES.get(code);
        }
    }

    /**
     * License tiers. Codes are 0, 2, 254 and 255, so getFromCode(1) or any other code returns
     * null.
     */
    public enum SystemLicense {

        ESSENTIAL(0, "ESSENTIAL"),
        UNLIMITED(2, "UNLIMITED"),
        MANUFACTURING(254, "MANUFACTURING"),
        /**
         * 255 is the largest value an unsigned byte can hold, so the codes fit a single byte.
         */
        NOT_ACTIVATED(255, "NOT ACTIVATED");

        public int getCode() {
            return code;
        }

        private final int code;

        public String getDescription() {
            return description;
        }

        private final String description;

        SystemLicense(int code, String description) {
            this.code = code;
            this.description = description;
        }

        private static final Map<Integer, SystemLicense> CODES = new HashMap<>();

        static {
            for (SystemLicense value : SystemLicense.values()) {
                CODES.put(value.getCode(), value);
            }
        }

        public static SystemLicense getFromCode(int code) {
            return CODES.get(code);
        }
    }

    /**
     * Mixer layouts with codes 0 to 2 and no labels.
     */
    public enum MixerMode {
        FLAT(0), COMPONENT(1), SUMMER(2);
        private final int code;
        private static final HashMap<Integer, MixerMode> CODES = new HashMap<>();
        static {
            for (MixerMode c : MixerMode.values()) {
                CODES.put(c.getCode(), c);
            }
        }
        MixerMode(int code) {
            this.code = code;
        }
        public int getCode() {
            return this.code;
        }
        public static MixerMode getFromCode(int code) {
            return CODES.get(code);
        }
    }

    /**
     * Four blocks identified by index 0 to 3; the map is keyed by block instead of code.
     */
    public enum RackEyeMode {

        HALF_A(0),
        HALF_B(1),
        HALF_C(2),
        HALF_D(3);

        public int getBlock() {
            return block;
        }

        private final int block;

        RackEyeMode(int block) {
            this.block = block;
        }

        private static final Map<Integer, RackEyeMode> blocks = new HashMap<>();

        static {
            for (RackEyeMode value : values()) {
                blocks.put(value.getBlock(), value);
            }
        }

        /**
         * Indexes 0 to 3 return HALF_A to HALF_D, and any other value returns null.
         */
        public static RackEyeMode getFromBlock(int block) {
            return blocks.get(block);
        }
    }

    /**
     * Operating modes. Each has a code, a display label and a lowercase payload string, with
     * lookup maps for code and for payload.
     */
    public enum Mode {

        PRODIGY(0, "Prodigy","prodigy"),
        PLAYBACK(1, "Playback", "playback"),
        PA_TUNING(2, "PA Tuning", "pa");

        public int getCode() {
            return code;
        }

        private final int code;

        public String getDescription() {
            return description;
        }

        private final String description;

        public String getPayload() {
            return payload;
        }

        private final String payload;

        Mode(int code, String description, String payload) {
            this.code = code;
            this.description = description;
            this.payload = payload;
        }

        private static final Map<Integer, Mode> CODES = new HashMap<>();
        /**
         * Keyed by the lowercase payload, not by the label, so the two spellings must not be
         * confused.
         */
        private static final Map<String, Mode> PAYLOADS = new HashMap<>();

        static {
            for (Mode value : Mode.values()) {
                CODES.put(value.getCode(), value);
                PAYLOADS.put(value.getPayload(), value);
            }
        }

        public static Mode getFromCode(int code) {
            return CODES.get(code);
        }

        /**
         * Exact, case-sensitive match, so getFromPayload("pa") returns PA_TUNING and
         * getFromPayload("PA Tuning") returns null.
         */
        public static Mode getFromPayload(String payload) {
            return PAYLOADS.get(payload);
        }
    }
}
