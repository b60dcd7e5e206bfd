/*
 * Maps four UART options to codes 0 to 3 and to display labels. It keeps one table per key, and
 * both are filled in a single pass when the enum loads.
 */
package pro.alvetro.directout.device.exbox.controller.http.enums;

import java.util.HashMap;

public enum Uart {
    SFP(0, "SFP"),
    BNC(1, "BNC"),
    SC(2, "SC"),
    OFF(3, "Off");

    private final int code;
    private final String description;

    private static final HashMap<Integer, Uart> lookUp = new HashMap<Integer, Uart>();
    private static final HashMap<String, Uart> descUp = new HashMap<String, Uart>();

    static {
        for (Uart cc : Uart.values()) {
            lookUp.put(cc.getCode(), cc);
            descUp.put(cc.getDescription(), cc);
        }
    }

    //---------------------Constructor-----------------------------------
    Uart(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public Integer getCode() {
        return this.code;
    }

    public String getDescription() {
        return description;
    }

    //---------------------Static methods--------------------------------
    public static Uart getFromCode(int code) {
        return lookUp.get(code);
    }

    /**
     * The label match is exact and case-sensitive: "Off" gives OFF, but "OFF" or "off" gives null.
     */
    public static Uart getFromDescription(String description) {
        return descUp.get(description);
    }
}
