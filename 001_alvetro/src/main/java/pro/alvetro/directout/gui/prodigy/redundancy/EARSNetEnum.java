/*
 * Two network redundancy modes, each with an integer code and a display label. Lookup by code goes
 * through a static map filled once when the class loads.
 */
package pro.alvetro.directout.gui.prodigy.redundancy;

import java.util.HashMap;

enum EARSNetEnum {

    NET_STD(0,
            "MODE 1: Different PORTs"),

    NET_32_32(1,
            "MODE 2: FIRST HALF - SECOND HALF");

    private static final HashMap<Integer, EARSNetEnum> codes = new HashMap<>();

    static {
        for (EARSNetEnum earsNet : values()) {
            codes.put(earsNet.getCode(), earsNet);
        }
    }

    private final int code;
    private final String description;

    EARSNetEnum(int code, String description) {
        this.code = code;
        this.description = description;
    }

    /**
     * Returns null for a code that has no mode, for example 2.
     */
    public static EARSNetEnum getFromCode(int code) {
        return codes.get(code);
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

}
