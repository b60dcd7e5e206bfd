/*
 * Maps the integer codes 0, 1 and 2 to the OFF, AGC and DUCK modes and back, using a lookup table
 * filled once when the enum loads.
 */
package pro.alvetro.components.facade.limiter;

import static java.util.Arrays.stream;

import java.util.HashMap;
import java.util.Map;

public enum AGCDuckingMode
{
    OFF(0, "OFF"),
    AGC(1, "AGC"),
    DUCK(2, "DUCK");

    private static final Map<Integer, AGCDuckingMode> codes = new HashMap<>();

    static
    {
        stream(AGCDuckingMode.values()).forEach(value -> codes.put(value.getCode(), value));
    }

    int    code;
    String description;

    AGCDuckingMode(int code, String description)
    {
        this.code = code;
        this.description = description;
    }

    public int getCode()
    {
        return code;
    }

    public String getDescription()
    {
        return description;
    }

    /**
     * Returns null for any code other than 0, 1 or 2, since HashMap.get finds no entry.
     */
    public static AGCDuckingMode getFromCode(int code)
    {
        return codes.get(code);
    }
}
