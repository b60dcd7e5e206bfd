/*
 * Defines the code tables for an Andiamo device as nested enums, each pairing an integer code from
 * device data with a constant and, in most of them, a display text. Every enum builds a static map
 * from code to constant once, when the enum class initialises, and getFromCode looks the constant
 * up there, returning null for any code not listed. ClockRange, FrameType and ChannelCount also
 * map display text back to a constant and list their texts in declaration order. ChannelCount
 * combines with ClockRange to divide a channel count by the clock range multiplier.
 */
package pro.alvetro.directout.device.andiamo3;

import java.util.HashMap;
import java.util.Map;

public class Andiamo3Data {


    /**
     * Codes are not contiguous: 3 and 4 have no constant, so getFromCode(3) or getFromCode(4)
     * returns null.
     */
    public enum SyncSource {
        INT_44_1(0,"INT 44.1kHz"),
        INT_48(1,"INT 48kHz"),
        WCK1(2,"WCK IN"),
        MADI1(5,"MADI1"),
        MADI2(6,"MADI2"),
        NETWORK(7,"NETWORK");


        private final int code;
        private final String description;
        /**
         * Filled in the static block below rather than in the constructor, because an enum's
         * static fields are not yet initialised while its constants are being constructed; every
         * enum in this class uses the same pattern.
         */
        private static final HashMap<Integer, SyncSource> codes = new HashMap<>();

        static {
            for (SyncSource s : SyncSource.values()) {
                codes.put(s.getCode(),s);
            }
        }
        private SyncSource(int code, String description) {
            this.code = code;
            this.description = description;
        }

        public int getCode() { return this.code; }
        public String getDescription() { return this.description; }

        public static SyncSource getFromCode(int code) {
            return codes.get(code);
        }

    }

    /**
     * Code 2 has no constant, so getFromCode(2) returns null; any reading outside 0, 1 and 3 gives
     * null.
     */
    public enum SyncStatus {
        NO_LOCK(0),
        LOCK(1),
        SYNC(3);


        private final int code;
        private static final HashMap<Integer, SyncStatus> codes = new HashMap<>();

        static {
            for (SyncStatus s : SyncStatus.values()) {
                codes.put(s.getCode(),s);
            }
        }
        private SyncStatus(int code) {
            this.code = code;
        }

        public int getCode() { return this.code; }

        public static SyncStatus getFromCode(int code) {
            return codes.get(code);
        }

    }

    /**
     * The multiplier is the divisor used by ChannelCount.getChannelNumber(ClockRange); FS_1 leaves
     * a channel count unchanged, FS_2 halves it and FS_4 quarters it, rounding up.
     */
    public enum ClockRange {

        FS_1(0,"1 FS",1),
        FS_2(1,"2 FS",2),
        FS_4(2,"4 FS",4);

        private final int code;
        private final String description;
        private final int multiplier;
        private static final HashMap<Integer, ClockRange> codes = new HashMap<>();
        /**
         * Reverse index used by getFromDescription; it matches the exact text only, so "1FS" or "1
         * fs" returns null rather than FS_1.
         */
        private static final HashMap<String, ClockRange> descriptions = new HashMap<>();

        static {
            for(ClockRange r : ClockRange.values()) {
                codes.put(r.getCode(),r);
                descriptions.put(r.getDescription(),r);
            }
        }

        private ClockRange(int code, String description,int multiplier) {
            this.code = code;
            this.description = description;
            this.multiplier  = multiplier;

        }

        public int getCode() { return this.code; }

        public String getDescription() { return this.description; }

        public int getMultiplier() { return this.multiplier; }

        /**
         * Builds a new array on each call, in declaration order, so index i matches values()[i];
         * callers can change the returned array without affecting the enum.
         */
        public static String[] descriptions() {
            ClockRange[] values = values();
            String[] desc = new String[values.length];
            for(int i = 0; i < values.length;i++) {
                desc[i] = values[i].getDescription();
            }
            return desc;
        }
        public static ClockRange getFromCode(int code) { return codes.get(code); }
        public static ClockRange getFromDescription(String description) { return descriptions.get(description); }

    }


    public enum WCKFactor {

        FOLLOW_FACTOR(0,"Follow FS"),
        ALWAYS_1_FS(1,"Always 1 FS");


        private final int code;
        private final String description;

