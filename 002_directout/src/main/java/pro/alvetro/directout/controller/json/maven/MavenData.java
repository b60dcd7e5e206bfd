/*
 * Holds static layout and latency values and a set of nested enums that turn the integer codes and
 * display strings of hardware settings into typed constants and back. Each enum copies its
 * constants into private static HashMaps in a static initializer. Its getFromCode and
 * getFromDescription-style lookups read those maps and return null for any key not present.
 * NetworkSlot goes further: its instance predicates sort module types into families, and its
 * static checks and warning builders combine those predicates to decide where SRC applies and
 * which text to return. MavenData holds no instance state of its own; every value shown is static
 * or a nested type.
 */
package pro.alvetro.directout.controller.json.maven;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import pro.alvetro.directout.controller.json.ASMData;

/**
 * Declares no instance fields or methods of its own; callers reach everything below through the
 * class name.
 */
public class MavenData extends ASMData {

    /**
     * Several canvas height variants sit side by side as plain doubles; nothing in this class
     * chooses among them.
     */
    public static final double CANVAS_WIDTH = 1196;
    public static final double CANVAS_HEIGHT = 250;
	public static final double CANVAS_HEIGHT_SMALL = 243;
	public static final double CANVAS_HEIGHT_BIG = 287;
    public static final double CANVAS_HEIGHT_BIG_OUT = 282;
    public static final double DSP_SOURCE_FADER_WIDTH = 57.;


    /**
     * These five are public static but not final, so any code can reassign them at runtime and
     * every later reader sees the new value. Unlike the doubles above, they are not compile-time
     * constants and are read on each use.
     */
    public static int IO_SLOTS_NUMBER = 4;
    /**
     * The latency names match the PluginType constants DYNAMIC, DELAY, IIR_EQUALIZER and
     * FIR_EQUALIZER, but nothing in this class ties a plugin type to its latency value.
     */
    public static int DYNAMIC_SMP_LATENCY = 3;
    public static int DELAY_SMP_LATENCY = 3;
    public static int IIR_SMP_LATENCY = 7;
    public static int FIR_SMP_LATENCY = 12;


    /**
     * A contract for a code plus display text; in this class only PluginType implements it.
     */
    public interface IPluginType {
        int getCode();
        String getDescription();
    }

    /**
     * Slot module types, each with a code, a unique model name, and texts for its input and output
     * side. Input-only or output-only modules carry "EMPTY" on the side they lack, e.g. AN8_I_AKM
     * has output "EMPTY".
     */
    public enum IOSlot implements SlotType {

        EMPTY(0, "EMPTY", "EMPTY", "EMPTY"),
        AN8_IO_AKM(1, "AN8.IO", "LINE IN", "LINE OUT"),
        AN8_I_AKM(2, "AN8.I", "LINE IN", "EMPTY"),
        AN8_O_AKM(3, "AN8.O", "EMPTY", "LINE OUT"),
        MIC_HD_IO_AKM(4, "MIC8.HD.IO", "MIC IN", "LINE OUT"),
        MIC_HD_I_AKM(5, "MIC8.HD.I", "MIC IN", "EMPTY"),
        MIC8_LINE_IO_AKM(6, "MIC8.LINE.IO", "MIC IN", "LINE OUT"),
        MIC8_LINE_I_AKM(7, "MIC8.LINE.I", "MIC IN", "EMPTY"),

        AES4_IO(8, "AES4.IO", "AES3 IN", "AES3 OUT"),
        AES4_SRC_IO(9, "AES4.SRC.IO", "AES3 IN", "AES3 OUT"),

        AN8_IO_HYBRID(10, "AN8.IO Hybrid", "LINE IN", "LINE OUT"),
        AN8_IO_ESS(11, "AN8.IO 2.0", "LINE IN", "LINE OUT"),
        AN8_I_ESS(12, "AN8.I 2.0", "LINE IN", "EMPTY"),
        AN8_O_ESS(13, "AN8.O 2.0", "EMPTY", "LINE OUT"),

        MIC_HD_IO_HYBRID(14, "MIC8.HD.IO Hybrid", "MIC IN", "LINE OUT"),
        MIC_HD_IO_ESS(15, "MIC8.HD.IO 2.0", "MIC IN", "LINE OUT"),
        MIC_HD_I_ESS(16, "MIC8.HD.I 2.0", "MIC IN", "EMPTY"),

        MIC8_LINE_IO_HYBRID(17, "MIC8.LINE.IO Hybrid", "MIC IN", "LINE OUT"),
        MIC8_LINE_IO_ESS(18, "MIC8.LINE.IO 2.0", "MIC IN", "LINE OUT"),
        MIC8_LINE_I_ESS(19, "MIC8.LINE.I 2.0", "MIC IN", "EMPTY"),

        AES4_SRC_IO_2(20, "AES4.SRC.IO 2.0", "AES3 IN", "AES3 OUT"),

        AN8_O_CIRRUS(21,"AN8.O 3.1", "EMPTY", "LINE OUT"),
        AN8_IO_CIRRUS(22,"AN8.IO 3.1", "LINE IN", "LINE OUT"),
        MIC8_LINE_IO_CIRRUS(23,"MIC8.LINE.IO 3.1", "MIC IN", "LINE OUT"),
        MIC_HD_IO_CIRRUS(24,"MIC8.HD.IO 3.1", "MIC IN", "LINE OUT")
        ;

        private final int code;
        private final String description;
        private final String inputDescription;
        private final String outputDescription;
        /**
         * These maps are filled in the static block rather than in the constructor, because an
         * enum constructor may not read or write the enum's non-constant static fields. The
         * constants are built before these maps exist.
         */
        private static final HashMap<Integer, IOSlot> codes = new HashMap<>();
        private static final HashMap<String, IOSlot> descriptions = new HashMap<>();

