package pro.alvetro.directout.device.m1k2.controller.enums;

import java.util.HashMap;

/**
 * Maps clock-range codes 0, 1 and 2 to FS_1, FS_2 and FS_4 and back.
 */
public enum ClockRange {
    FS_1(0),
    FS_2(1),
    FS_4(2);

    private final int code;
    private final static HashMap<Integer, ClockRange> lookUp = new HashMap<Integer, ClockRange>();

    private ClockRange(int code) {
        this.code = code;
    }

    public Integer getCode() {
        return code;
    }

    static {
        for (ClockRange cc : ClockRange.values()) {
            lookUp.put(cc.getCode(), cc);
        }
    }

    /**
     * Reads the map filled in the static block, so codes outside 0–2, such as 3, give null.
     */
    public static ClockRange getFromCode(int code) {
        return lookUp.get(code);
    }

}
