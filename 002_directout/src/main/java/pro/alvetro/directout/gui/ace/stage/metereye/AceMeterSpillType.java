/*
 * Enumerates the meters a meter-eye window can show, each with a numeric code, a display
 * description, an optional slot-name index and an input flag. A static map built from values()
 * lets callers turn a stored code back into its constant.
 */
package pro.alvetro.directout.gui.ace.stage.metereye;

import java.util.HashMap;
import java.util.Map;

public enum AceMeterSpillType {
    MADI1_IN(0, "MADI 1 - IN", 2, true),
    MADI1_OUT(1, "MADI 1 - OUT", 2, false),
    MADI2_IN(2, "MADI 2 - IN", 3, true),
    MADI2_OUT(3, "MADI 2 - OUT", 3, false),
    MADI3_IN(4, "MADI 3 - IN", 4, true),
    MADI3_OUT(5, "MADI 3 - OUT", 4,false ),
    MADI4_IN(6, "MADI 4 - IN", 5, true),
    MADI4_OUT(7, "MADI 4 - OUT", 5, false ),
    NET1_A_IN(8, "NET 1 A - IN", 6, true),
    NET1_B_IN(9, "NET 1 B - IN", 6, true),
    NET1_C_IN(10, "NET 1 C - IN", 6, true),
    NET1_D_IN(11, "NET 1 D - IN", 6, true),
    NET1_A_OUT(12, "NET 1 A - OUT", 6, false),
    NET1_B_OUT(13, "NET 1 B - OUT", 6, false),
    NET1_C_OUT(14, "NET 1 C - OUT", 6, false),
    NET1_D_OUT(15, "NET 1 D - OUT", 6, false),
    /**
     * Codes jump from 15 to 24. These types use the two-argument constructor, so their slot index
     * is -1 and their label is the plain description.
     */
    MIX_64(24, "MatMix 64x64"),
    SUMMING_BUS(25, "Summing Busses"),
    FLEX(26, "Flex Channels"),
    SLOT_IN(27, "Slots In"),
    SLOT_OUT(28, "Slots Out");


    /**
     * Filled once in the static block. Each code appears once, so no entry is overwritten.
     */
    private static final Map<Integer, AceMeterSpillType> codes;

    static {
        codes = new HashMap<>();
        for (AceMeterSpillType value : values()) {
            codes.put(value.getCode(), value);
        }
    }

    private final int code;
    private final String description;
    /**
     * Index into the input or output slot-name list: 2 to 5 for the MADI types, 6 for all NET 1
     * types, -1 for none.
     */
    private final int slotNameIdx;
    private final boolean input;

    AceMeterSpillType(int code, String description) {
        this(code, description, -1, false);
    }

    AceMeterSpillType(int code, String description, int slotNameIdx, boolean input) {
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
     * Returns null for a code with no constant, for example 16.
     */
    public static AceMeterSpillType getFromCode(int code) {
        return codes.get(code);
    }
}
