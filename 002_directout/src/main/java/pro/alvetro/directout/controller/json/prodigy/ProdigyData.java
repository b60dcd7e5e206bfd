/*
 * Defines the fixed lookup tables that turn the integer codes of a device protocol into enum
 * constants and display strings, and back again. Each enum fills one or two static HashMaps from
 * values() when it is first used, and every getFromCode or getFromDescription is a single map
 * lookup that returns null for an unknown key. SyncSource and SyncSourcePriorityIndex key their
 * map by the pair of code and MX flag, because four codes mean different sources on MX devices.
 * NetworkSlot also groups module kinds with predicates and builds the warning text shown when SRC
 * is switched on. Plain layout constants sit at the top of the class.
 */
package pro.alvetro.directout.controller.json.prodigy;

import java.util.HashMap;
import java.util.Objects;

import javafx.util.Pair;

import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.gui.prodigy.ProdigyType;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * The class inherits from ASMData and declares no instance fields or methods of its own.
 * Everything here is static: the canvas constants and the nested reference types, which callers
 * reach as ProdigyData.X.
 */
public class ProdigyData extends ASMData {

    // graphic data constants
    public static final double CANVAS_WIDTH = 1196.;
    public static final double CANVAS_HEIGHT = 250.;
    
    /**
     * Three canvas height variants sit beside CANVAS_HEIGHT. Nothing in this class picks between
     * them, so the choice is made by whoever reads the constants.
     */
    public static final double CANVAS_HEIGHT_SMALL = 243.;
    public static final double CANVAS_HEIGHT_BIG = 287.;
    public static final double CANVAS_HEIGHT_BIG_OUT = 282.;
    public static final double DSP_SOURCE_FADER_WIDTH = 57.;

    //REFERENCES
    public interface IPluginType {
        /**
         * Implementers only have to supply a numeric code and a text description. None of the
         * enums in this class implement this interface.
         */
        int getCode();
        String getDescription();
    }

    public enum IOSlot implements SlotType {
        // @formatter:off
        EMPTY(0x00, "EMPTY", "EMPTY", "EMPTY"),
        AN8_IO_AKM(0x01, "AN8.IO", "LINE IN", "LINE OUT"),
        AN8_I_AKM(0x02, "AN8.I", "LINE IN", "EMPTY"),
        AN8_O_AKM(0x03, "AN8.O", "EMPTY", "LINE OUT"),
        MIC_HD_IO_AKM(0x04, "MIC8.HD.IO", "MIC IN", "LINE OUT"),
        MIC_HD_I_AKM(0x05, "MIC8.HD.I", "MIC IN", "EMPTY"),
        MIC8_LINE_IO_AKM(0x06, "MIC8.LINE.IO", "MIC IN", "LINE OUT"),
        MIC8_LINE_I_AKM(0x07, "MIC8.LINE.I", "MIC IN", "EMPTY"),
        AES4_IO(0x08, "AES4.IO", "AES3 IN", "AES3 OUT"),
        AES4_SRC_IO(0x09, "AES4.SRC.IO", "AES3 IN", "AES3 OUT"),
        AN8_IO_HYBRID(0x0A, "AN8.IO Hybrid", "LINE IN", "LINE OUT"),
        AN8_IO_ESS(0x0B, "AN8.IO 2.0", "LINE IN", "LINE OUT"),
        AN8_I_ESS(0x0C, "AN8.I 2.0", "LINE IN", "EMPTY"),
        AN8_O_ESS(0x0D, "AN8.O 2.0", "EMPTY", "LINE OUT"),
        MIC_HD_IO_HYBRID(0x0E, "MIC8.HD.IO Hybrid", "MIC IN", "LINE OUT"),
        MIC_HD_IO_ESS(0x0F, "MIC8.HD.IO 2.0", "MIC IN", "LINE OUT"),
        MIC_HD_I_ESS(0x10, "MIC8.HD.I 2.0", "MIC IN", "EMPTY"),
        MIC8_LINE_IO_HYBRID(0x11, "MIC8.LINE.IO Hybrid", "MIC IN", "LINE OUT"),
        MIC8_LINE_IO_ESS(0x12, "MIC8.LINE.IO 2.0", "MIC IN", "LINE OUT"),
        MIC8_LINE_I_ESS(0x13, "MIC8.LINE.I 2.0", "MIC IN", "EMPTY"),
        AES4_SRC_IO_2(0x14, "AES4.SRC.IO 2.0", "AES3 IN", "AES3 OUT"),
        AN8_O_CIRRUS(0x15, "AN8.O 3.1", "EMPTY", "LINE OUT"),
        AN8_IO_CIRRUS(0x16, "AN8.IO 3.1", "LINE IN", "LINE OUT"),
        MIC8_LINE_IO_CIRRUS(0x17, "MIC8.LINE.IO 3.1", "MIC IN", "LINE OUT"),
        MIC_HD_IO_CIRRUS(0x18, "MIC8.HD.IO 3.1", "MIC IN", "LINE OUT")
        // @formatter:on
        ;

