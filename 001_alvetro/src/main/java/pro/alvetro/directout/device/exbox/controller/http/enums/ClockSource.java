/*
 * Gives each clock source two codes, the one used for lookup and a separate clockChangeCode. Only
 * the first is indexed, in a table built when the enum loads.
 */
package pro.alvetro.directout.device.exbox.controller.http.enums;

import java.util.HashMap;

public enum ClockSource {
    PTP(3, 0),
    SFP(0, 1),
    BNC(1, 2),
    SC(2, 3),
    INT_44_1_KHZ(4, 4),
    INT_48_KHZ(5, 5),
    WCK(6, 6);

    private final int code;
    /**
     * Follows declaration order and differs from code for PTP, whose code is 3 but whose
     * clockChangeCode is 0.
     */
    private final int clockChangeCode;

    private static final HashMap<Integer, ClockSource> lookUp = new HashMap<Integer, ClockSource>();

    static {
        for (ClockSource cc : ClockSource.values()) {
            lookUp.put(cc.getCode(), cc);
        }
    }

    //---------------------Constructor-----------------------------------
    ClockSource(int code, int clockChangeCode) {
        this.code = code;
        this.clockChangeCode = clockChangeCode;
    }

    public Integer getCode() {
        return this.code;
    }

    public Integer getClockChangeCode() {
        return this.clockChangeCode;
    }

    //---------------------Static methods--------------------------------
    public static ClockSource getFromCode(int code) {
        return lookUp.get(code);
    }

}
