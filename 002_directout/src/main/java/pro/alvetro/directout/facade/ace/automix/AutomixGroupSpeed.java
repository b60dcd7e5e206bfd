/*
 * Lists automix group speeds as integer codes 0 to 7, with code 0 described as "Fast", code 7 as
 * "Slow" and the codes between with empty descriptions. A static map built from values() maps each
 * code back to its constant.
 */
package pro.alvetro.directout.facade.ace.automix;

import java.util.HashMap;
import java.util.Map;

public enum AutomixGroupSpeed {
    R_0(0, "Fast"),
    R_1(1, ""),
    R_2(2, ""),
    R_3(3, ""),
    R_4(4,""),
    R_5(5,""),
    R_6(6,""),
    R_7(7, "Slow")
    ;

    private static final Map<Integer, AutomixGroupSpeed> codes;
    static {
        codes = new HashMap<>();
        for (AutomixGroupSpeed value: values()) {
            codes.put(value.getCode(), value);
        }
    }

    private final int code;
    private final String description;

    AutomixGroupSpeed(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Returns null for codes that have no constant; for example, fromCode(7) gives R_7 and
     * fromCode(8) gives null.
     */
    public static AutomixGroupSpeed fromCode(int code) {
        return codes.get(code);
    }
}