        private static final Map<Integer, WCKFactor> codes = new HashMap<>();

        static
        {
            for ( WCKFactor value : values())
            {
                codes.put(value.getCode(), value);
            }
        }


        WCKFactor(int code, String description) {

            this.code = code;
            this.description = description;
        }

        public int getCode() { return code; }

        public String getDescription() { return this.description; }

        public static WCKFactor getFromCode( int code )
        {
            return codes.get( code );
        }

    }

    /**
     * Codes 0 and 1 are consecutive but FRAME_192K uses 999, so getFromCode(2) returns null.
     */
    public enum FrameType {

        FRAME_48K(0,"SMUX","48k"),
        FRAME_96K(1,"NATIVE","96k"),
        FRAME_192K(999,"NATIVE","192k");

        private final int code;
        private final String description;
        /**
         * Holds the rate text such as 48k, while description holds the mode text such as SMUX.
         */
        private final String legacyDescription;

        private static final HashMap<Integer, FrameType> codes = new HashMap<>();
        /**
         * Keyed by description only, so getFromDescription("48k") returns null; legacyDescription
         * values are not indexed.
         */
        private static final HashMap<String, FrameType> descriptions = new HashMap<>();

        static {
           for(FrameType c : FrameType.values()) {
               codes.put(c.getCode(),c);
               descriptions.put(c.getDescription(),c);
           }
        }
        private FrameType(int code, String description,String legacyDescription) {
            this.code = code;
            this.description = description;
            this.legacyDescription = legacyDescription;
        }


        public int getCode() { return this.code; }

        public String getDescription() { return this.description; }

        public String getLegacyDescription() {return this.legacyDescription; }

        public static String[] descriptions() {
            FrameType[] values = values();
            String[] desc = new String[values.length];
            for(int i = 0; i < values.length;i++) {
                desc[i] = values[i].getDescription();
            }
            return desc;
        }
        public static FrameType getFromCode(int code) { return codes.get(code); }
        public static FrameType getFromDescription(String description) { return descriptions.get(description); }

    }

    public enum MadiFormat {

        HIGH_SPEED(0,"High Speed"),
        LEGACY(1,"Legacy");


        private final int code;
        private final String description;

        private static final Map<Integer, MadiFormat> codes = new HashMap<>();

        static
        {
            for ( MadiFormat value : values())
            {
                codes.put(value.getCode(), value);
            }
        }

        MadiFormat(int code,String description) {
            this.code = code;
            this.description = description;
        }


        public int getCode() { return code; }

        public String getDescription() { return this.description; }

        public static MadiFormat getFromCode( int code )
        {
            return codes.get( code );
        }

    }

    /**
     * Each constant carries a total channel count; NOT_STANDARD is also counted as 64 channels,
     * the same as CHANNEL_64.
     */
    public enum ChannelCount {

        NOT_STANDARD(0,"NOT STD",64),
        CHANNEL_56(1,"56ch",56),
        CHANNEL_57(2,"57ch",57),
        CHANNEL_64(3,"64ch",64);

        private final int code;
        private final String description;
        private final int channelNumber;

        private static final HashMap<Integer, ChannelCount> codes = new HashMap<>();
        private static final HashMap<String, ChannelCount> descriptions = new HashMap<>();
        static {
            for(ChannelCount c : ChannelCount.values()) {
                codes.put(c.getCode(),c);
                descriptions.put(c.getDescription(),c);
            }
        }

        private ChannelCount(int code, String description,int channelNumber) {
            this.code = code;
            this.description = description;
            this.channelNumber = channelNumber;
        }


        public int getCode() { return this.code; }

        public String getDescription() { return this.description; }

        /**
         * Divides the total channel count by the clock range multiplier in float and rounds up, so
         * a remainder never drops a channel: CHANNEL_57 with FS_4 gives 57 / 4 = 14.25, returned
         * as 15, while CHANNEL_64 with FS_2 gives exactly 32. A null clockRange throws
         * NullPointerException on the first line.
         */
        public int getChannelNumber(ClockRange clockRange) {
            int mul = clockRange.getMultiplier();
            // Converting to float before the division matters: int division would truncate 57 / 4
            // to 14 before Math.ceil could round up to 15.
            float channels = this.getChannelNumber();
            float floatCh = (float)(channels / (float)mul);

            return (int)Math.ceil(floatCh);
        }

