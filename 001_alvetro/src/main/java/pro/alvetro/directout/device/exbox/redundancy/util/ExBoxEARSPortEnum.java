/*
 * Lists the four port kinds SFP, BNC, SC and NET with the numeric codes 0 to 3 and their display
 * labels. fromCode turns a device code back into a constant through a map filled once in the
 * static block, and gives null for any code not listed.
 */
package pro.alvetro.directout.device.exbox.redundancy.util;

import java.util.HashMap;
import java.util.Map;

public enum  ExBoxEARSPortEnum {
    SFP(0,"SFP"),
    BNC(1,"BNC"),
    SC(2,"SC"),
    NET(3,"NET");

    private static final Map<Integer, ExBoxEARSPortEnum> codes = new HashMap<>();

    static {
        for (ExBoxEARSPortEnum value : ExBoxEARSPortEnum.values()) {
            codes.put(value.getCode(), value);
        }
    }

    private final int code;
    private final String description;

    ExBoxEARSPortEnum(int code, String description) {
        this.code = code;
        this.description = description;
    }
    public int getCode() {
        return code;
    }
    public String getDescription() {
        return description;
    }
    public static ExBoxEARSPortEnum fromCode(int code) {
        return codes.get(code);
    }
}
