/*
 * Lists the units a delay can be shown and stepped in, each with the integer code that DelayFacade
 * writes to its unit value, and looks a mode up by that code.
 */
package pro.alvetro.components.facade.delay;

import java.util.HashMap;
import java.util.Map;

public enum DelayMode
{
    SAMPLES(0),
    MILLISECONDS(1),
    METERS(2),
    MICROSECONDS(3);

    private static final Map<Integer, DelayMode> codes = new HashMap<>();
    static
    {
        for (DelayMode value : DelayMode.values()) codes.put(value.getCode(), value);
    }

    private final int code;

    DelayMode(int code)
    {
        this.code = code;
    }

    public int getCode()
    {
        return code;
    }

    public static DelayMode getFromCode(int code)
    {
        // Any code outside 0 to 3 gives null.
        return codes.get(code);
    }
}