        /**
         * Both maps must be declared above the static block. Enum constants are built first, and
         * static fields then start in textual order, so a map declared after the block would still
         * be null when the block runs.
         */
        private static final HashMap<Integer, IOSlot> codes = new HashMap<>();
        private static final HashMap<String, IOSlot> descriptions = new HashMap<>();
        static {
            // Every code and every description is unique in this enum, so no put overwrites an
            // earlier entry. A new constant that repeats a code or a description would silently
            // replace the older one in its map.
            for (IOSlot s: values()) {
                codes.put(s.getCode(), s);
                descriptions.put(s.getDescription(), s);
            }
        }

        private final int code;
        private final String description, inputDescription, outputDescription;

        /**
         * A side the card does not have is labelled with the literal "EMPTY" rather than null. For
         * example, AN8_I_AKM has "LINE IN" as its input and "EMPTY" as its output.
         */
        IOSlot(int code, String description, String inputDescription, String outputDescription) {
            this.code = code;
            this.description = description;
            this.inputDescription = inputDescription;
            this.outputDescription = outputDescription;
        }

        @Override
        public int getCode() {
            return code;
        }

        @Override
        public String getDescription() {
            return description;
        }

        /**
         * Returns the label for the card's input side, or "EMPTY" for output-only cards such as
         * AN8_O_AKM.
         */
        public String getInputDescription() {
            return inputDescription;
        }

        public String getOutputDescription() {
            return outputDescription;
        }

        /**
         * This is a direct map lookup. For example, 0x0B returns AN8_IO_ESS, while a code with no
         * constant, such as 0x19, returns null, so callers must check the result.
         */
        public static IOSlot getFromCode(int code) {
            return codes.get(code);
        }

        /**
         * Matches only the exact text of getDescription, including case and spaces, so "AN8.IO
         * 2.0" finds AN8_IO_ESS. An input label such as "LINE IN" is not a key and returns null.
         */
        public static IOSlot getFromDescription(String description) {
            return descriptions.get(description);
        }

        /**
         * Builds a new array in declaration order on every call, so a caller may change it without
         * affecting the enum. Index i holds the description of values()[i], not of code i.
         */
        public static String[] descriptions()
        {
            String descriptions[] = new String[IOSlot.values().length];
            for (int i = 0; i < descriptions.length; i++)
            {
                descriptions[i] = IOSlot.values()[i].getDescription();
            }
            return descriptions;
        }
    }

    /**
     * Maps the code of a MADI slot to its module. The description is the model name, and
     * description2 is a short connector label.
     */
    public enum MADISlot implements SlotType {
        // @formatter:off
        EMPTY(0X00, "EMPTY", "EMPTY"),
        SC_IO(0X01, "SC.IO", "SC"),
        SFP_IO(0X02, "SFP.IO", "SFP"),
        BNC_IO(0X03, "BNC.IO", "BNC"),
        /**
         * The codes skip from 0x03 to 0x2F, so lookups for codes in between return null.
         */
        USB_MADI(0X2F,"USB.MADI", "USB")
        // @formatter:on
        ;

        private static final HashMap<Integer, MADISlot> codes = new HashMap<>();
        private static final HashMap<String, MADISlot> descriptions = new HashMap<>();
        static {
            for (MADISlot s: values()) {
                codes.put(s.getCode(), s);
                descriptions.put(s.getDescription(), s);
            }
        }

        private final int code;
        /**
         * description2 is only returned by getDescription2. It is not a key in the descriptions
         * map, so getFromDescription("SFP") returns null.
         */
        private final String description, description2;

        MADISlot(int code, String description, String description2) {
            this.code = code;
            this.description = description;
            this.description2 = description2;
        }

        @Override
        public int getCode() {
            return code;
        }

        @Override
        public String getDescription() {
            return description;
        }

        public String getDescription2() {
            return description2;
        }

        /**
         * Returns null for any code other than 0x00 to 0x03 and 0x2F.
         */
        public static MADISlot getFromCode(int code) {
            return codes.get(code);
        }

