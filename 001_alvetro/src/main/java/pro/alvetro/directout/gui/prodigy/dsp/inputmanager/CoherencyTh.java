/*
 * Enumerates eight threshold steps from 6 dB to 48 dB, each paired with an integer code from 0 to
 * 7 and a display label. A static map built once at class load turns codes back into constants.
 */
package pro.alvetro.directout.gui.prodigy.dsp.inputmanager;

import java.util.HashMap;
import java.util.Map;

public enum CoherencyTh {

    DB_6(0, "6 dB"),
    DB_12(1, "12 dB"),
    DB_18(2, "18 dB"),
    DB_24(3, "24 dB"),
    DB_30(4, "30 dB"),
    DB_36(5, "36 dB"),
    DB_42(6, "42 dB"),
    DB_48(7, "48 dB"),
    ;

    private static final Map<Integer, CoherencyTh> codes;
    private final int code;
    private final String description;

    static {
        codes = new HashMap<>();
        for (CoherencyTh value : values()) {
            codes.put(value.getCode(), value);
        }
    }

    CoherencyTh(int code, String description) {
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
     * Returns null for a code with no constant, such as 8 or -1.
     */
    public static CoherencyTh fromCode(int code) {
        return codes.get(code);
    }
}
