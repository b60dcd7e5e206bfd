/*
 * Maps integer meter-spill codes to named sources, each with a display label, a slot-name index
 * and an input/output flag. The constants carry explicit codes. A static block indexes them by
 * code in a hash map when the class loads, and getFromCode reads from that map, so lookups depend
 * only on the code values and not on declaration order.
 */
package pro.alvetro.directout.gui.prodigy.metereye;

import java.util.HashMap;
import java.util.Map;

public enum MeterSpillType {

    /**
     * MADI port entries use codes 0-3: in/out pairs with slot-name index 8 for port 1 and 9 for
     * port 2.
     */
    MADI1_IN(0, "MADI 1 - IN", 8, true),
    MADI1_OUT(1, "MADI 1 - OUT", 8, false),
    MADI2_IN(2, "MADI 2 - IN", 9, true),
    MADI2_OUT(3, "MADI 2 - OUT", 9, false),
    /**
     * Six NET groups of eight codes each: group n covers codes 4+8(n-1) to 11+8(n-1), with the
     * first four as inputs A-D and the rest as outputs, all with slot-name index 9+n; e.g. NET 3
     * spans codes 20-27 with index 12.
     */
    NET1_A_IN(4, "NET 1 A - IN", 10, true),
    NET1_B_IN(5, "NET 1 B - IN", 10, true),
    NET1_C_IN(6, "NET 1 C - IN", 10, true),
    NET1_D_IN(7, "NET 1 D - IN", 10, true),
    NET1_A_OUT(8, "NET 1 A - OUT", 10, false),
    NET1_B_OUT(9, "NET 1 B - OUT", 10, false),
    NET1_C_OUT(10, "NET 1 C - OUT", 10, false),
    NET1_D_OUT(11, "NET 1 D - OUT", 10, false),
    NET2_A_IN(12, "NET 2 A - IN", 11, true),
    NET2_B_IN(13, "NET 2 B - IN", 11, true),
    NET2_C_IN(14, "NET 2 C - IN", 11, true),
    NET2_D_IN(15, "NET 2 D - IN", 11, true),
    NET2_A_OUT(16, "NET 2 A - OUT", 11, false),
    NET2_B_OUT(17, "NET 2 B - OUT", 11, false),
    NET2_C_OUT(18, "NET 2 C - OUT", 11, false),
    NET2_D_OUT(19, "NET 2 D - OUT", 11, false),
    NET3_A_IN(20, "NET 3 A - IN", 12, true),
    NET3_B_IN(21, "NET 3 B - IN", 12, true),
    NET3_C_IN(22, "NET 3 C - IN", 12, true),
    NET3_D_IN(23, "NET 3 D - IN", 12, true),
    NET3_A_OUT(24, "NET 3 A - OUT", 12, false),
    NET3_B_OUT(25, "NET 3 B - OUT", 12, false),
    NET3_C_OUT(26, "NET 3 C - OUT", 12, false),
    NET3_D_OUT(27, "NET 3 D - OUT", 12, false),
    NET4_A_IN(28, "NET 4 A - IN", 13, true),
    NET4_B_IN(29, "NET 4 B - IN", 13, true),
    NET4_C_IN(30, "NET 4 C - IN", 13, true),
    NET4_D_IN(31, "NET 4 D - IN", 13, true),
    NET4_A_OUT(32, "NET 4 A - OUT", 13, false),
    NET4_B_OUT(33, "NET 4 B - OUT", 13, false),
    NET4_C_OUT(34, "NET 4 C - OUT", 13, false),
    NET4_D_OUT(35, "NET 4 D - OUT", 13, false),
    NET5_A_IN(36, "NET 5 A - IN", 14, true),
    NET5_B_IN(37, "NET 5 B - IN", 14, true),
    NET5_C_IN(38, "NET 5 C - IN", 14, true),
    NET5_D_IN(39, "NET 5 D - IN", 14, true),
    NET5_A_OUT(40, "NET 5 A - OUT", 14, false),
    NET5_B_OUT(41, "NET 5 B - OUT", 14, false),
    NET5_C_OUT(42, "NET 5 C - OUT", 14, false),
    NET5_D_OUT(43, "NET 5 D - OUT", 14, false),
    NET6_A_IN(44, "NET 6 A - IN", 15, true),
    NET6_B_IN(45, "NET 6 B - IN", 15, true),
    NET6_C_IN(46, "NET 6 C - IN", 15, true),
    NET6_D_IN(47, "NET 6 D - IN", 15, true),
    NET6_A_OUT(48, "NET 6 A - OUT", 15, false),
    NET6_B_OUT(49, "NET 6 B - OUT", 15, false),
    NET6_C_OUT(50, "NET 6 C - OUT", 15, false),
    NET6_D_OUT(51, "NET 6 D - OUT", 15, false),

