/*
 * Lists fractional-octave resolutions, each with an integer code and a display text. A map built
 * once at load time turns codes back into constants. Jackson and toString both show the display
 * text.
 */
package pro.alvetro.rationalacoustics.device.smaart.websocketclient;

import com.fasterxml.jackson.annotation.JsonValue;

import java.util.Collection;
import java.util.HashMap;

public enum Octave {

    NONE(0, "None"),
    FULL(1, "Octave"),
    THIRD(2, "1/3 Octave"),
    SIXTH(3, "1/6 Octave"),
    TWELFTH(4, "1/12 Octave"),
    TWENTYFOURTH(5, "1/24 Octave"),
    FORTYEIGHT(6, "1/48 Octave");

    private static final HashMap<Integer, Octave> lookUp = new HashMap<>();

    static {
        for (final Octave octave : Octave.values()) {
            lookUp.put(octave.getCode(), octave);
        }
    }

    /**
     * Unknown codes return null; for example, 2 gives THIRD and 7 gives null.
     */
    public static Octave getFromCode(final int code) {
        return lookUp.get(code);
    }

    /**
     * Returns the map's live values view rather than a copy, holding each of the seven constants
     * once.
     */
    public static Collection<Octave> getAll() {
        return lookUp.values();
    }

    private String description;
    private int code;

    Octave(final int code, final String description) {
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
     * Jackson serializes an Octave as this text; for example, THIRD becomes "1/3 Octave".
     */
    @JsonValue
    public String getValue() {
        return getDescription();
    }

    @Override
    public String toString() {
        return getDescription();
    }
}
