/*
 * Pairs each averaging setting with an integer code and a display text. A static block fills a map
 * once, when the enum loads, so a code can be turned back into its constant. Codes run from 0 to
 * 17 in declaration order.
 */
package pro.alvetro.rationalacoustics.device.smaart.websocketclient;

import java.util.HashMap;

public enum AveragingV3 implements IAveraging {

    NONE(0, "None"),
    TWO_FIFO(1, "2 FIFO"),
    FOUR_FIFO(2, "4 FIFO"),
    EIGHT_FIFO(3, "8 FIFO"),
    SIXTEEN_FIFO(4, "16 FIFO"),
    ONE_SECOND(5, "1 Second"),
    TWO_SECOND(6, "2 Seconds"),
    THREE_SECONDS(7, "3 Seconds"),
    FOUR_SECONDS(8, "4 Seconds"),
    FIVE_SECONDS(9, "5 Seconds"),
    SIX_SECONDS(10, "6 Seconds"),
    SEVEN_SECONDS(11, "7 Seconds"),
    EIGHT_SECONDS(12, "8 Seconds"),
    NINE_SECONDS(13, "9 Seconds"),
    TEN_SECONDS(14, "10 Seconds"),
    INFINITE(15, "Infinite"),
    FAST(16, "Fast"),
    SLOW(17, "Slow");

    private final int code;
    private final String description;

    /**
     * The static block below fills this map. A code without a constant, such as 18 or -1, gets
     * null from getFromCode.
     */
    private static final HashMap<Integer, AveragingV3> lookUp = new HashMap<>();

    static {
        for (final AveragingV3 averaging : AveragingV3.values()) {
            lookUp.put(averaging.getCode(), averaging);
        }
    }

    AveragingV3(final int code, final String description) {
        this.code = code;
        this.description = description;
    }

    /**
     * Looks the code up in the map; for example, 5 gives ONE_SECOND and 16 gives FAST.
     */
    public static AveragingV3 getFromCode(final int code) {
        return lookUp.get(code);
    }

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public String getDescription() {
        return description;
    }

}