    /**
     * Same layout as the NET groups, shifted to start at code 52 (group n starts at 52+8(n-1)),
     * and reusing slot-name indices 10-15; the labels leave out the group prefix, so they repeat
     * across enum families and cannot serve as a unique key.
     */
    MADI_NETBASE_1_A_IN(52, "1 A - IN", 10, true),
    MADI_NETBASE_1_B_IN(53, "1 B - IN", 10, true),
    MADI_NETBASE_1_C_IN(54, "1 C - IN", 10, true),
    MADI_NETBASE_1_D_IN(55, "1 D - IN", 10, true),
    MADI_NETBASE_1_A_OUT(56, "1 A - OUT", 10, false),
    MADI_NETBASE_1_B_OUT(57, "1 B - OUT", 10, false),
    MADI_NETBASE_1_C_OUT(58, "1 C - OUT", 10, false),
    MADI_NETBASE_1_D_OUT(59, "1 D - OUT", 10, false),
    MADI_NETBASE_2_A_IN(60, "2 A - IN", 11, true),
    MADI_NETBASE_2_B_IN(61, "2 B - IN", 11, true),
    MADI_NETBASE_2_C_IN(62, "2 C - IN", 11, true),
    MADI_NETBASE_2_D_IN(63, "2 D - IN", 11, true),
    MADI_NETBASE_2_A_OUT(64, "2 A - OUT", 11, false),
    MADI_NETBASE_2_B_OUT(65, "2 B - OUT", 11, false),
    MADI_NETBASE_2_C_OUT(66, "2 C - OUT", 11, false),
    MADI_NETBASE_2_D_OUT(67, "2 D - OUT", 11, false),
    MADI_NETBASE_3_A_IN(68, "3 A - IN", 12, true),
    MADI_NETBASE_3_B_IN(69, "3 B - IN", 12, true),
    MADI_NETBASE_3_C_IN(70, "3 C - IN", 12, true),
    MADI_NETBASE_3_D_IN(71, "3 D - IN", 12, true),
    MADI_NETBASE_3_A_OUT(72, "3 A - OUT", 12, false),
    MADI_NETBASE_3_B_OUT(73, "3 B - OUT", 12, false),
    MADI_NETBASE_3_C_OUT(74, "3 C - OUT", 12, false),
    MADI_NETBASE_3_D_OUT(75, "3 D - OUT", 12, false),
    MADI_NETBASE_4_A_IN(76, "4 A - IN", 13, true),
    MADI_NETBASE_4_B_IN(77, "4 B - IN", 13, true),
    MADI_NETBASE_4_C_IN(78, "4 C - IN", 13, true),
    MADI_NETBASE_4_D_IN(79, "4 D - IN", 13, true),
    MADI_NETBASE_4_A_OUT(80, "4 A - OUT", 13, false),
    MADI_NETBASE_4_B_OUT(81, "4 B - OUT", 13, false),
    MADI_NETBASE_4_C_OUT(82, "4 C - OUT", 13, false),
    MADI_NETBASE_4_D_OUT(83, "4 D - OUT", 13, false),
    MADI_NETBASE_5_A_IN(84, "5 A - IN", 14, true),
    MADI_NETBASE_5_B_IN(85, "5 B - IN", 14, true),
    MADI_NETBASE_5_C_IN(86, "5 C - IN", 14, true),
    MADI_NETBASE_5_D_IN(87, "5 D - IN", 14, true),
    MADI_NETBASE_5_A_OUT(88, "5 A - OUT", 14, false),
    MADI_NETBASE_5_B_OUT(89, "5 B - OUT", 14, false),
    MADI_NETBASE_5_C_OUT(90, "5 C - OUT", 14, false),
    MADI_NETBASE_5_D_OUT(91, "5 D - OUT", 14, false),
    MADI_NETBASE_6_A_IN(92, "6 A - IN", 15, true),
    MADI_NETBASE_6_B_IN(93, "6 B - IN", 15, true),
    MADI_NETBASE_6_C_IN(94, "6 C - IN", 15, true),
    MADI_NETBASE_6_D_IN(95, "6 D - IN", 15, true),
    MADI_NETBASE_6_A_OUT(96, "6 A - OUT", 15, false),
    MADI_NETBASE_6_B_OUT(97, "6 B - OUT", 15, false),
    MADI_NETBASE_6_C_OUT(98, "6 C - OUT", 15, false),
    MADI_NETBASE_6_D_OUT(99, "6 D - OUT", 15, false),

