/*
 * Converts averaging depths between the integer codes kept in device properties and their JSON
 * labels, and a lookup table built once when the class loads turns a stored code back into its
 * constant.
 */
package pro.alvetro.rationalacoustics.device.smaart.websocketclient;

import java.util.HashMap;

/**
 * Averaging depths for the V4 API. The code is the integer stored in the device property. The
 * description is what JSON carries, through IAveraging.
 */
public enum AveragingV4 implements IAveraging {

    /**
     * Codes run from 0 to 17 in declaration order with no repeats, so each code maps to exactly
     * one constant.
     */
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

    private static final HashMap<Integer, AveragingV4> lookUp = new HashMap<>();

    static {
        // The constants already exist when this static block runs, so values() returns all of them
        // here.
        for (final AveragingV4 averaging : AveragingV4.values()) {
            lookUp.put(averaging.getCode(), averaging);
        }
    }

    AveragingV4(final int code, final String description) {
        this.code = code;
        this.description = description;
    }

    /**
     * Returns null for any code without a constant, such as 18 or -1.
     */
    public static AveragingV4 getFromCode(final int code) {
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
