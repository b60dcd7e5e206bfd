/*
 * Maps the integer codes 0 to 7 to slot types, each carrying a dotted description string.
 * getFromCode looks a code up in a static map that the class initializer fills from values().
 */
package pro.alvetro.directout.facade;

import java.util.HashMap;
import java.util.Map;

public enum NetbaseDuoSlotType {

    DANTE_MILAN(0, "DANTE.MILAN.SRC.IO"),
    DANTE_DANTE(1,"DANTE.DANTE.SRC.IO"),
    DANTE_RAV(2,"DANTE.RAV.SRC.IO"),
    DANTE_SG(3,"DANTE.SG.SRC.IO"),
    RAV_RAV(4,"RAV.RAV.SRC.IO"),
    RAV_MILAN(5,"RAV.MILAN.SRC.IO"),
    RAV_SG(6,"RAV.SG.SRC.IO"),
    MILAN_SG(7,"MILAN.SG.SRC.IO"),
    ;

    /**
     * Unknown codes are absent, so getFromCode(9) returns null, while getFromCode(4) returns
     * RAV_RAV.
     */
    private static final Map<Integer, NetbaseDuoSlotType> codes = new HashMap<>();
    private final int code;
    private final String description;

    static {
        for(NetbaseDuoSlotType value : NetbaseDuoSlotType.values()) {
            codes.put(value.getCode(), value);
        }
    }

    NetbaseDuoSlotType(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return this.code;
    }
    public String getDescription() {
        return this.description;
    }

    public static NetbaseDuoSlotType getFromCode(int code) {
        return codes.get(code);
    }
}