        static {
            // Runs once, after all constants exist. Codes 0-24 and model names are all distinct,
            // so each key maps to exactly one constant; a repeated key would silently keep the
            // later constant.
            for (IOSlot s : IOSlot.values()) {
                codes.put(s.getCode(), s);
                descriptions.put(s.getDescription(), s);
            }
        }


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
            return inputDescription;
        }

        public String getOutputDescription() {
            return outputDescription;
        }

        /**
         * Returns null for a code with no constant, e.g. 25, so callers must check the result
         * before use.
         */
        public static IOSlot getFromCode(int code) {
            IOSlot e = null;
            e = codes.get(code);
            return e;
        }

        /**
         * Exact, case-sensitive match on the model name only. Texts such as "LINE IN" are shared
         * by many constants and are not keys. A null argument returns null, because HashMap
         * accepts a null key.
         */
        public static IOSlot getFromDescription(String description) {
            IOSlot e = null;
            e = descriptions.get(description);
            return e;
        }

        /**
         * Fills the array in declaration order. Codes here run 0-24 in the same order, so index i
         * is both ordinal and code. Each values() call returns a fresh array, so the loop clones
         * it once per element.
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
     * Codes are not contiguous: USB_MADI uses 47. Lookups therefore go through the map, and the
     * index of a name in descriptions() is not its code (USB_MADI sits at index 4).
     */
    public enum MADISlot implements SlotType {
        EMPTY(0, "EMPTY", "EMPTY"),
        SC_IO(1, "SC.IO", "SC"),
        SFP_IO(2, "SFP.IO", "SFP"),
        BNC_IO(3, "BNC.IO", "BNC"),
        USB_MADI(47, "USB.MADI", "USB"),
        ;

        private final int code;
        private final String description;
        private final String description2;
        private static final HashMap<Integer, MADISlot> codes = new HashMap<>();
        private static final HashMap<String, MADISlot> descriptions = new HashMap<>();

        static {
            for (MADISlot s : MADISlot.values()) {
                codes.put(s.getCode(), s);
                descriptions.put(s.getDescription(), s);
            }
        }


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

        /**
         * @return decription with no syntax (eg.BNC, SFP, SC,...)
         */
        public String getDescription2() {
            return description2;
        }

        public static MADISlot getFromCode(int code) {
            MADISlot e = null;
            e = codes.get(code);
            return e;
        }

