/*
 * Lists the eight automix speed steps with device codes 0 to 7, described from "Fast" at 0 to
 * "Slow" at 7, with empty descriptions in between. A static map filled once at class
 * initialisation turns a code back into its constant.
 */
package pro.alvetro.directout.facade.maven.automix;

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
    R_7(7, "Slow");

    /**
     * Keyed by code, so fromCode returns null for unknown codes such as 8.
     */
    private static final Map<Integer, AutomixGroupSpeed> codes = new HashMap<>();

    static {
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

    public static AutomixGroupSpeed fromCode(int code) {
        return codes.get(code);
    }
}