        public int getChannelNumber() {
            return channelNumber;
        }

        /**
         * Same order as values(), so a selected index can be turned back into a constant with
         * values()[index] or with getFromDescription on the chosen text.
         */
        public static String[] descriptions() {
            ChannelCount[] values = values();
            String[] desc = new String[values.length];
            for(int i = 0; i < values.length;i++) {
                desc[i] = values[i].getDescription();
            }
            return desc;
        }
        public static ChannelCount getFromCode(int code) { return codes.get(code); }
        /**
         * Exact text match against the descriptions map; "56 ch" or null returns null.
         */
        public static ChannelCount getFromDescription(String description) { return descriptions.get(description); }

    }


    /**
     * Only codes 0 and 1 exist; getFromCode returns null for every other value.
     */
    public enum MadiRedundancyMode {

        OFF(0),
        ON(1);


        private final int code;

        private static final Map<Integer, MadiRedundancyMode> codes = new HashMap<>();

        static
        {
            for ( MadiRedundancyMode value : values())
            {
                codes.put(value.getCode(), value);
            }
        }

        MadiRedundancyMode(int code) {
            this.code = code;
        }


        public int getCode() { return code; }

        public static MadiRedundancyMode getFromCode( int code )
        {
            return codes.get( code );
        }


    }

    /**
     * Codes start at 1, so getFromCode(0) returns null; codes 1 and 2 name the MADI port given
     * priority.
     */
    public enum MadiRedundancyPriority {

        PRIORITY_MADI1(1,"MADI 1 with Priority"),
        PRIORITY_MADI2(2,"MADI 2 with Priority"),
        PRIORITY_XOR(3,"No Priority");

        private final int code;
        private final String description;
        private static final HashMap<Integer, MadiRedundancyPriority> codes = new HashMap<>();

        static {
            for(MadiRedundancyPriority c: MadiRedundancyPriority.values()) {
                codes.put(c.getCode(),c);
            }
        }
        private MadiRedundancyPriority(int code,String description) {
            this.code = code;
            this.description = description;
        }

        public int getCode() {
            return this.code;
        }
        public String getDescription() {
            return this.description;
        }

        public static MadiRedundancyPriority getFromCode(int code) {
            return codes.get(code);
        }
    }

    /**
     * Codes 1 and 2 give the same MADI port number as the constant name, matching PRIORITY_MADI1
     * and PRIORITY_MADI2 above and MADI1 and MADI2 in RedundancyState below.
     */
    public enum ForceMadiRedundancy {

        FORCE_OFF(0,""),
        FORCE_MADI1(1,"Force to MADI 1"),
        FORCE_MADI2(2,"Force to MADI 2");

        private final int code;
        private final String description;
        private static final HashMap<Integer, ForceMadiRedundancy> codes = new HashMap<>();

        static {
            for(ForceMadiRedundancy c: ForceMadiRedundancy.values()) {
                codes.put(c.getCode(),c);
            }
        }
        private ForceMadiRedundancy(int code,String description) {
            this.code = code;
            this.description = description;
        }

        public int getCode() {
            return this.code;
        }
        public String getDescription() {
            return this.description;
        }

        public static ForceMadiRedundancy getFromCode(int code) {
            return codes.get(code);
        }
    }


    /**
     * Code 0 means no redundancy; codes 1 and 2 name the MADI port, as in the other redundancy
     * enums.
     */
    public enum RedundancyState {

        NO_REDUNDANCY(0),
        MADI1(1),
        MADI2(2);


        private final int code;

        private static final Map<Integer, RedundancyState> codes = new HashMap<>();

        static
        {
            for ( RedundancyState value : values())
            {
                codes.put(value.getCode(), value);
            }
        }

        RedundancyState(int code) {
            this.code = code;
        }


        public int getCode() { return code; }

        public static RedundancyState getFromCode( int code )
        {
            return codes.get( code );
        }


    }


    /**
     * Four states, codes 0 to 3; getFromCode(4) or any negative code returns null.
     */
    public enum PSUStatus {

        OFF(0),
        OK(1),
        ERROR(2),
        NOT_STABLE(3);


        private final int code;
        private static final HashMap<Integer, PSUStatus> lookUp = new HashMap<>();

        static
        {
            for(PSUStatus cc : PSUStatus.values())
            {
                lookUp.put(cc.getCode(), cc);
            }
        }

