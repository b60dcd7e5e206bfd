/*
 * Maps port lock states to the codes 0, 1 and 3 and back.
 */
package pro.alvetro.directout.device.m1k2.controller.enums;

import java.util.HashMap;

public enum LockSync {
    NO_SIGNAL(0),
    LOCK(1),
    SYNCH(3);

    private final int code;
    private final static HashMap<Integer, LockSync> lookUp = new HashMap<Integer, LockSync>();

    private LockSync(int code) {
        this.code = code;
    }

    public Integer getCode() {
        return code;
    }

    static {
        for (LockSync cc : LockSync.values()) {
            lookUp.put(cc.getCode(), cc);
        }
    }

    /**
     * Code 2 has no constant, so it returns null like any other unknown code.
     */
    public static LockSync getFromCode(int code) {
        return lookUp.get(code);
    }

}
