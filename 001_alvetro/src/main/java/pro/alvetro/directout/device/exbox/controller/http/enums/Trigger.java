/*
 * Maps the trigger choices none, audio pilot and BLDS to codes 0 to 2 in a table built when the
 * enum loads; getFromCode gives null for any code not listed.
 */
package pro.alvetro.directout.device.exbox.controller.http.enums;

import java.util.HashMap;

public enum Trigger {
    NO_TRIGGER(0),
    AUDIO_PILOT(1),
    BLDS(2);

    private final int code;

    private static final HashMap<Integer, Trigger> lookUp = new HashMap<Integer, Trigger>();

    static {
        for (Trigger cc : Trigger.values()) {
            lookUp.put(cc.getCode(), cc);
        }
    }

    //---------------------Constructor-----------------------------------
    Trigger(int code) {
        this.code = code;
    }

    public Integer getCode() {
        return this.code;
    }

    //---------------------Static methods--------------------------------
    public static Trigger getFromCode(int code) {
        return lookUp.get(code);
    }
}
