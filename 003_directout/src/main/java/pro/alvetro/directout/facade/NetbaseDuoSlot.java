/*
 * Pairs each slot kind's integer code with its display text. getFromCode looks codes up in a table
 * filled once when the enum class loads and returns null for unknown codes.
 */
package pro.alvetro.directout.facade;

import java.util.HashMap;
import java.util.Map;

public enum NetbaseDuoSlot {
    DANTE(0, "Dante"),
    RAV(1, "RAV"),
    MILAN(2, "MILAN"),
    SG(3, "SG")
    ;

    private final int code;
    private final String description;

    NetbaseDuoSlot(int code, String description) {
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
     * The static block below fills this map, so it must stay after this declaration; the codes 0
     * to 3 are distinct, so no entry overwrites another.
     */
    private static final Map<Integer, NetbaseDuoSlot> codes = new HashMap<>();

    static {
        for (NetbaseDuoSlot value : values()) {
            codes.put(value.getCode(), value);
        }
    }

    public static NetbaseDuoSlot getFromCode(int code) {
        return codes.get(code);
    }
}