        PSUStatus(int code) {
            this.code = code;
        }

        /**
         * Returns a boxed Integer rather than int, unlike the other enums here; it is never null
         * because the backing field is a primitive.
         */
        public Integer getCode() {
            return this.code;
        }

        public static PSUStatus getFromCode(int code) {
            return lookUp.get(code);
        }
    }

    public enum NetworkModuleState {
        NO_HB(0),
        OK(1),
        PANIC(2);


        private final int code;
        private static final HashMap<Integer, NetworkModuleState> codes = new HashMap<>();

        static {
            for (NetworkModuleState s : NetworkModuleState.values()) {
                codes.put(s.getCode(),s);
            }
        }
        private NetworkModuleState(int code) {
            this.code = code;
        }

        public int getCode() { return this.code; }

        public static NetworkModuleState getFromCode(int code) {
            return codes.get(code);
        }
    }


    /**
     * The two constants are declared on one line; codes 0 and 1 follow declaration order.
     */
    public enum RoutingMode {
        BANK_ROUTING(0,"Bank Routing"),MATRIX(1,"Matrix Routing");


        private final int code;
        private final String description;
        private static final HashMap<Integer, RoutingMode> codes = new HashMap<>();

        static {
            for(RoutingMode s : RoutingMode.values()) {
                codes.put(s.getCode(),s);
            }
        }

        private RoutingMode(int code, String description) {
            this.code = code;
            this.description = description;
        }

        public int getCode() { return this.code; }
        public String getDescription() { return this.description; }

        public static RoutingMode getFromCode(int code) {
            return codes.get(code);
        }

    }

    /**
     * Codes 0 to 3 follow declaration order; this MATRIX constant is a separate type from
     * RoutingMode.MATRIX despite the shared name.
     */
    public enum RoutingBank {

        MADI_1_32(0,"MADI (ch 1..32)"),
        MADI_33_64(1,"MADI (ch 33..64)"),
        NETWORK_1_32(2,"NETWORK (ch 1..32)"),
        MATRIX(3,"MATRIX");

        private final int code;
        private final String description;

        private static final Map<Integer, RoutingBank> codes = new HashMap<>();

        static
        {
            for ( RoutingBank value : values())
            {
                codes.put(value.getCode(), value);
            }
        }


        RoutingBank(int code, String description) {

            this.code = code;
            this.description = description;
        }

        public int getCode() { return code; }

        public String getDescription() { return this.description; }

        public static RoutingBank getFromCode( int code )
        {
            return codes.get( code );
        }

    }

    /**
     * Codes are sparse: 0 to 13, 15 to 20, 32 to 41, plus 254 and 255; codes 14 and 21 to 31 have
     * no constant.
     */
    public enum ModuleType {

    /*
    Empty slot
     */
        EMPTY(255),

        /*
        Unknown module code.
         */
        UNKNOWN(254),

        SC_IO_MM(0),

        SC_IO_SM(1),

        BNC_IO(2),

        SFP_IO(3),

        AN8_I(4),

        AN8_O(5),

        MIC8_LINE_I(6),

        MIC8_HD_I(7),

        AES4_IO(8),

        AES4_SRC_IO(9),

        RAV_IO(10),

        DANTE_IO(11),

        SG_IO(12),

        MILAN_IO(13),


        AN8_IO(15),
        MIC8_LINE_IO(16),
        MIC8_HD_IO(17),
        RAV_SRC_IO(18),
        DANTE_SRC_IO(19),
        SG_SRC_IO(20),

        AN8_I_ESS(32),
        AN8_O_ESS(33),
        MIC8_LINE_I_ESS(34),
        MIC8_HD_I_ESS(35),
        AN8_IO_ESS(36),
        MIC8_LINE_IO_ESS(37),
        MIC8_HD_IO_ESS(38),

        AN8_IO_HYBRID(39),
        MIC8_LINE_IO_HYBRID(40),
        MIC8_HD_IO_HYBRID(41);

        private final int code;

        private static final Map<Integer, ModuleType> codes = new HashMap<>();

        static
        {
            for ( ModuleType value : values())
            {
                codes.put(value.getCode(), value);
            }
        }


        ModuleType(int code) {

            this.code = code;
        }

        public int getCode() { return code; }


        /**
         * Returns null, not UNKNOWN, for a code absent from the table, such as 14 or 100.
         */
        public static ModuleType getFromCode( int code )
        {
            return codes.get( code );
        }



    }


