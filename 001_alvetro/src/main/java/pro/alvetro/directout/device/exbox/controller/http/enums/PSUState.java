/*
 * Maps four power supply states to codes 0 to 3 through a lookup table built when the enum loads,
 * so getFromCode(2) gives ERROR and getFromCode(4) gives null.
 */
package pro.alvetro.directout.device.exbox.controller.http.enums;

import java.util.HashMap;

public enum PSUState {
    OFF(0),
    OK(1),
    ERROR(2),
    NOT_STABLE(3);

    private final int code;

    private static final HashMap<Integer, PSUState> lookUp = new HashMap<Integer, PSUState>();

    static {
        for (PSUState cc : PSUState.values()) {
            lookUp.put(cc.getCode(), cc);
        }
    }

    //---------------------Constructor-----------------------------------
    PSUState(int code) {
        this.code = code;
    }

    public Integer getCode() {
        return this.code;
    }

    //---------------------Static methods--------------------------------
    public static PSUState getFromCode(int code) {
        return lookUp.get(code);
    }
}