    /**
     * These entries have no slot or direction and use the two-argument constructor, so they report
     * slot-name index -1 and isInput false; codes 105 and 107 are not assigned, so getFromCode
     * returns null for them.
     */
    MIX_1(100, "MatMix 16x4"),
    MIX_2(101, "MatMix 8x8 1-32"),
    MIX_3(102, "MatMix 8x8 33-64"),
    MIX_64(103, "MatMix 64x64"),
    SUMMING_BUS(104, "Summing Busses"),
    FLEX(106, "Flex Channels"),
    SLOT_IN(108, "Slots In"),
    SLOT_OUT(109, "Slots Out"),

    /**
     * Only ports A and B in each group: group n covers codes 110+4(n-1) to 113+4(n-1), inputs
     * first, with slot-name index 9+n; e.g. group 4 spans 122-125 with index 13.
     */
    NETBASE_DUO_1_A_IN(110, "1 A - IN", 10, true),
    NETBASE_DUO_1_B_IN(111,"1 B - IN", 10, true),
    NETBASE_DUO_1_A_OUT(112, "1 A - OUT", 10, false),
    NETBASE_DUO_1_B_OUT(113, "1 B - OUT", 10, false),
    NETBASE_DUO_2_A_IN(114, "2 A - IN", 11, true),
    NETBASE_DUO_2_B_IN(115, "2 B - IN", 11, true),
    NETBASE_DUO_2_A_OUT(116, "2 A - OUT", 11, false),
    NETBASE_DUO_2_B_OUT(117, "2 B - OUT", 11, false),
    NETBASE_DUO_3_A_IN(118, "3 A - IN", 12, true),
    NETBASE_DUO_3_B_IN(119, "3 B - IN", 12, true),
    NETBASE_DUO_3_A_OUT(120, "3 A - OUT", 12, false),
    NETBASE_DUO_3_B_OUT(121, "3 B - OUT", 12, false),
    NETBASE_DUO_4_A_IN(122, "4 A - IN", 13, true),
    NETBASE_DUO_4_B_IN(123, "4 B - IN", 13, true),
    NETBASE_DUO_4_A_OUT(124, "4 A - OUT", 13, false),
    NETBASE_DUO_4_B_OUT(125, "4 B - OUT", 13, false),
    NETBASE_DUO_5_A_IN(126, "5 A - IN", 14, true),
    NETBASE_DUO_5_B_IN(127, "5 B - IN", 14, true),
    NETBASE_DUO_5_A_OUT(128, "5 A - OUT", 14, false),
    NETBASE_DUO_5_B_OUT(129, "5 B - OUT", 14, false),
    NETBASE_DUO_6_A_IN(130, "6 A - IN", 15, true),
    NETBASE_DUO_6_B_IN(131, "6 B - IN", 15, true),
    NETBASE_DUO_6_A_OUT(132, "6 A - OUT", 15, false),
    NETBASE_DUO_6_B_OUT(133, "6 B - OUT", 15, false),
    ;

    /**
     * Filled once in the static block; constants cannot add themselves from their constructor,
     * because an enum's static fields are set only after all its constants exist.
     */
    private static final Map<Integer, MeterSpillType> codes = new HashMap<>();

    static {
        // Each code is put once; if two constants shared a code, the later-declared one would
        // overwrite the earlier. As declared, all codes are distinct.
        for (MeterSpillType value : values()) {
            codes.put(value.getCode(), value);
        }
    }

    private final int code;
    private final String description;
    private final int slotNameIdx;
    private final boolean input;

    /**
     * Default for entries that are not ports: -1 marks no slot-name index, and the direction is
     * taken as not input.
     */
    MeterSpillType(int code, String description) {
        this(code, description, -1, false);
    }

    MeterSpillType(int code, String description, int slotNameIdx, boolean input) {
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

    /**
     * -1 for entries built without slot information; 8-15 for the rest.
     */
    public int getSlotNameIdx() {
        return slotNameIdx;
    }

    public boolean isInput() {
        return input;
    }

    /**
     * Returns the constant for a code, or null when none matches; e.g. 64 gives
     * MADI_NETBASE_2_A_OUT, while 105 or any negative value gives null.
     */
    public static MeterSpillType getFromCode(int code) {
        return codes.get(code);
    }

}
