/*
 * Lists fallback clock choices with codes and display texts, looked up by code. Codes are
 * ClockSource's shifted up by one so that 0 can mean DISABLED. PORT1 is 1 here but 0 in
 * ClockSource, and INT 48 is 21 rather than 20.
 */
package pro.alvetro.directout.device.m1k2.controller.enums;

import java.util.HashMap;

public enum FallbackEnum {
    DISABLED(0, "Disabled"),
    PORT1(1, "Port1"),
    PORT2(2, "Port2"),
    PORT3(3, "Port3"),
    PORT4(4, "Port4"),
    PORT5(5, "Port5"),
    PORT6(6, "Port6"),
    PORT7(7, "Port7"),
    PORT8(8, "Port8"),
    PORT9(9, "Port9"),
    PORT10(10, "Port10"),
    PORT11(11, "Port11"),
    PORT12(12, "Port12"),
    PORT13(13, "Port13"),
    PORT14(14, "Port14"),
    PORT15(15, "Port15"),
    PORT16(16, "Port16"),
    WCK(17, "WCK"),
    VIDEO_IN_44100(18, "VIDEO IN 44.1"),
    VIDEO_IN_48000(19, "VIDEO IN 48"),
    INT_44100(20, "INT 44.1"),
    INT_48000(21, "INT 48");

    private final int code;
    private final String description;
    private final static HashMap<Integer, FallbackEnum> lookUp = new HashMap<Integer, FallbackEnum>();

    private FallbackEnum(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public Integer getCode() {
        return code;
    }

    public String getDescription() { return description; }

    static {
        for (FallbackEnum cc : FallbackEnum.values()) {
            lookUp.put(cc.getCode(), cc);
        }
    }

    /**
     * Returns null for codes outside 0–21. A ClockSource code passed in unchanged names a
     * different entry: 0 gives DISABLED, not PORT1.
     */
    public static FallbackEnum getFromCode(int code) {
        return lookUp.get(code);
    }

}
