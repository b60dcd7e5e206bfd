/*
 * Names two network modes with the codes 0 and 1 and labels reading MODE 1 and MODE 2. getFromCode
 * looks a code up in a map that the static block fills once from values(), and returns null for
 * any other code.
 */
package pro.alvetro.directout.device.exbox.redundancy.util;

import java.util.HashMap;

public enum  ExBoxMDEARSNetEnum {
    NET_STD(0,"MODE 1: Different PORTs"),
    NET_32_32(1,"MODE 2: FIRST HALF - SECOND HALF");

    private static final HashMap<Integer, ExBoxMDEARSNetEnum> codes = new HashMap<>();

    static {
        for (ExBoxMDEARSNetEnum earsNetEnum : ExBoxMDEARSNetEnum.values()) {
            codes.put(earsNetEnum.getCode(), earsNetEnum);
        }
    }

    private final int code;
    public int getCode() {
        return code;
    }
    private final String description;
    public String getDescription() {
        return description;
    }

    public static ExBoxMDEARSNetEnum getFromCode(int code) {
        return codes.get(code);
    }

    ExBoxMDEARSNetEnum(int code, String description) {
        this.code = code;
        this.description = description;
    }
}