        public static MADISlot getFromDescription(String description) {
            return descriptions.get(description);
        }

        /**
         * Returns a new array of the model names in declaration order, starting with "EMPTY".
         */
        public static String[] descriptions()
        {
            String descriptions[] = new String[MADISlot.values().length];
            for (int i = 0; i < descriptions.length; i++)
            {
                descriptions[i] = MADISlot.values()[i].getDescription();
            }
            return descriptions;
        }
    }

    /**
     * Maps the code of a network module to its kind. Its instance and static predicates sort the
     * kinds into RAV, Dante, MILAN, USB, MADI netbase and the DNA unit. Two static methods build
     * warning text for enabling SRC, one under HD rules and one under FAST rules.
     */
    public enum NetworkSlot implements SlotType {
        // @formatter:off
        EMPTY(0x00, "EMPTY", "EMPTY"),
        
        SG_IO(0x01, "SG.IO", "SOUNDGRID"),
        RAV_IO(0x02, "RAV.IO", "RAV/AES67", "RAV"),
        DANTE_IO(0x03, "DANTE.IO", "DANTE"),
        MILAN_IO(0x08, "MILAN.IO", "MILAN"),

        USB_IO(0x0D, "USB.IO", "USB"),

        /**
         * The constants are not declared in code order. For example, MILAN_IO (0x08) and USB_IO
         * (0x0D) come before SG_SRC_IO (0x04). Lookups go through the codes map, so only values()
         * and descriptions() follow declaration order.
         */
        SG_SRC_IO(0x04, "SG.SRC.IO", "SOUNDGRID SRC"),
        RAV_SRC_IO(0x05, "RAV.SRC.IO", "RAV/AES67 SRC", "RAV SRC"),
        DANTE_SRC_IO(0x06, "DANTE.SRC.IO", "DANTE SRC"),
        MILAN_SRC_IO(0x09, "MILAN.SRC.IO", "MILAN SRC"),

        MADI2_SRC_IO(0x07, "MADI2.SRC.IO", "MADI2 SRC"),
        MADI2_BNC_SRC_IO(0x0A, "MADI2.BNC.SRC.IO", "MADI2 BNC SRC"),

        MADI4_IO(0x0B, "MADI4.IO","MADI4 IO"),
        MADI4_SRC_IO(0x0C, "MADI4.SRC.IO","MADI4 SRC"),
        
        /**
         * The DNA unit counts as neither standard nor a MADI netbase. isStandard returns false for
         * it through isNetbaseDuo, and isSrcSupported returns true.
         */
        NETBASE_DUO(0x0E, "DNA", "DNA")
        
        // @formatter:on
        ;

        private static final HashMap<Integer, NetworkSlot> codes = new HashMap<>();
        private static final HashMap<String, NetworkSlot> descriptions = new HashMap<>();
        static {
            // Codes and short descriptions are all unique, so each map holds one entry per
            // constant. fullDescription and altDescription are never keys.
            for (NetworkSlot s: values()) {
                codes.put(s.getCode(), s);
                descriptions.put(s.getDescription(), s);
            }
        }

        private final int code;
        private final String description, fullDescription, altDescription;

        /**
         * The three-argument form copies fullDescription into altDescription. Only RAV_IO and
         * RAV_SRC_IO give a separate alternative label, for example "RAV" next to "RAV/AES67".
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

        @Override
        public int getCode() {
            return code;
        }

        @Override
        public String getDescription() {
            return description;
        }

        public String getFullDescription() {
            return fullDescription;
        }

        public String getAltDescription() {
            return altDescription;
        }

        /**
         * Returns null for codes with no constant, such as 0x0F and above.
         */
        public static NetworkSlot getFromCode(int code) {
            return codes.get(code);
        }

        public static NetworkSlot getFromDescription(String description) {
            return descriptions.get(description);
        }

        /**
         * Returns the short names in declaration order, so index 4 is "MILAN.IO" and index 6 is
         * "SG.SRC.IO", whatever their codes are.
         */
        public static String[] descriptions()
        {
            String descriptions[] = new String[NetworkSlot.values().length];
            for (int i = 0; i < descriptions.length; i++)
            {
                descriptions[i] = NetworkSlot.values()[i].getDescription();
            }
            return descriptions;
        }

