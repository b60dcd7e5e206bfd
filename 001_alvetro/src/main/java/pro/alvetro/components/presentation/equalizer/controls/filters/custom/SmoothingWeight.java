/*
 * Lists the smoothing choices, each pairing an integer code with a display label. The code is the
 * octave-fraction denominator, or 0 for none. Codes map back to constants through a table filled
 * once when the enum loads.
 */
package pro.alvetro.components.presentation.equalizer.controls.filters.custom;

import java.util.HashMap;
import java.util.Map;

public enum SmoothingWeight {
    NONE(0, "None"),
    OCTAVE_48(48, "1/48 Octave"),
    OCTAVE_36(36, "1/36 Octave"),
    OCTAVE_24(24, "1/24 Octave"),
    OCTAVE_12(12, "1/12 Octave"),
    OCTAVE_6(6, "1/6 Octave"),
    OCTAVE_3(3, "1/3 Octave"),
    OCTAVE_1(1, "1 Octave");

    private final int code;
    private final String description;

    private static final Map<Integer, SmoothingWeight> codes;

    static {
        codes = new HashMap<>();

        for(SmoothingWeight value : values()) {
            codes.put(value.getCode(), value);
        }
    }

    private SmoothingWeight(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public static SmoothingWeight getFromCode(int code) {
        // Returns null for a code with no constant, for example 5.
        return codes.get(code);
    }
}
