/*
 * Ties five constants to the integer codes 0 to 4 and builds a code-to-constant table once, when
 * the enum class loads, so a numeric mode code from the device can be turned back into a constant.
 */
package pro.alvetro.directout.device.exbox.controller.http.enums;

import java.util.HashMap;

public enum Blds {
    NET_SFP(0),
    NET_BNC(1),
    NET_SC(2),
    NET_NET(3),
    OFF(4);

    private final int code;

    private static final HashMap<Integer, Blds> lookUp = new HashMap<Integer, Blds>();

    static {
        for (Blds cc : Blds.values()) {
            lookUp.put(cc.getCode(), cc);
        }
    }

    //---------------------Constructor-----------------------------------
    Blds(int code) {
        this.code = code;
    }

    public Integer getCode() {
        return this.code;
    }

    //---------------------Static methods--------------------------------
    public static Blds getFromCode(int code) {
        return lookUp.get(code);
    }
}
