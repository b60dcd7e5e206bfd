/*
 * Port kinds for the SG list: SFP, BNC and SC keep the codes 0 to 2 used by the plain port enum,
 * but the network port is split into lower and upper entries at codes 3 and 4. fromCode maps a
 * code back through a static map and yields null for unknown codes.
 */
package pro.alvetro.directout.device.exbox.redundancy.util;

import java.util.HashMap;
import java.util.Map;

public enum  ExBoxSGEARSPortEnum {
    SFP(0,"SFP"),
    BNC(1,"BNC"),
    SC(2,"SC"),
    NET_LO(3,"NET LOWER"),
    NET_HI(4,"NET UPPER");

    private static final Map<Integer, ExBoxSGEARSPortEnum> codes = new HashMap<>();

    static {
        for (ExBoxSGEARSPortEnum value : ExBoxSGEARSPortEnum.values()) {
            codes.put(value.getCode(), value);
        }
    }

    private final int code;
    private final String description;

    ExBoxSGEARSPortEnum(int code, String description) {
        this.code = code;
        this.description = description;
    }
    public int getCode() {
        return code;
    }
    public String getDescription() {
        return description;
    }
    public static ExBoxSGEARSPortEnum fromCode(int code) {
        return codes.get(code);
    }
}
