package pro.alvetro.directout.device.m1k2.controller.enums;

import java.util.HashMap;

/**
 * Lists the selectable clock sources, each with a numeric code and a display text, and looks them
 * up by code. Codes run from 0 to 20 without gaps: PORTn has code n−1, so PORT1 is 0, WCK is 16,
 * the video inputs are 17–18 and the internal clocks are 19–20.
 */
public enum ClockSource {
    PORT1(0, "Port1"),
    PORT2(1, "Port2"),
    PORT3(2, "Port3"),
    PORT4(3, "Port4"),
    PORT5(4, "Port5"),
    PORT6(5, "Port6"),
    PORT7(6, "Port7"),
    PORT8(7, "Port8"),
    PORT9(8, "Port9"),
    PORT10(9, "Port10"),
    PORT11(10, "Port11"),
    PORT12(11, "Port12"),
    PORT13(12, "Port13"),
    PORT14(13, "Port14"),
    PORT15(14, "Port15"),
    PORT16(15, "Port16"),
    WCK(16, "WCK"),
    VIDEO_IN_44100(17, "VIDEO IN 44.1"),
    VIDEO_IN_48000(18, "VIDEO IN 48"),
    INT_44100(19, "INT 44.1"),
    INT_48000(20, "INT 48");

    private final int code;
    private final String description;
    private final static HashMap<Integer, ClockSource> lookUp = new HashMap<Integer, ClockSource>();

    private ClockSource(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public Integer getCode() {
        return code;
    }

    public String getDescription() { return description; }

    static {
        // The map is filled in a static block because an enum constructor may not touch this
        // static field. Unknown codes, such as 21, make getFromCode return null.
        for (ClockSource cc : ClockSource.values()) {
            lookUp.put(cc.getCode(), cc);
        }
    }

    public static ClockSource getFromCode(int code) {
        return lookUp.get(code);
    }

}
