/*
 * Catalogue of meter view types. Each type has a unique integer code, a display description, an
 * index into the device's slot name lists and an input flag. A static map built from values()
 * turns codes back into constants, and both MavenMeterEyeBuildingElement and MavenMeterEyePanel
 * start from getFromCode.
 */
package pro.alvetro.directout.gui.maven.stage.metereye;

import java.util.HashMap;
import java.util.Map;

public enum MavenMeterSpillType {

    /**
     * The third value is the slot name index (2 and 3 for the MADI slots, 4 and 5 for the network
     * slots), and the fourth value chooses the input list over the output list.
     */
    MADI1_IN        (0  , "MADI 1 - IN"   , 2   , true),
    MADI1_OUT       (1  , "MADI 1 - OUT"  , 2   , false),
    MADI2_IN        (2  , "MADI 2 - IN"   , 3   , true),
    MADI2_OUT       (3  , "MADI 2 - OUT"  , 3   , false),
    NET1_A_IN       (4  , "NET 1 A - IN"  , 4   , true),
    NET1_B_IN       (5  , "NET 1 B - IN"  , 4   , true),
    NET1_C_IN       (6  , "NET 1 C - IN"  , 4   , true),
    NET1_D_IN       (7  , "NET 1 D - IN"  , 4   , true),
    NET1_A_OUT      (8  , "NET 1 A - OUT" , 4   , false),
    NET1_B_OUT      (9  , "NET 1 B - OUT" , 4   , false),
    NET1_C_OUT      (10 , "NET 1 C - OUT" , 4   , false),
    NET1_D_OUT      (11 , "NET 1 D - OUT" , 4   , false),
    NET2_A_IN       (12 , "NET 2 A - IN"  , 5   , true),
    NET2_B_IN       (13 , "NET 2 B - IN"  , 5   , true),
    NET2_C_IN       (14 , "NET 2 C - IN"  , 5   , true),
    NET2_D_IN       (15 , "NET 2 D - IN"  , 5   , true),
    NET2_A_OUT      (16 , "NET 2 A - OUT" , 5   , false),
    NET2_B_OUT      (17 , "NET 2 B - OUT" , 5   , false),
    NET2_C_OUT      (18 , "NET 2 C - OUT" , 5   , false),
    NET2_D_OUT      (19 , "NET 2 D - OUT" , 5   , false),

    /**
     * These descriptions leave out the NET prefix, so "1 A - IN" splits into four words and a
     * renamed slot still gets the suffix "A - IN".
     */
    MADI_NETBASE_1_A_IN     (20 , "1 A - IN"    , 4 , true),
    MADI_NETBASE_1_B_IN     (21 , "1 B - IN"    , 4 , true),
    MADI_NETBASE_1_C_IN     (22 , "1 C - IN"    , 4 , true),
    MADI_NETBASE_1_D_IN     (23 , "1 D - IN"    , 4 , true),
    MADI_NETBASE_1_A_OUT    (24 , "1 A - OUT"   , 4 , false),
    MADI_NETBASE_1_B_OUT    (25 , "1 B - OUT"   , 4 , false),
    MADI_NETBASE_1_C_OUT    (26 , "1 C - OUT"   , 4 , false),
    MADI_NETBASE_1_D_OUT    (27 , "1 D - OUT"   , 4 , false),
    MADI_NETBASE_2_A_IN     (28 , "2 A - IN"    , 5 , true),
    MADI_NETBASE_2_B_IN     (29 , "2 B - IN"    , 5 , true),
    MADI_NETBASE_2_C_IN     (30 , "2 C - IN"    , 5 , true),
    MADI_NETBASE_2_D_IN     (31 , "2 D - IN"    , 5 , true),
    MADI_NETBASE_2_A_OUT    (32 , "2 A - OUT"   , 5 , false),
    MADI_NETBASE_2_B_OUT    (33 , "2 B - OUT"   , 5 , false),
    MADI_NETBASE_2_C_OUT    (34 , "2 C - OUT"   , 5 , false),
    MADI_NETBASE_2_D_OUT    (35 , "2 D - OUT"   , 5 , false),

    /**
     * The two-argument constructor gives slotNameIdx -1 and input false, so these types keep their
     * fixed description as the label.
     */
    MIX_64           (36, "MatMix 64x64" ),
    SUMMING_BUS      (37, "Summing Busses"),
    FLEX             (38, "Flex Channels"),
    SLOT_IN          (39, "Slots In"),
    SLOT_OUT         (40, "Slots Out"),

    /**
     * Codes 41 to 48 list all inputs before all outputs, unlike the groups above, which pair each
     * slot's inputs with its outputs.
     */
    NETBASE_DUO_1_A_IN     (41 , "1 A - IN"    , 4 , true),
    NETBASE_DUO_1_B_IN     (42 , "1 B - IN"    , 4 , true),
    NETBASE_DUO_2_A_IN     (43 , "2 A - IN"    , 5 , true),
    NETBASE_DUO_2_B_IN     (44 , "2 B - IN"    , 5 , true),
    NETBASE_DUO_1_A_OUT    (45 , "1 A - OUT"   , 4 , false),
    NETBASE_DUO_1_B_OUT    (46 , "1 B - OUT"   , 4 , false),
    NETBASE_DUO_2_A_OUT    (47 , "2 A - OUT"   , 5 , false),
    NETBASE_DUO_2_B_OUT    (48 , "2 B - OUT"   , 5 , false);




    /**
     * Filled in by the static block below; enum constants are created first, so values() is
     * complete when that block runs.
     */
    private static final Map<Integer, MavenMeterSpillType> codes = new HashMap<>();

    static {
        // Codes are unique from 0 to 48, so no entry overwrites another; a repeated code would
        // keep only the later constant.
        for (MavenMeterSpillType value : MavenMeterSpillType.values()) {
            codes.put(value.getCode(), value);
        }
    }

    private final int code;
    private final String description;
    private final int slotNameIdx;
    private final boolean input;

    MavenMeterSpillType(int code, String description) {
        this(code, description, -1, false);
    }

    MavenMeterSpillType(int code, String description, int slotNameIdx, boolean input) {
        this.code = code;
        this.description = description;
        this.slotNameIdx = slotNameIdx;
        this.input = input;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public int getSlotNameIdx() {
        return slotNameIdx;
    }

    public boolean isInput() {
        return input;
    }

    /**
     * The int is boxed for the map lookup, and any code outside 0 to 48 returns null rather than
     * throwing.
     */
    public static MavenMeterSpillType getFromCode(int code) {
        return codes.get(code);
    }

}
