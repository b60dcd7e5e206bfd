/*
 * Maps the automatic choice and the forced main and backup choices to codes 0, 1 and 2 and indexes
 * them in a table built once when the enum loads; getFromCode gives null for any code it does not
 * hold.
 */
package pro.alvetro.directout.device.exbox.controller.http.enums;

import java.util.HashMap;

public enum ForceChange {
    AUTO(0),
    FORCE_MAIN(1),
    FORCE_BACKUP(2);

    private final int code;

    private static final HashMap<Integer, ForceChange> lookUp = new HashMap<Integer, ForceChange>();

    static {
        for (ForceChange cc : ForceChange.values()) {
            lookUp.put(cc.getCode(), cc);
        }
    }

    //---------------------Constructor-----------------------------------
    ForceChange(int code) {
        this.code = code;
    }

    public Integer getCode() {
        return this.code;
    }

    //---------------------Static methods--------------------------------
    public static ForceChange getFromCode(int code) {
        return lookUp.get(code);
    }
}