    public enum EARSPortEnum {


        MADI_1(0,"MADI 1","MADI 1"),
        MADI_2(1,"MADI 2","MADI 2"),
        NET_A(2,"NET A","NET 1st Half"),
        NET_B(3,"NET B","NET 2nd Half");


        private final int code;
        private final String description;
        private final String altDescription;

        private static final Map<Integer, EARSPortEnum> codes = new HashMap<>();

        static
        {
            for ( EARSPortEnum value : values())
            {
                codes.put(value.getCode(), value);
            }

        }

        EARSPortEnum(int code, String description,String altDescription) {

            this.code = code;
            this.description = description;
            this.altDescription = altDescription;
        }

        public int getCode() { return code; }

        /**
         * Returns altDescription only when netMode equals this constant's own code, otherwise
         * description. For NET_B (code 3), getDescription(3) returns "NET 2nd Half" and any other
         * argument returns "NET B"; for MADI_1 and MADI_2 both texts are equal, so the result
         * never changes.
         */
        public String getDescription(int netMode) {
            if ( netMode == this.getCode() ) {
                return altDescription;
            }

            return description;
        }


        public static EARSPortEnum getFromCode( int code )
        {
            return codes.get( code );
        }



    }

    /**
     * Two network modes with codes 0 and 1; getFromCode returns null for any other value.
     */
    public enum EARSNetEnum {


        NET_STD(0,"MODE 1: Different PORTs"),
        NET_32_32(1,"MODE 2: FIRST HALF - SECOND HALF");


        private final int code;
        private final String description;


        private static final Map<Integer, EARSNetEnum> codes = new HashMap<>();

        static
        {
            for ( EARSNetEnum value : values())
            {
                codes.put(value.getCode(), value);
            }

        }

        EARSNetEnum(int code, String description) {

            this.code = code;
            this.description = description;

        }

        public int getCode() { return code; }

        public String getDescription() {
            return description;
        }


        public static EARSNetEnum getFromCode( int code )
        {
            return codes.get( code );
        }



    }



    /**
     * MAIN is code 0 and BACKUP code 1; getFromCode returns null for any other value.
     */
    public enum EARSActivePort {


        MAIN(0),
        BACKUP(1);


        private final int code;


        private static final Map<Integer, EARSActivePort> codes = new HashMap<>();

        static
        {
            for ( EARSActivePort value : values())
            {
                codes.put(value.getCode(), value);
            }

        }

        EARSActivePort(int code) {
            this.code = code;
        }

        public int getCode() { return code; }

        public static EARSActivePort getFromCode( int code )
        {
            return codes.get( code );
        }

    }


    /**
     * EARS_OFF shares the same table as the priority choices, so one code selects either off or
     * one of three priorities; PRIORITY_XOR is shown to users as AUTO.
     */
    public enum EARSPriority {

        EARS_OFF(0,"OFF"),
        PRIORITY_MAIN(1,"MAIN"),
        PRIORITY_BACKUP(2,"BACKUP"),
        PRIORITY_XOR(3,"AUTO");


        private final int code;
        private final String description;

        private static final Map<Integer, EARSPriority> codes = new HashMap<>();

        static
        {
            for ( EARSPriority value : values())
            {
                codes.put(value.getCode(), value);
            }
        }

        EARSPriority(int code, String description)  {

            this.code = code;
            this.description = description;
        }


        public int getCode() { return code; }

        public String getDescription() {
            return description;
        }


        public static EARSPriority getFromCode( int code )
        {
            return codes.get( code );
        }



    }



    /**
     * Codes are offset by one from EARSActivePort: FORCE_MAIN 1 and FORCE_BACKUP 2 against MAIN 0
     * and BACKUP 1, with 0 meaning no force.
     */
    public enum EARSForce {

        NO_FORCE(0),
        FORCE_MAIN(1),
        FORCE_BACKUP(2);


        private final int code;


        private static final Map<Integer, EARSForce> codes = new HashMap<>();

        static
        {
            for ( EARSForce value : values())
            {
                codes.put(value.getCode(), value);
            }

        }

        EARSForce(int code) {
            this.code = code;
        }

        public int getCode() { return code; }

        public static EARSForce getFromCode( int code )
        {
            return codes.get( code );
        }

    }


}
