/*
 * Lists the supported sample rates, each with a numeric code and its rate in hertz, and maps a
 * code or a measured rate back to a constant. A table built once when the class loads serves code
 * lookups. round instead scans the constants for one within a fixed tolerance.
 */
package pro.alvetro.components.facade;

import java.util.HashMap;

public enum SampleRateExact
{
    SR_44_1 (0, 44100),
    SR_48_0 (1, 48000),
    SR_88_2 (2, 88200),
    SR_96_0 (3, 96000),
    SR_176_4(4, 176400),
    SR_192_0(5, 192000);

    private final static HashMap<Integer, SampleRateExact> codes = new HashMap<>();

    static
    {
        for (SampleRateExact s : SampleRateExact.values()) codes.put(s.getCode(), s);
    }

    private final int code;
    private final int value;

    SampleRateExact(int code, int value)
    {
        this.code = code;
        this.value = value;
    }

    public int getCode()
    {
        return code;
    }

    public int getValue()
    {
        return value;
    }

    /**
     * A code outside the table, such as 6, gives null.
     */
    public static SampleRateExact getFromCode(int code)
    {
        return codes.get(code);
    }

    /**
     * Tolerance in hertz. The closest constants, 44100 and 48000, are 3900 apart, so at most one
     * constant can match.
     */
    private static final double EPS = 100.0;

    /**
     * 44150 matches SR_44_1. 50000 is within 100 of no constant, so it falls back to SR_96_0.
     */
    public static SampleRateExact round(double sampleRate)
    {
        for (SampleRateExact sr : SampleRateExact.values())
            if (almostEqual(sr, sampleRate)) return sr;

        return SR_96_0; // default
    }

    private static boolean almostEqual(SampleRateExact exact, double sampleRate)
    {
        return StrictMath.abs(sampleRate - exact.getValue()) <= EPS;
    }
}