        /**
         * Objects.equals makes a null slot give false instead of throwing. Only the four SG, RAV,
         * Dante and MILAN SRC modules count. The MADI netbases and the DNA unit return false here,
         * although isSrcSupported accepts them.
         */
        public static boolean hasHardwareSRC(NetworkSlot networkSlot) {
            return Objects.equals(networkSlot, SG_SRC_IO) ||
                    Objects.equals(networkSlot, DANTE_SRC_IO) ||
                    Objects.equals(networkSlot, RAV_SRC_IO) ||
                    Objects.equals(networkSlot, MILAN_SRC_IO);
        }

        /**
         * Accepts an untyped value, such as one read from parsed data. Any value that is not an
         * Integer, including a Long holding the same number, returns false before a lookup is
         * made.
         */
        public static boolean codeHasHardwareSRC(Object theCode) {
            if (theCode == null) {
                return false;
            }

            if (!(theCode instanceof Integer)) {
                return false;
            }

            // The cast unboxes the Integer. An unknown code gives a null slot, which
            // hasHardwareSRC turns into false.
            NetworkSlot fromCode = NetworkSlot.getFromCode((int) theCode);

            return hasHardwareSRC(fromCode);
        }

        /**
         * Unlike codeHasHardwareSRC, this also accepts the MADI netbases and the DNA unit. For
         * example, 0x0A (MADI2_BNC_SRC_IO) returns true here but false there.
         */
        public static boolean isSrcSupported(Object theCode) {
            if (theCode == null) {
                return false;
            }

            if (!(theCode instanceof Integer)) {
                return false;
            }

            ProdigyData.NetworkSlot networkSlot = ProdigyData.NetworkSlot.getFromCode((int) theCode);
            // unknown codes have no slot
            if (networkSlot == null) {
                return false;
            }
            // This switch runs only after the null check above, because switching on a null enum
            // throws a NullPointerException. Plain I/O modules, USB_IO and EMPTY fall to default
            // and return false.
            switch (networkSlot) {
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
         * This is an instance check, so both the plain and the SRC RAV module return true. The
         * same holds for the MILAN and Dante pairs below.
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
         * Also true for EMPTY and USB_IO, because "standard" here only means neither a MADI
         * netbase nor the DNA unit.
         */
        public boolean isStandard() {
            return !isMadiNetbase() && !isNetbaseDuo();
        }

        public boolean isMadi2Netbase() {
            return Objects.equals(this, MADI2_SRC_IO) || Objects.equals(this, MADI2_BNC_SRC_IO);
        }

        public boolean isMadi4Netbase() {
            return Objects.equals(this, MADI4_IO) || Objects.equals(this, MADI4_SRC_IO);
        }

        /**
         * Covers the two MADI2 SRC modules and both MADI4 modules. MADI4_IO counts even though it
         * is not an SRC module.
         */
        public boolean isMadiNetbase() {
            return isMadi2Netbase() || isMadi4Netbase();
        }

        public boolean isNetbaseDuo() {
            return Objects.equals(this, NETBASE_DUO);
        }

        /**
         * The slot must not be null, because getCode is called on it first. A non-empty warning
         * comes back only for SG_SRC_IO, RAV_SRC_IO, DANTE_SRC_IO and MILAN_SRC_IO; every other
         * slot gets "". For example, RAV_SRC_IO has code 0x05, is supported and is not a MADI
         * netbase, so it gets the shared text followed by the 'External' line.
         */
        public static String getHDSrcEnableWarning(NetworkSlot slot) {
            // rules for HD network modules
            int code = slot.getCode();
            // The int code is autoboxed to an Integer, so the instanceof check in isSrcSupported
            // passes. Plain modules such as DANTE_IO leave here with "".
            if (!isSrcSupported(code)) {
                return "";
            }

            // MADI netbases pass isSrcSupported but get no warning. The DNA unit also passes both
            // checks and reaches the default branch below, which returns "".
            if (slot.isMadiNetbase()) {
                return "";
            }

            String theWarning = "Activating SRC will solve synchronization issues for incoming digital signals.\n" +
                    "However, please note that the original synchronization (clock master) " +
                    "will no longer be received by the outgoing signals.\n" +
                    "To avoid any issues, please ensure to adjust the synchronization settings of the " +
                    "network module hosted by the Prodigy accordingly.\n" +
                    "In other words, make sure the network module hosted by the Prodigy " +
                    "is not expecting a sync signal.\n";

            String customText;
            // Only the four SRC modules with hardware SRC have a case here. Any other slot that
            // passed the checks above returns "" from default instead of a half-built message.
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

            // The shared text ends with a newline, so the module-specific advice starts on its own
            // line.
            return theWarning + customText;
        }
        
        /**
         * The slot must not be null, because isStandard is called on it. Unlike the HD rules, both
         * the plain and the SRC module of SG, RAV, Dante and MILAN get a warning. EMPTY, USB_IO,
         * the MADI netbases and the DNA unit get "".
         */
        public static String getFastSrcEnableWarning(NetworkSlot slot) {
            // rules for FAST network modules
            if (Objects.equals(slot, EMPTY)) {
                return "";
            }
            if (Objects.equals(slot, USB_IO)) {
                return "";
            }
            // This drops the MADI netbases and the DNA unit. Only EMPTY and USB_IO needed the
            // explicit checks above, because isStandard is true for them.
            if (!slot.isStandard()) {
                return "";
            }

            String theWarning = "Activating SRC will solve synchronization issues for incoming digital signals.\n" +
                    "However, please note that the original synchronization (clock master) " +
                    "will no longer be received by the outgoing signals.\n" +
                    "To avoid any issues, please ensure to adjust the synchronization settings of the " +
                    "network module hosted by the Prodigy accordingly.\n" +
                    "In other words, make sure the network module hosted by the Prodigy " +
                    "is not expecting a sync signal.\n";

            String customText;
            // Each pair of plain and SRC module shares one advice line. For example, DANTE_IO and
            // DANTE_SRC_IO both end with the 'Sync to External' text.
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
                default:
                    return "";
            }

            return theWarning + customText;
        }
    }

