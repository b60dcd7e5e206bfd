package pro.alvetro.components.facade.limiter;

import static java.util.Arrays.stream;

import java.util.HashMap;
import java.util.Map;

/**
 * Dynamics modes keyed by an integer code. Each has a display description.
 */
public enum DynamicMode
{
    COMP_GATE(0, "Comp-Gate"),
    SOFT_GATE(1, "SoftGate"),
    LIMITER_GATE(2, "Limiter-Gate"),
    UPWARD_AND_DOWNWARD_COMPRESSOR(3, "Upward &\nDownward\nCompressor");

    private static final Map<Integer, DynamicMode> codes = new HashMap<>();

    // static block of code, because when the constructor is running, we can't reference a static field, as it hasn't been initialized yet
    static
    {
        stream(DynamicMode.values()).forEach(mode -> codes.put(mode.getCode(), mode));
    }

    private final int code;

    private final String description;

    DynamicMode(int code, String description)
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
     * Returns null for any code outside 0 to 3.
     */
    public static DynamicMode fromCode(int code)
    {
        return codes.get(code);
    }

    /**
     * The description is used as the display text. For UPWARD_AND_DOWNWARD_COMPRESSOR it contains
     * line breaks, so it shows on three lines.
     */
    @Override
    public String toString()
    {
        return description;
    }
}
