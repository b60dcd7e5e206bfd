/*
 * Turns a signal status code of 0, 1 or 2 into no signal, lock or synch through a table filled
 * when the enum loads; codes outside that range give null.
 */
package pro.alvetro.directout.device.exbox.controller.http.enums;

import java.util.HashMap;

public enum LockSynch {
    NO_SIGNAL(0),
    LOCK(1),
    SYNCH(2);

    private final int code;

    private static final HashMap<Integer, LockSynch> lookUp = new HashMap<Integer, LockSynch>();

    static {
        for (LockSynch cc : LockSynch.values()) {
            lookUp.put(cc.getCode(), cc);
        }
    }

    //---------------------Constructor-----------------------------------
    LockSynch(int code) {
        this.code = code;
    }

    public Integer getCode() {
        return this.code;
    }

    //---------------------Static methods--------------------------------
    public static LockSynch getFromCode(int code) {
        return lookUp.get(code);
    }
}
