/*
 * Maps each channel category to an integer code and a text label and back, using two lookup tables
 * built once when the enum class loads. The integer code is also the first ordinal that ChannelFX
 * uses to place a channel among building elements.
 */
package pro.alvetro.domain.FX;

import java.util.HashMap;
import java.util.Map;

public enum ChannelCategory {
    IN("IN", 0),
    OUT("OUT", 1),
    DSP("DSP", 2),
    MATRIX_SOURCE("MATRIX_SOURCE", 3),
    MATRIX_MASTER("MATRIX_MASTER", 4),
    SUMMING_BUS("SUMMING_BUS", 5),
    GROUP("GROUP", 6),
    AUX("AUX", 7),
    VIRTUAL("VIRTUAL", 8);

    private final static Map<Integer, ChannelCategory> values = new HashMap<>();
    private final static Map<String, ChannelCategory> descriptions = new HashMap<>();

    static {
        // Static initializers run in textual order, so both map fields already exist when this
        // loop runs; each constant is registered under its code and under its label.
        for (ChannelCategory category : ChannelCategory.values()) {
            ChannelCategory.values.put(category.getValue(), category);
            ChannelCategory.descriptions.put(category.getDescription(), category);
        }
    }

    private final String description;
    private final int value;

    ChannelCategory(String description, int value) {
        this.description = description;
        this.value = value;
    }

    public String getDescription() {
        return this.description;
    }

    public int getValue() {
        return this.value;
    }

    /**
     * Returns null for a code with no constant, for example 9 or -1.
     */
    public static ChannelCategory getFromValue(int value) {
        return ChannelCategory.values.get(value);
    }

    /**
     * Lookup is exact and case-sensitive, so "in" returns null, and so does a null label.
     */
    public static ChannelCategory getFromDescription(String description) {
        return ChannelCategory.descriptions.get(description);
    }
}