    /**
     * Describes each clock source with its protocol code, a slot index and a label. The same code
     * can stand for two sources depending on whether the device is MX, so lookups take the MX flag
     * into account.
     */
    public enum SyncSource
    {    // @formatter:off
        //this is the order of clock source priority matrix !DO NOT CHANGE!
        INT_44_1(0x00, -1, "INT 44.1kHz"),
        INT_48(0x01, -1, "INT 48kHz"),
        WCK1(0x02, -1, "WCK IN 1"),
        WCK2(0x03, -1, "WCK IN 2"),
        VIDEO(0x04, -1, "VIDEO IN"),
        /**
         * MADI, network and slot sources carry an index. Slots 1 to 8 map to 0 to 7, MADI1 and
         * MADI2 to 8 and 9, and NETWORK1 to NETWORK6 to 10 to 15. The internal, word clock, video
         * and LTC sources hold -1.
         */
        MADI1(0x05, 8, "MADI1"),
        MADI2(0x06, 9, "MADI2"),
        NETWORK1(0x07, 10, "NETWORK1"),
        NETWORK2(0x08, 11, "NETWORK2"),
        SLOT1(0x09, 0, "SLOT 1"),
        SLOT2(0x0A, 1, "SLOT 2"),
        SLOT3(0x0B, 2, "SLOT 3"),
        SLOT4(0x0C, 3, "SLOT 4"),
        SLOT5(0x0D, 4, "SLOT 5"),
        SLOT6(0x0E, 5, "SLOT 6"),
        SLOT7(0x0F, 6, "SLOT 7"),
        SLOT8(0x10, 7, "SLOT 8"),
        LTC(0x11, -1, "LTC"),

        // MX has Networks 3,4,5,6; their codes overlap with SLOT1-SLOT4,
        // so they are told apart by the MX flag
        NETWORK3(0x09, 12, "NETWORK3", true),
        NETWORK4(0x0A, 13, "NETWORK4", true),
        NETWORK5(0x0B, 14, "NETWORK5", true),
        NETWORK6(0x0C, 15, "NETWORK6", true),

        ;// @formatter:on

        /**
         * The key is a javafx Pair of code and MX flag, and Pair compares both parts in equals and
         * hashCode. So (0x09, false) finds SLOT1 and (0x09, true) finds NETWORK3 without one
         * overwriting the other.
         */
        private static final HashMap<Pair<Integer,Boolean>, SyncSource> codes = new HashMap<>();
        static {
            for (SyncSource s: values()) {
                Pair<Integer, Boolean> pair = new Pair<>(s.getCode(), s.isMX());
                codes.put(pair, s);
            }
        }

        private final int code;
        /**
         * This is stored apart from code. SLOT1 has code 0x09 but index 0, so the two must not be
         * used in place of each other.
         */
        private final int slotIndex;
        private final String description;
        private final boolean isMX;

        SyncSource(int code, int slotIndex, String description) {
            this(code, slotIndex, description, false);
        }

