/*
 * Maps the three EARS states, off, main and backup, to codes 0 to 2 and fills a code lookup table
 * when the enum loads; getFromCode returns null for any other code.
 */
package pro.alvetro.directout.device.exbox.controller.http.enums;

import java.util.HashMap;

public enum EarsState {
    OFF(0),
    MAIN(1),
    BACKUP(2);

    private final int code;

    private static final HashMap<Integer, EarsState> lookUp = new HashMap<Integer, EarsState>();

    static {
        for (EarsState cc : EarsState.values()) {
            lookUp.put(cc.getCode(), cc);
        }
    }

    //---------------------Constructor-----------------------------------
    EarsState(int code) {
        this.code = code;
    }

    public Integer getCode() {
        return this.code;
    }

    //---------------------Static methods--------------------------------
    public static EarsState getFromCode(int code) {
        return lookUp.get(code);
    }
}
