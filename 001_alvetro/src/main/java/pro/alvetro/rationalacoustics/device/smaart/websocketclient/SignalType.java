/*
 * Lists the signal generator's signal types, each with an integer code and a display text. Two
 * maps, built once at load time, find a constant by code or by exact description.
 */
package pro.alvetro.rationalacoustics.device.smaart.websocketclient;

import java.util.Collection;
import java.util.HashMap;

public enum SignalType {

    PINK_NOISE(0, "Pink Noise"),
    FILE(1, "File"),
    PINK_SWEEP(2, "Pink Sweep"),
    SINE(3, "Sine"),
    DUAL_SINE(4, "Dual Sine");

    private static final HashMap<Integer, SignalType> lookUp = new HashMap<>();
    /**
     * Keyed by exact description text, so lookups are case-sensitive: "Sine" finds SINE, while
     * "sine" finds nothing.
     */
    private static final HashMap<String, SignalType> descriptionLookUp = new HashMap<>();

    static {
        for (final SignalType signalType : SignalType.values()) {
            lookUp.put(signalType.getCode(), signalType);
            descriptionLookUp.put(signalType.getDescription(), signalType);
        }
    }

    public static SignalType getFromCode(final int code) {
        return lookUp.get(code);
    }

    /**
     * Returns the code map's live values view, which holds each of the five constants once.
     */
    public static Collection<SignalType> getAll() {
        return lookUp.values();
    }

    private final String description;
    private final int code;

    SignalType(final int code, final String description) {
        this.code = code;
        this.description = description;
    }

    /**
     * Returns null for any text that matches no description; for example, "Dual Sine" gives
     * DUAL_SINE.
     */
    public static SignalType getFromDescription(final String description) {
        return descriptionLookUp.get(description);
    }

    public String getDescription() {
        return description;
    }

    public int getCode() {
        return code;
    }
}