        SyncSource(int code, int slotIndex, String description, boolean isMX) {
            this.code = code;
            this.slotIndex = slotIndex;
            this.description = description;
            this.isMX = isMX;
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
        public boolean isMX() {
            return isMX;
        }

        /**
         * Looks up only the non-MX entries. getFromCode(0x09) always returns SLOT1 and never
         * NETWORK3, and an unknown code returns null.
         */
        public static SyncSource getFromCode(int code) {
            Pair<Integer, Boolean> pair = new Pair<>(code, false);
            return codes.get(pair);
        }

        /**
         * Takes the non-MX match first and replaces it only when an MX entry exists for the code.
         * With isMX true, 0x0A returns NETWORK4, while 0x05 has no MX entry and falls back to
         * MADI1. With isMX false the MX constants can never be returned.
         */
        public static SyncSource getFromCode(int code, boolean isMX) {
            SyncSource tmp = getFromCode(code);

            if(isMX){
                Pair<Integer, Boolean> pair = new Pair<>(code, true);
                SyncSource syncSource = codes.get(pair);

                if(!Objects.isNull(syncSource)){
                    tmp = syncSource;
                }
            }

            return tmp;
        }
        /**
         * The MX flag comes from ProdigyType.isMX for the given device, and the lookup then
         * follows the two-argument rules.
         */
        public static SyncSource getFromCode(int code, VirtualDeviceFX virtualDeviceFX) {
            boolean isMX = ProdigyType.isMX(virtualDeviceFX);
            return getFromCode(code, isMX);
        }

        /**
         * Compares identity, so NETWORK3 to NETWORK6 return false here even though they share
         * codes 0x09 to 0x0C with SLOT1 to SLOT4.
         */
        public boolean isSlot() {
            return Objects.equals(this, SLOT1) || Objects.equals(this, SLOT2) ||
                    Objects.equals(this, SLOT3) || Objects.equals(this, SLOT4) ||
                    Objects.equals(this, SLOT5) || Objects.equals(this, SLOT6) ||
                    Objects.equals(this, SLOT7) || Objects.equals(this, SLOT8);
        }
        public boolean isMadi() {
            return Objects.equals(this, MADI1) || Objects.equals(this, MADI2);
        }
        /**
         * Includes the four MX-only networks. A source that came back as SLOT1 from a non-MX
         * lookup of 0x09 is therefore a slot, not a network.
         */
        public boolean isNetwork() {
            return Objects.equals(this, NETWORK1) || Objects.equals(this, NETWORK2)
                || Objects.equals(this, NETWORK3) || Objects.equals(this, NETWORK4)
                || Objects.equals(this, NETWORK5) || Objects.equals(this, NETWORK6);
        }
    }

    /**
     * Maps the license code to its level. The codes are not contiguous: 0x00 to 0x03, then 0xFE
     * and 0xFF. Unknown codes return null from getFromCode.
     */
    public enum SystemLicense {
        // @formatter:off
        ESSENTIAL(0x00, "ESSENTIAL"),
        ADVANCED(0x01, "ADVANCED"),
        UNLIMITED(0x02,"UNLIMITED"),
        MANUFACTURING(0xFE, "MANUFACTURING"),
        NOT_ACTIVATED(0xFF, "NOT ACTIVATED"),    
        /**
         * MAVEN_NOW is declared last but has code 0x03, so values() order differs from code order
         * for this constant.
         */
        MAVEN_NOW(0x03, "MAVEN")
        ;
        // @formatter:on

        private final int code;
        private final String description;
        private static final HashMap<Integer, SystemLicense> codes = new HashMap<>();

