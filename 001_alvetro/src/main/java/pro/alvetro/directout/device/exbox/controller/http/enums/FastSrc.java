/*
 * Pairs the two FastSRC settings with codes 0 and 1 and a display string. Only the code is
 * indexed, in a table filled when the enum loads.
 */
package pro.alvetro.directout.device.exbox.controller.http.enums;

import java.util.HashMap;

public enum FastSrc {
    FS_1(0, "FastSRC OFF"),
    FS_2(1, "FastSRC ON");

    private final int code;
    private final String description;
    private static final HashMap<Integer, FastSrc> lookUp = new HashMap<Integer, FastSrc>();

    static {
        for (FastSrc cc : FastSrc.values()) {
            lookUp.put(cc.getCode(), cc);
        }
    }

    //---------------------Constructor-----------------------------------
    FastSrc(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public Integer getCode() {
        return this.code;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Returns null for any code other than 0 and 1; there is no reverse lookup by description.
     */
    public static FastSrc getFromCode(int code) {
        return lookUp.get(code);
    }
}
