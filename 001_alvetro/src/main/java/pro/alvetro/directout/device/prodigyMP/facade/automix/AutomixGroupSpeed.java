/*
 * Maps the integer speed codes 0 to 7 of an automix group to enum constants; only the two ends
 * carry a description, "Fast" for 0 and "Slow" for 7.
 */
package pro.alvetro.directout.device.prodigyMP.facade.automix;

import java.util.HashMap;
import java.util.Map;

public enum AutomixGroupSpeed {

    R_0(0, "Fast"),
    R_1(1, ""),
    R_2(2, ""),
    R_3(3, ""),
    R_4(4, ""),
    R_5(5, ""),
    R_6(6, ""),
    R_7(7, "Slow"),;

    private static final Map<Integer, AutomixGroupSpeed> codes;

    static {
        // Filled once in the static initializer, after every constant has been constructed, so
        // fromCode can look up any code.
        codes = new HashMap<>();
        for (AutomixGroupSpeed value : AutomixGroupSpeed.values()) {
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
     * Gives null for a code that has no constant, for example 8 or -1.
     */
    public static AutomixGroupSpeed fromCode(int code) {
        return codes.get(code);
    }
}