        static {
            for (SystemLicense l : values()) {
                codes.put(l.getCode(), l);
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

        /**
         * Returns null for any code not listed, such as 0x04 or 0xFD.
         */
        public static SystemLicense getFromCode(int code) {
            return codes.get(code);
        }
    }

    /**
     * Repeats the codes and the MX overlap of SyncSource without a slot index or label, and uses
     * the same (code, MX flag) map and fallback lookup. The two enums are separate types, so a
     * value of one has to be mapped through its code to reach the other.
     */
    public enum SyncSourcePriorityIndex
    {
        // @formatter:off

        INT_44_1(0x00),
        INT_48(0x01),
        WCK1(0x02),
        WCK2(0x03),
        VIDEO(0x04),
        MADI1(0x05),
        MADI2(0x06),
        NETWORK1(0x07),
        NETWORK2(0x08),
        SLOT1(0x09),
        SLOT2(0x0A),
        SLOT3(0x0B),
        SLOT4(0x0C),
        SLOT5(0x0D),
        SLOT6(0x0E),
        SLOT7(0x0F),
        SLOT8(0x10),
        LTC(0x11),

        // MX has Networks 3,4,5,6; their codes overlap with SLOT1-SLOT4,
        // so they are told apart by the MX flag
        NETWORK3(0x09, true),
        NETWORK4(0x0A, true),
        NETWORK5(0x0B, true),
        NETWORK6(0x0C, true),
        ;
        // @formatter:on


        private static final HashMap<Pair<Integer,Boolean>, SyncSourcePriorityIndex> codes = new HashMap<>();
        static {
            for (SyncSourcePriorityIndex s: values()) {
                Pair<Integer, Boolean> pair = new Pair<>(s.getCode(), s.isMX());
                codes.put(pair, s);
            }
        }

        private final int code;
        private final boolean isMX;

        SyncSourcePriorityIndex(int code, boolean isMX) {
            this.code = code;
            this.isMX = isMX;
        }

        SyncSourcePriorityIndex(int code){
            this(code, false);
        }

        public int getCode() {
            return code;
        }

        public boolean isMX() {
            return isMX;
        }

        public static SyncSourcePriorityIndex getFromCode(int code) {
            Pair<Integer, Boolean> pair = new Pair<>(code, false);
            return codes.get(pair);
        }

        /**
         * Works like SyncSource.getFromCode(int, boolean). For example, 0x0B with isMX true gives
         * NETWORK5, and with isMX false gives SLOT3.
         */
        public static SyncSourcePriorityIndex getFromCode(int code, boolean isMX) {
            SyncSourcePriorityIndex tmp = getFromCode(code);

            if(isMX){
                Pair<Integer, Boolean> pair = new Pair<>(code, true);
                SyncSourcePriorityIndex syncSource = codes.get(pair);

                if(!Objects.isNull(syncSource)){
                    tmp = syncSource;
                }
            }

            return tmp;
        }
        public static SyncSourcePriorityIndex getFromCode(int code, VirtualDeviceFX virtualDeviceFX) {
            boolean isMX = ProdigyType.isMX(virtualDeviceFX);
            return getFromCode(code, isMX);
        }
    }
    /**
     * Codes 0x00 to 0x02 map to 44.1, 48 and 96 kHz, and any other code returns null from
     * getFromCode.
     */
    public enum ClockBase
    {    // @formatter:off
        KHZ_44_1(0x00),
        KHZ_48(0x01),
        KHZ_96(0x02),        ;    // @formatter:on

        private static final HashMap<Integer, ClockBase> codes = new HashMap<>();
        static {
            for (ClockBase s: values()) {
                codes.put(s.getCode(), s);
            }
        }

        private final int code;

        ClockBase(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        /**
         * Returns null for codes above 0x02 or below zero.
         */
        public static ClockBase getFromCode(int code) {
            return codes.get(code);
        }
    }

    /**
     * Maps the frame code to a current label ("SMUX" or "NATIVE") and a legacy label ("48k" or
     * "96k").
     */
    public enum FrameType {
        // @formatter:off
        FRAME_48K(0x00, "SMUX", "48k"),
        FRAME_96K(0x01,"NATIVE", "96k"),
     ;
     // @formatter:on

        private final int code;
        private final String description, legacyDescription;
        private static final HashMap<Integer, FrameType> codes = new HashMap<>();
        /**
         * Only the current labels are keys, so getFromDescription("SMUX") returns FRAME_48K, while
         * the legacy "48k" returns null.
         */
        private static final HashMap<String, FrameType> descriptions = new HashMap<>();
        static {
            for (FrameType c : values()) {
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

        /**
         * The legacy label is read only through this getter and never takes part in a lookup.
         */
        public String getLegacyDescription() {
            return legacyDescription;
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
            return codes.get(code);
        }

        /**
         * Exact, case-sensitive match against "SMUX" or "NATIVE". Anything else returns null.
         */
        public static FrameType getFromDescription(String description) {
            return descriptions.get(description);
        }
    }

    /**
     * Maps the channel-count code to a label and a base channel number. NOT_STANDARD still carries
     * 64 channels, so callers that only read getChannelNumber cannot tell it from CHANNEL_64.
     */
    public enum ChannelCount {
        // @formatter:off
        NOT_STANDARD(0x00,"NOT STD", 64),
        CHANNEL_56(0x01,"56ch", 56),
        CHANNEL_57(0x02,"57ch", 57),
        CHANNEL_64(0x03,"64ch", 64),
     ;
     // @formatter:on

        private final int code;
        private final String description;
        private final int channelNumber;
        private static final HashMap<Integer, ChannelCount> codes = new HashMap<>();
        private static final HashMap<String, ChannelCount> descriptions = new HashMap<>();
        static {
            for (ChannelCount c : values()) {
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
         * Divides the base count by the ClockRange multiplier and rounds up. For example,
         * CHANNEL_57 with a multiplier of 2 gives 57 / 2 = 28.5, which becomes 29, and with 4
         * gives 14.25, which becomes 15. A multiplier of 1 keeps the count.
         */
        public int getChannelNumber(ClockRange clockRange) {
            int mul = clockRange.getMultiplier();
            float floatCh = getChannelNumber();
            // The count is held in a float so the division is not an integer division. Without it,
            // 57 / 2 would truncate to 28 before ceil could round up.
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
            return codes.get(code);
        }

        public static ChannelCount getFromDescription(String description) {
            return descriptions.get(description);
        }
    }

    /**
     * Maps the code of a monitoring output to its label. Both maps are filled from values(), so
     * codes 0x00 to 0x03 and the four labels resolve, and anything else returns null.
     */
    public enum MonitoringSource {
        // @formatter:off
        PHONES1(0x00, "PHONES1"),
        PHONES2(0x01, "PHONES2"),
        MONITOR1(0x02, "MONITOR1"),
        MONITOR2(0x03, "MONITOR2"),
     ;
     // @formatter:on

        private final int code;
        private final String description;
        private static final HashMap<Integer, MonitoringSource> codes = new HashMap<>();
        private static final HashMap<String, MonitoringSource> descriptions = new HashMap<>();
        static {
            for (MonitoringSource c : values()) {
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
            return codes.get(code);
        }

        public static MonitoringSource getFromDescription(String description) {
            return descriptions.get(description);
        }
    }

    /**
     * Maps the power-supply status code to a display label such as "Not Stable". getFromCode
     * returns null for codes other than 0x00 to 0x03.
     */
    public enum PSUStatus {
        // @formatter:off
        OFF(0x00, "OFF"),
        OK(0x01,"OK"),
        ERROR(0x02,"Error"),
        NOT_STABLE(0x03,"Not Stable"),
     ;
     // @formatter:on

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
         * Unlike the other enums, this getter returns a boxed Integer, so comparing two results
         * with == compares references, not values.
         */
        public Integer getCode() {
            return code;
        }

        public String getDescription() {
            return description;
        }

        public static PSUStatus getFromCode(int code) {
            return lookUp.get(code);
        }
    }

    /**
     * Code 0x00 here means 48 kHz and 0x01 means 44.1 kHz, the reverse of ClockBase and
     * SyncSource, so codes must not be passed between these enums.
     */
    public enum VideoGeneration {
      //@formatter:off  
      KHZ_48(0x00, "48 kHz"),
      KHZ_44_1(0x01, "44.1 kHz");
      //@formatter:on
        private static final HashMap<Integer, VideoGeneration> codes = new HashMap<>();
        static {
            for (VideoGeneration c : values()) {
                codes.put(c.getCode(), c);
            }
        }

        private final int code;
        private final String description;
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
     * Maps the video frame-rate code to its label. NO_SIGNAL (0x00) shows "-", and codes 0x01 to
     * 0x0A rise from 23.98 to 60 frames per second.
     */
    public enum VideoFormat
    {
      //@formatter:off  
      NO_SIGNAL(0x00, "-"),
      FPS_23_98(0x01, "23.98"),
      FPS_24(0x02, "24"),
      FPS_25(0x03, "25"),
      FPS_29_97(0x04, "29.97"),
      FPS_30(0x05, "30"),
      FPS_47_95(0x06, "47.95"),
      FPS_48(0x07, "48"),
      FPS_50(0x08, "50"),
      FPS_59_94(0x09, "59.94"),
      FPS_60(0x0A, "60");
      //@formatter:on

        private static final HashMap<Integer, VideoFormat> codes = new HashMap<>();
        static {
            for (VideoFormat c : values()) {
                codes.put(c.getCode(), c);
            }
        }

        private final int code;
        private final String description;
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

        /**
         * Returns null for any code above 0x0A, so a caller has to handle that before reading the
         * description.
         */
        public static VideoFormat getFromCode(int code){
            return codes.get(code);
        }
    }
}