        public static MADISlot getFromDescription(String description) {
            MADISlot e = null;
            e = descriptions.get(description);
            return e;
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
     * Network module types. Besides lookup by code or short name, the instance predicates group
     * constants into families, and the static SRC checks and warning builders below branch on
     * those groups.
     */
    public enum NetworkSlot implements SlotType {
        EMPTY(0, "EMPTY", "EMPTY"),
        SG_IO(1, "SG.IO", "SOUNDGRID"),
        RAV_IO(2, "RAV.IO", "RAV/AES67", "RAV"),
        DANTE_IO(3, "DANTE.IO", "DANTE"),
        SG_SRC_IO(4, "SG.SRC.IO", "SOUNDGRID SRC"),
        RAV_SRC_IO(5, "RAV.SRC.IO", "RAV/AES67 SRC", "RAV SRC"),
        DANTE_SRC_IO(6, "DANTE.SRC.IO", "DANTE SRC"),
        MADI2_SRC_IO(7, "MADI2.SRC.IO", "MADI2 SRC"),
        MILAN_IO(8, "MILAN.IO", "MILAN"),
        MILAN_SRC_IO(9, "MILAN.SRC.IO", "MILAN SRC"),
        MADI2_BNC_SRC_IO(10, "MADI2.BNC.SRC.IO", "MADI2 BNC SRC"),
        MADI4_IO(11, "MADI4.IO", "MADI4 IO"),
        MADI4_SRC_IO(12, "MADI4.SRC.IO", "MADI4 SRC"),
        USB_IO(13, "USB.IO", "USB"),
        NETBASE_DUO(14, "DNA", "DNA"),
        ;

        private final int code;
        private final String description;
        /**
         * fullDescription is the longer display text. altDescription equals it unless the
         * four-argument constructor is used, which only RAV_IO and RAV_SRC_IO do (e.g. "RAV SRC"
         * for RAV_SRC_IO).
         */
        private final String fullDescription;
        private final String altDescription;

        private static final HashMap<Integer, NetworkSlot> codes = new HashMap<>();
        /**
         * Keyed by the short description only, so getFromDescription("MADI4.IO") finds MADI4_IO
         * while its full text "MADI4 IO" returns null.
         */
        private static final HashMap<String, NetworkSlot> descriptions = new HashMap<>();

        static {
            for (NetworkSlot s : NetworkSlot.values()) {
                codes.put(s.getCode(), s);
                descriptions.put(s.getDescription(), s);
            }
        }


        /**
         * Delegates to the four-argument constructor with the full description repeated, so
         * altDescription is never left null.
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
            return fullDescription;
        }

        public String getAltDescription() {
            return altDescription;
        }

        public static NetworkSlot getFromCode(int code) {
            NetworkSlot e = null;
            e = codes.get(code);
            return e;
        }

        public static NetworkSlot getFromDescription(String description) {
            NetworkSlot e = null;
            e = descriptions.get(description);
            return e;
        }

        public static String[] descriptions() {
            String[] arr = new String[NetworkSlot.values().length];
            for (int i = 0; i < arr.length; i++) {
                arr[i] = NetworkSlot.values()[i].getDescription();
            }
            return arr;
        }


        /**
         * True only for SG_SRC_IO, DANTE_SRC_IO, RAV_SRC_IO and MILAN_SRC_IO. Objects.equals makes
         * a null slot return false instead of throwing. The MADI SRC variants and NETBASE_DUO are
         * left out here, although isSrcSupported accepts them.
         */
        public static boolean hasHardwareSRC(NetworkSlot networkSlot) {
            return Objects.equals(networkSlot, SG_SRC_IO) || Objects.equals(networkSlot, DANTE_SRC_IO) || Objects.equals(networkSlot, RAV_SRC_IO) || Objects.equals(networkSlot, MILAN_SRC_IO);
        }

        /**
         * Accepts a raw Object. Null and any non-Integer, including a Long 6 or the String "6",
         * give false. An Integer with no constant gives a null slot, which hasHardwareSRC also
         * turns into false. Example: Integer 6 maps to DANTE_SRC_IO, giving true; Integer 13 maps
         * to USB_IO, giving false.
         */
        public static boolean codeHasHardwareSRC(Object theCode) {
            if (theCode == null)
                return false;
            if (!(theCode instanceof Integer))
                return false;

            NetworkSlot fromCode = getFromCode((int) theCode);

            return hasHardwareSRC(fromCode);
        }

        /**
         * Wider than hasHardwareSRC: it accepts eight constants, adding MADI2_SRC_IO,
         * MADI2_BNC_SRC_IO, MADI4_SRC_IO and NETBASE_DUO. A switch on an enum dereferences its
         * argument, so a null slot throws NullPointerException instead of returning false.
         */
        public static boolean isSrcSupported(NetworkSlot slot) {
            switch (slot) {

                case SG_SRC_IO:
                case RAV_SRC_IO:
                case DANTE_SRC_IO:
                case MADI2_SRC_IO:
                case MADI2_BNC_SRC_IO:
                case MADI4_SRC_IO:
                case MILAN_SRC_IO:
                case NETBASE_DUO:
                    return true;
                default:
                    return false;
            }
        }


        /**
         * Uses the same type guards as codeHasHardwareSRC. An Integer with no constant, e.g. 99,
         * becomes null, and isSrcSupported then throws NullPointerException, so only known codes
         * may reach this method.
         */
        public static boolean codeIsSrcSupported(Object theCode){
            if (theCode == null)
                return false;
            if(!(theCode instanceof Integer))
                return false;

            NetworkSlot networkSlot = getFromCode((Integer) theCode);

            return isSrcSupported(networkSlot);

        }



        /**
         * Each family predicate pairs the plain and SRC variant of one module type, e.g. RAV_IO
         * and RAV_SRC_IO. isUSB matches USB_IO alone. Comparing against this, which is never null,
         * means these predicates cannot throw.
         */
        public boolean isRAV() {
            return Objects.equals(this, RAV_IO) || Objects.equals(this, RAV_SRC_IO);
        }

        public boolean isMILAN() {
            return Objects.equals(this, MILAN_IO) || Objects.equals(this, MILAN_SRC_IO);
        }

        public boolean isDante() {
            return Objects.equals(this, DANTE_IO) || Objects.equals(this, DANTE_SRC_IO);
        }

        public boolean isUSB() {
            return Objects.equals(this, USB_IO);
        }

        /**
         * Standard means neither a MADI netbase nor NETBASE_DUO. EMPTY and USB_IO both count as
         * standard here, which is why getFastSrcEnableWarning excludes them separately.
         */
        public boolean isStandard() {
            return !isMadiNetbase() && !isNetbaseDuo();
        }


        /**
         * The MADI2 family is MADI2_SRC_IO and MADI2_BNC_SRC_IO; the MADI4 family is MADI4_IO and
         * MADI4_SRC_IO. isMadiNetbase is the union of these four constants.
         */
        public boolean isMadi2Netbase() {
            return Objects.equals(this, MADI2_SRC_IO) || Objects.equals(this, MADI2_BNC_SRC_IO);
        }

        public boolean isMadi4Netbase() {
            return Objects.equals(this, MADI4_IO) || Objects.equals(this, MADI4_SRC_IO);
        }

        public boolean isMadiNetbase() {
            return isMadi2Netbase() || isMadi4Netbase();
        }

        public boolean isNetbaseDuo() {
            return Objects.equals(this, NETBASE_DUO);
        }

        /**
         * True for EMPTY and the four MADI netbase types. NETBASE_DUO and USB_IO return false
         * here.
         */
        public boolean moduleWithoutFastSrc() {
            return Objects.equals(this, EMPTY) || isMadiNetbase();
        }


        /**
         * @return a warning related to the module hardware clock, only if is hdSrc supported
         */
        public static String getHDSrcEnableWarning(NetworkSlot slot) {
            // The order of the checks matters. isSrcSupported runs first and throws on null. Of
            // its eight accepted constants, the four MADI netbase ones return empty at the next
            // check, and NETBASE_DUO falls through to the switch default. So text is produced only
            // for the four hasHardwareSRC types.
            if (!isSrcSupported(slot)) {
                return "";
            } else {

                if (slot.isMadiNetbase()) {
                    return "";
                }

                // The shared text ends in a newline, so the module-specific sentence starts on its
                // own line. Example: RAV_SRC_IO passes both checks and returns this text followed
                // by the RAV.IO sentence.
                String theWarning = "Activating SRC will solve synchronization issues for incoming digital signals.\nHowever, please note that the original synchronization (clock master) will no longer be received by the outgoing signals.\nTo avoid any issues, please ensure to adjust the synchronization settings of the network module hosted by the Maven accordingly.\nIn other words, make sure the network module hosted by the Maven is not expecting a sync signal.\n";

                String customText;
                switch (slot) {
                    case SG_SRC_IO:
                        customText = "Therefore, avoid 'Digital' in the SG.IO";
                        break;
                    case RAV_SRC_IO:
                        customText = "Therefore, avoid 'External' in the RAV.IO";
                        break;
                    case DANTE_SRC_IO:
                        customText = "Therefore, avoid 'Sync to External' in Dante";
                        break;
                    case MILAN_SRC_IO:
                        customText = "Therefore, avoid 'Prodigy' in the MILAN.IO";
                        break;

                    default:
                        return "";

                }
                return theWarning + customText;

            }
        }

        /**
         * @return a warning related to the module hardware clock, only if is fastSrc supported
         */
        public static String getFastSrcEnableWarning(NetworkSlot slot) {

            // Unlike the HD variant, plain modules qualify too. A null slot fails both
            // Objects.equals tests and then throws NullPointerException at slot.isStandard(). Past
            // this check, only the SG, RAV, DANTE and MILAN families remain, and each base and SRC
            // pair shares one case. For example, SG_IO and SG_SRC_IO get the same sentence.
            if (Objects.equals(slot, EMPTY) || Objects.equals(slot, USB_IO) || !slot.isStandard()) {
                return "";
            }


                String theWarning = "Activating SRC will solve synchronization issues for incoming digital signals.\nHowever, please note that the original synchronization (clock master) will no longer be received by the outgoing signals.\nTo avoid any issues, please ensure to adjust the synchronization settings of the network module hosted by the Maven accordingly.\nIn other words, make sure the network module hosted by the Maven is not expecting a sync signal.\n";

                String customText;
                switch (slot) {
                    case SG_SRC_IO:
                    case SG_IO:
                        customText = "Therefore, avoid 'Digital' in the SG.IO";
                        break;
                    case RAV_SRC_IO:
                    case RAV_IO:
                        customText = "Therefore, avoid 'External' in the RAV.IO";
                        break;
                    case DANTE_SRC_IO:
                    case DANTE_IO:
                        customText = "Therefore, avoid 'Sync to External' in Dante";
                        break;
                    case MILAN_SRC_IO:
                    case MILAN_IO:
                        customText = "Therefore, avoid 'Prodigy' in the MILAN.IO";
                        break;

                    // Taken by any constant that passes the check above but has no case. It
                    // returns empty rather than the shared text without a module sentence.
                    default:
                        return "";

                }
                return theWarning + customText;

        }
    }

    /**
     * Clock sources. slotIndex is -1 for INT_44_1, INT_48, WCK1, WCK2 and VIDEO, and otherwise
     * runs 0-5: SLOT1 0, SLOT2 1, MADI1 2, MADI2 3, NETWORK1 4, NETWORK2 5. The index order
     * therefore differs from the code order.
     */
    public enum SyncSource {
        INT_44_1(0,-1, "INT 44.1kHz"),    // Int44.1:
        INT_48(1,-1, "INT 48kHz"),      // Int48:
        WCK1(2,-1, "WCK IN 1"),
        WCK2(3,-1, "WCK IN 2"),
        VIDEO(4,-1, "VIDEO"),
        MADI1(5,2, "MADI1"),
        MADI2(6,3, "MADI2"),
        NETWORK1(7,4, "NETWORK1"),
        NETWORK2(8,5, "NETWORK2"),
        SLOT1(9,0, "SLOT 1"),
        SLOT2(10,1, "SLOT 2");
        private final int code;
        private final int slotIndex;
        private final String description;
        private static final Map<Integer, SyncSource> codes = new HashMap<>();

        static {
            for (SyncSource value : SyncSource.values()) {
                codes.put(value.getCode(), value);
            }
        }

        SyncSource(int code, int slotIndex, String description) {
            this.code = code;
            this.slotIndex = slotIndex;
            this.description = description;
        }

        public int getCode() {
            return code;
        }

        public int getSlotIndex() {
            return slotIndex;
        }

        public String getDescription() {
            return description;
        }

        /**
         * Returns null for any code outside 0-10.
         */
        public static SyncSource getFromCode(int code) {
            SyncSource syncSource = codes.get(code);
            return syncSource;
        }

        /**
         * isSlot, isMadi and isNetwork each match the two constants whose slotIndex is 0-1, 2-3
         * and 4-5 respectively. The five constants with index -1 match none of them.
         */
        public boolean isSlot(){return Objects.equals(this, SLOT1) || Objects.equals(this, SLOT2);}
        public boolean isMadi() {
            return Objects.equals(this, MADI1) || Objects.equals(this,MADI2);
        }

        public boolean isNetwork() {
            return Objects.equals(this, NETWORK1) || Objects.equals(this,NETWORK2);
        }


    }

    /**
     * Mirrors SyncSource name for name, with the same codes 0-10, but carries no slot index or
     * description. No method here converts between the two enums.
     */
    public enum SyncSourcePriorityIndex{
        INT_44_1(0),     // Int44.1:
        INT_48(1),     // Int48:
        WCK1(2),
        WCK2(3),
        VIDEO(4),
        MADI1(5),
        MADI2(6),
        NETWORK1(7),
        NETWORK2(8),
        SLOT1(9),
        SLOT2(10);

        private final int code;

        private static final Map<Integer, SyncSourcePriorityIndex> codes = new HashMap<>();

        static {
            for (SyncSourcePriorityIndex value : SyncSourcePriorityIndex.values()) {
                codes.put(value.getCode(), value);
            }
        }

        SyncSourcePriorityIndex(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        public static SyncSourcePriorityIndex getFromCode(int code) {
            SyncSourcePriorityIndex syncSource = codes.get(code);
            return syncSource;
        }
    }

    /**
     * Codes 0-2 in ascending rate order. VideoGeneration numbers its two rates the other way round
     * (its KHZ_48 is 0), so a code taken from one enum does not mean the same rate in the other.
     */
    public enum ClockBase{
        KHZ_44_1(0),
        KHZ_48(1),
        KHZ_96(2)
        ;

        private final int code;
        private static final HashMap<Integer, ClockBase> codes = new HashMap<>();

        static {
            for (ClockBase s : ClockBase.values()) {
                codes.put(s.getCode(), s);
            }
        }

        ClockBase(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        public static ClockBase getFromCode(int code) {
            return codes.get(code);
        }
    }

    /**
     * Each frame format has a current description and a legacy one. Only the current text is a
     * lookup key, so getFromDescription("SMUX") finds FRAME_48K while "48k" returns null.
     */
    public enum FrameType{
        FRAME_48K(0, "SMUX", "48k"),
        FRAME_96K(1, "NATIVE", "96k");


        private final int code;
        private final String description;
        private final String legacyDescription;
        private static final HashMap<Integer, FrameType> codes = new HashMap<>();
        private static final HashMap<String, FrameType> descriptions = new HashMap<>();

        static {
            for (FrameType c : FrameType.values()) {
                codes.put(c.getCode(), c);
                descriptions.put(c.getDescription(), c);
            }
        }

        FrameType(int code, String description, String legacyDescription) {
            this.code = code;
            this.description = description;
            this.legacyDescription = legacyDescription;
        }

        public int getCode() {
            return code;
        }

        public String getDescription() {
            return description;
        }
        public String getLegacyDescription(){ return legacyDescription; }

        public static String[] descriptions() {
            FrameType[] values = FrameType.values();
            String[] desc = new String[values.length];
            for (int i = 0; i < values.length; i++) {
                desc[i] = values[i].getDescription();
            }
            return desc;
        }

        public static FrameType getFromCode(int code) {
            FrameType d = codes.get(code);

            return d;
        }

        public static FrameType getFromDescription(String description) {
            FrameType d = descriptions.get(description);

            return d;
        }


    }

    /**
     * NOT_STANDARD reports 64 channels, the same as CHANNEL_64, so the channel number alone does
     * not identify a constant; codes and descriptions do.
     */
    public enum ChannelCount {
        NOT_STANDARD(0, "NOT STD", 64),
        CHANNEL_56(1, "56ch", 56),
        CHANNEL_57(2, "57ch", 57),
        CHANNEL_64(3, "64ch", 64);
        ;
        private final int code;
        private final String description;
        private final int channelNumber;
        private static final HashMap<Integer, ChannelCount> codes = new HashMap<>();
        private static final HashMap<String, ChannelCount> descriptions = new HashMap<>();

        static {
            for (ChannelCount c : ChannelCount.values()) {
                codes.put(c.getCode(), c);
                descriptions.put(c.getDescription(), c);
            }
        }

        ChannelCount(int code, String description, int channelNumber) {
            this.code = code;
            this.description = description;
            this.channelNumber = channelNumber;
        }

        public int getCode() {
            return code;
        }

        public String getDescription() {
            return description;
        }

        public int getChannelNumber() {
            return channelNumber;
        }

        /**
         * Divides the channel count by the clock range's multiplier and rounds up. The count is
         * held as a float so the division keeps its fraction before Math.ceil. Example: CHANNEL_57
         * with multiplier 2 gives 28.5, rounded to 29; CHANNEL_64 with multiplier 4 gives 16. A
         * null clockRange throws NullPointerException. A multiplier of 0 yields Infinity, which
         * the int cast turns into Integer.MAX_VALUE.
         */
        public int getChannelNumber(ClockRange clockRange){
            int mul = clockRange.getMultiplier();

            float floatCh = getChannelNumber();

            return (int) Math.ceil(floatCh / mul);
        }

        /**
         * Returns the names in declaration order, which matches codes 0-3, so index i holds the
         * description for code i.
         */
        public static String[] descriptions() {
            ChannelCount[] values = ChannelCount.values();
            String[] desc = new String[values.length];
            for (int i = 0; i < values.length; i++) {
                desc[i] = values[i].getDescription();
            }
            return desc;
        }

        public static ChannelCount getFromCode(int code) {
            ChannelCount d = codes.get(code);
            return d;
        }

        public static ChannelCount getFromDescription(String description) {
            ChannelCount d = descriptions.get(description);
            return d;
        }

    }




    /**
     * Codes 0-3 follow declaration order, and each description equals its constant name, so
     * getFromDescription("PHONES1") gives PHONES1.
     */
    public enum MonitoringSource{
        PHONES1(0, "PHONES1"),
        PHONES2(1, "PHONES2"),
        MONITOR1(2, "MONITOR1"),
        MONITOR2(3, "MONITOR2"),
        ;

        private final int code;
        private final String description;
        private static final HashMap<Integer, MonitoringSource> codes = new HashMap<>();
        private static final HashMap<String, MonitoringSource> descriptions = new HashMap<>();

        static {
            for (MonitoringSource c : MonitoringSource.values()) {
                codes.put(c.getCode(), c);
                descriptions.put(c.getDescription(), c);
            }
        }

        MonitoringSource(int code, String description) {
            this.code = code;
            this.description = description;

        }

        public int getCode() {
            return code;
        }

        public String getDescription() {
            return description;
        }

        public static MonitoringSource getFromCode(int code) {
            MonitoringSource d = codes.get(code);
            return d;
        }

        public static MonitoringSource getFromDescription(String description) {
            MonitoringSource d = descriptions.get(description);
            return d;
        }

    }

    /**
     * getCode here returns a boxed Integer, unlike the int the other enums return. Compare two
     * results with equals or after unboxing; == compares references.
     */
    public enum PSUStatus{
        OFF(0, "OFF"),
        OK(1, "OK"),
        ERROR(2, "Error"),
        NOT_STABLE(3, "Not Stable")
        ;

        private final int code;
        private final String description;
        /**
         * Built from the boxed codes. map.get(int) autoboxes, so both the int and Integer forms of
         * a code find the same entry.
         */
        private static final HashMap<Integer, PSUStatus> lookUp = new HashMap<>();

        static {
            for (PSUStatus cc : PSUStatus.values()) {
                lookUp.put(cc.getCode(), cc);
            }
        }

        PSUStatus(int code, String description) {
            this.code = code;
            this.description = description;
        }

        public Integer getCode() {
            return code;
        }

        public static PSUStatus getFromCode(int code) {
            PSUStatus s = lookUp.get(code);

            return s;
        }
        public String getDescription() {
            return description;
        }
    }

    /**
     * Only a code map is built; there is no lookup by description.
     */
    public enum VideoGeneration {
        KHZ_48(0, "48 kHz"),
        KHZ_44_1(1, "44.1 kHz");

        private static final HashMap<Integer, VideoGeneration> codes = new HashMap<>();
        private final int code;
        private final String description;

        static {
            for (VideoGeneration c : VideoGeneration.values()) {
                codes.put(c.getCode(), c);
            }
        }

        VideoGeneration(int code, String description) {
            this.code = code;
            this.description = description;
        }

        public int getCode() {
            return code;
        }

        public String getDescription() {
            return description;
        }

        public static VideoGeneration getFromCode(int code){
            return codes.get(code);
        }
    }

    /**
     * NO_SIGNAL is code 0 with "-" as its text, and codes 1-10 rise with the frame rate. Lookup is
     * by code only.
     */
    public enum VideoFormat {
        NO_SIGNAL(0, "-"),
        FPS_23_98(1, "23.98"),
        FPS_24(2, "24"),
        FPS_25(3, "25"),
        FPS_29_97(4, "29.97"),
        FPS_30(5, "30"),
        FPS_47_95(6, "47.95"),
        FPS_48(7, "48"),
        FPS_50(8, "50"),
        FPS_59_94(9, "59.94"),
        FPS_60(10, "60");
        private static final HashMap<Integer, VideoFormat> codes = new HashMap<>();
        private final int code;
        private final String description;

        static {
            for (VideoFormat c : VideoFormat.values()) {
                codes.put(c.getCode(), c);
            }
        }

        VideoFormat(int code, String description) {
            this.code = code;
            this.description = description;
        }

        public int getCode() {
            return code;
        }

        public String getDescription() {
            return description;
        }

        public static VideoFormat getFromCode(int code){
            return codes.get(code);
        }
    }

    /**
     * Codes 0-6 match declaration order; getFromCode returns null outside that range.
     */
    public enum MeterBindingMode {
        FLEX(0),
        SLOT_IN(1),
        SLOT_OUT(2),
        MIX8(3),
        MIX12(4),
        MIX16(5),
        SUM(6)
        ;

        private static final HashMap<Integer, MeterBindingMode> codes = new HashMap<>();
        private final int code;

        static {
            for (MeterBindingMode s : MeterBindingMode.values()) {
                codes.put(s.getCode(), s);
            }
        }

        MeterBindingMode(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        public static MeterBindingMode getFromCode(int code) {
            return codes.get(code);
        }
    }

    /**
     * Two modes, IO as 0 and DSP as 1; getFromCode returns null for any other code.
     */
    public enum RackMode {
        IO(0),
        DSP(1)
        ;

        private static final HashMap<Integer, RackMode> codes = new HashMap<>();
        private final int code;

        static {
            for (RackMode s : RackMode.values()) {
                codes.put(s.getCode(), s);
            }
        }

        RackMode(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        public static RackMode getFromCode(int code) {
            return codes.get(code);
        }
    }

    /**
     * Besides its description, each mode has derived input and output texts. All three are keys of
     * their own maps, so a UI value such as "NET1 1-64 OUT" maps back to NET1_1_64.
     */
    public enum EyeMode {
        SLOTS(0, "SLOTS"),
        NET1_1_64(1, "NET1 1-64"),
        NET1_65_128(2, "NET1 65-128"),
        NET2_1_64(3, "NET2 1-64"),
        NET2_65_128(4, "NET2 65-128"),
        MADI1(5, "MADI1"),
        MADI2(6, "MADI2");

        private static final HashMap<Integer, EyeMode> codes = new HashMap<>();
        private static final HashMap<String, EyeMode> descriptions = new HashMap<>();

        /**
         * Filled from getInputText and getOutputText, which only append a suffix. The texts are
         * computed when the maps are built and are not stored on the constants.
         */
        private static final HashMap<String, EyeMode> inputDescriptions = new HashMap<>();
        private static final HashMap<String, EyeMode> outputDescriptions = new HashMap<>();
        private final int code;
        private final String description;

        static {
            for (EyeMode e : EyeMode.values()) {
                codes.put(e.getCode(), e);
                descriptions.put(e.getDescription(), e);
                inputDescriptions.put(e.getInputText(), e);
                outputDescriptions.put(e.getOutputText(), e);
            }
        }

        EyeMode(int code, String description) {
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
         * Example: MADI1 gives "MADI1 IN", and getOutputText gives "MADI1 OUT".
         */
        public String getInputText(){
            return getDescription() + " IN";
        }

        public String getOutputText() {
            return getDescription() + " OUT";
        }

        public static EyeMode getFromCode(int code) {
            EyeMode e = null;
            e = codes.get(code);
            return e;
        }

        public static EyeMode getFromDescription(String description) {
            EyeMode e = null;
            e = descriptions.get(description);
            return e;
        }

        public static EyeMode getFromInputDescription(String description) {
            EyeMode e = null;
            e = inputDescriptions.get(description);
            return e;
        }

        public static EyeMode getFromOutputDescription(String description) {
            EyeMode e = null;
            e = outputDescriptions.get(description);
            return e;
        }

        /**
         * Builds the array in declaration order, which here equals code order 0-6. The local
         * values array sets the loop bound, but each element is read through a fresh values()
         * call.
         */
        public static String[] descriptions() {
            String[] strings = new String[EyeMode.values().length];
            EyeMode[] values = EyeMode.values();
            for (int i = 0; i < values.length; i++) {
                strings[i] = EyeMode.values()[i].getDescription();
            }
            return strings;
        }

        public static String[] inputDescriptions() {
            String[] strings = new String[EyeMode.values().length];
            EyeMode[] values = EyeMode.values();
            for (int i = 0; i < values.length; i++) {
                strings[i] = EyeMode.values()[i].getInputText();
            }
            return strings;
        }

        public static String[] outputDescriptions() {
            String[] strings = new String[EyeMode.values().length];
            EyeMode[] values = EyeMode.values();
            for (int i = 0; i < values.length; i++) {
                strings[i] = EyeMode.values()[i].getOutputText();
            }
            return strings;
        }
    }

    /**
     * Codes 0-2 in declaration order; getFromCode returns null for any other code.
     */
    public enum MixerMode {
        FLAT(0),
        COMPONENT(1),
        SUMMER(2)
        ;

        private final int code;
        private static final HashMap<Integer, MixerMode> codes = new HashMap<>();

        static {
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
     * Only the code is indexed; the description is for display and has no reverse lookup.
     */
    public enum BussingMode {
        MONO(0, "MONO"),
        STEREO(1, "STEREO");

        private final int code;
        private final String description;
        private static final HashMap<Integer, BussingMode> codes = new HashMap<>();

        static {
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
     * Codes 0-2 rise with attenuation. The descriptions are display texts only and are not
     * indexed.
     */
    public enum PanLaw {
        PAN_LAW_3(0, "-3 dB"),
        PAN_LAW_4_5(1, "-4.5 dB"),
        PAN_LAW_6(2, "-6 dB")
        ;

        private final int code;
        private final String description;
        private static final HashMap<Integer, PanLaw> codes = new HashMap<>();

        static {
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
     * Its getCode and getDescription satisfy IPluginType, so callers can hold plugin kinds through
     * that interface. Codes 0-5 follow declaration order, with EMPTY as 0.
     */
    public enum PluginType implements IPluginType {

        EMPTY(0, "EMPTY"),
        EXTERNAL(1, "EXTERNAL"),
        DYNAMIC(2, "DYNAMIC"),
        DELAY(3, "DELAY"),
        FIR_EQUALIZER(4, "FIR EQ"),
        IIR_EQUALIZER(5, "IIR EQ"),
        ;

        private static final HashMap<Integer, PluginType> codes = new HashMap<>();
        private final int code;
        private final String description;

        static {
            for (PluginType c : PluginType.values()) {
                codes.put(c.getCode(), c);
            }
        }

        PluginType(int code, String description) {
            this.code = code;
            this.description = description;
        }

        public int getCode() {
            return code;
        }

        public String getDescription() {
            return description;
        }

        public static PluginType getFromCode(int code) {
            return codes.get(code);
        }


    }

    /**
     * Codes skip 6-8, jumping from FIR_TILT at 5 to 9, so getFromCode(7) returns null. Convert
     * through the map, not the ordinal: FIR_BUTTERWORTH_LOW_PASS has ordinal 6 but code 9.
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
        FIR_LINKWITZ_RILEY_HIGH_PASS(12)
        ;

        private static final HashMap<Integer, FIRFilterType> codes = new HashMap<>();
        private final int code;

        static {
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
     * Codes skip 8 and 9. From IIR_RIAA_PRODUCTION on, ordinal and code differ by two (ordinal 8,
     * code 10), so only the map gives the right constant.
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
        IIR_FIRST_ORDER_ALL_PASS(16)

        ;

        private static final HashMap<Integer, IIRFilterType> codes = new HashMap<>();
        private final int code;

        static {
            for (IIRFilterType c : IIRFilterType.values()) {
                codes.put(c.getCode(), c);
            }
        }

        IIRFilterType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        public static IIRFilterType getFromCode(int code) {
            return codes.get(code);
        }
    }

    /**
     * Each group has a code and a payload. The two-argument constructor copies the code into the
     * payload, so the first five have payload equal to code (0-4). ALL_DSP has code 5 but payload
     * 0, the same as MADI1's payload, so a payload cannot be mapped back to a single group.
     */
    public enum MuteGroup {

        MADI1(0, "Madi 1"),
        MADI2(1, "Madi 2"),
        NET1(2, "Net 1"),
        NET2(3, "Net 2"),
        ALL_SLOTS(4, "Slots"),
        ALL_DSP(5,0, "DSP")
        ;

        private static final Map<Integer, MuteGroup> codes = new HashMap<>();
        private final int code;
        private final int payload;
        private final String description;

        static {
            for (MuteGroup value : MuteGroup.values()) {
                codes.put(value.getCode(), value);
            }
        }

        MuteGroup(int code, int payload, String description) {
            this.code = code;
            this.payload = payload;
            this.description = description;
        }
        MuteGroup(int code, String description){
            this(code, code, description);
        }

        public int getCode() {
            return code;
        }

        public int getPayload() {
            return payload;
        }

        public String getDescription() {
            return description;
        }

        public static MuteGroup getFromCode(int code) {
            return codes.get(code);
        }

        /**
         * True for the five groups built with payload equal to code; false only for ALL_DSP.
         */
        public boolean isHWGroup() {
            return Objects.equals(this, MADI1)
                || Objects.equals(this, MADI2)
                || Objects.equals(this, NET1)
                || Objects.equals(this, NET2)
                || Objects.equals(this, ALL_SLOTS)
                ;
        }

    }

    /**
     * Ports with two descriptions. Only the A and B ports of each network carry a distinct second
     * text; the two-argument constructor makes every other port repeat its first text.
     */
    public enum EARSPortEnum {
        NET_1_A(0, "NET 1 A", "NET 1 1st Half"),
        NET_1_B(1, "NET 1 B", "NET 1 2nd Half"),
        NET_1_C(2, "NET 1 C"),
        NET_1_D(3, "NET 1 D"),
        NET_2_A(4, "NET 2 A", "NET 2 1st Half"),
        NET_2_B(5, "NET 2 B", "NET 2 2nd Half"),
        NET_2_C(6, "NET 2 C"),
        NET_2_D(7, "NET 2 D"),
        MADI_1(8, "MADI 1"),
        MADI_2(9, "MADI 2")
                ;

        private static final Map<Integer, EARSPortEnum> codes = new HashMap<>();
        private int  code;
        private String description1;
        private String description2;

        static {
            for (EARSPortEnum value : EARSPortEnum.values()) {
                codes.put(value.getCode(), value);
            }
        }

        EARSPortEnum(int code, String description1, String description2) {
            this.code = code;
            this.description1 = description1;
            this.description2 = description2;
        }

        EARSPortEnum(int code, String description) {
            this(code, description, description);
        }

        public int getCode() {
            return code;
        }

        /**
         * Returns description2 only when the argument equals this constant's own code, otherwise
         * description1. Example: NET_1_A.getDescription(0) gives "NET 1 1st Half", while
         * getDescription(4) gives "NET 1 A". For C, D and MADI ports both texts are equal, so the
         * argument has no visible effect.
         */
        public String getDescription(int code) {
            if (code == this.code) {
                return description2;
            }
            return description1;
        }

        public String getDescription1(){
            return description1;
        }
        public String getDescription2(){
            return description2;
        }

        public boolean isMadi(){
            return Objects.equals(this, MADI_1) || Objects.equals(this, MADI_2);
        }
        /**
         * Matches the first port of each network, NET_1_A and NET_2_A, whose codes are 0 and 4.
         */
        public boolean isNetworkA(){
            return Objects.equals(this, NET_1_A) || Objects.equals(this,NET_2_A);
        }

        public static EARSPortEnum getFromCode(int code) {
            return codes.get(code);
        }


    }

    /**
     * Codes 0-2 in declaration order; getFromCode returns null for any other code.
     */
    public enum EARSActivePort {
        MAIN (0),
        BACKUP (1),
        RECOVERY (2),
        ;

        private static final Map<Integer, EARSActivePort> codes = new HashMap<>();
        private final int code;

        static {
            for (EARSActivePort value : EARSActivePort.values()) {
                codes.put(value.getCode(), value);
            }
        }

        EARSActivePort(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        public static EARSActivePort getFromCode(int code) {
            return codes.get(code);
        }
    }
    /**
     * The description differs from the name for PRIORITY_XOR, which shows as "AUTO". Lookup is by
     * code only.
     */
    public enum EARSPriority {
        EARS_OFF (0, "OFF"),
        PRIORITY_MAIN (1, "MAIN"),
        PRIORITY_BACKUP(2, "BACKUP"),
        PRIORITY_XOR(3, "AUTO"),
        ;

        private static final Map<Integer, EARSPriority> codes = new HashMap<>();
        private final int code;
        private final String description;

        static {
            for (EARSPriority value : EARSPriority.values()) {
                codes.put(value.getCode(), value);
            }
        }

        EARSPriority(int code, String description) {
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
     * NO_FORCE is 0, and the other three follow the MAIN, BACKUP, RECOVERY order of
     * EARSActivePort, each one code higher (FORCE_MAIN 1 against MAIN 0). Nothing here converts
     * between the two enums.
     */
    public enum EARSForce {

        NO_FORCE(0),
        FORCE_MAIN(1),
        FORCE_BACKUP(2),
        FORCE_RECOVERY(3),
        ;

        private static final Map<Integer, EARSForce> codes = new HashMap<>();
        private final int code;

        static {
            for (EARSForce value : EARSForce.values()) {
                codes.put(value.getCode(), value);
            }
        }

        EARSForce(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        public static EARSForce getFromCode(int code) {
            return codes.get(code);
        }
    }

    /**
     * Two network modes, codes 0 and 1; the description is display text and is not a lookup key.
     */
    public enum EARSNetEnum{
        NET_STD(0, "MODE 1: Different PORTs"),
        NET_HALF_PORT(1, "MODE 2: FIRST HALF - SECOND HALF")
        ;

        private static final Map<Integer, EARSNetEnum> codes = new HashMap<>();
        private final int code;
        private final String description;

        static {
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
     * Codes are sparse (0, 2, 254, 255), so getFromCode(1) returns null. Map codes through this
     * lookup, not by ordinal: UNLIMITED has ordinal 1 but code 2.
     */
    public enum SystemLicense {
        ESSENTIAL(0, "ESSENTIAL"),
        UNLIMITED(2, "UNLIMITED"),
        MANUFACTURING(254,"MANUFACTURING"),
        NOT_ACTIVATED(255, "NOT ACTIVATED")
        ;

        private static final Map<Integer, SystemLicense> codes = new HashMap<>();
        private final int code;
        private final String description;

        static {
            for (SystemLicense value : SystemLicense.values()) {
                codes.put(value.getCode(), value);
            }
        }

        SystemLicense(int code, String description) {
            this.code = code;
            this.description = description;
        }

        public int getCode() {
            return code;
        }

        public String getDescription() {
            return description;
        }

        public static SystemLicense getFromCode(int code) {
            return codes.get(code);
        }
    }
}
