package pro.alvetro.components.presentation.equalizer;

import pro.alvetro.domain.utils.ArraysUtils;

/**
 * The equalizer gain range fitting values.
 */
public enum GainRangeValue {

    /**
     * Constants are declared in descending order, so next() moves to a narrower range and prev()
     * to a wider one.
     */
    DB_30(30f),
    DB_27(27f),
    DB_24(24f),
    DB_21(21f),
    DB_18(18f),
    DB_15(15f),
    DB_12(12f),
    DB_9(9f),
    DB_6(6f),
    DB_3(3f),
    DB_1(1f);

    public static final GainRangeValue MAX_VALUE = DB_30;
    public static final GainRangeValue MIN_VALUE = DB_1;

    private final double value;

    GainRangeValue(double value) {
        this.value = value;
    }

    /**
     * Returns the value for the current range.
     * @return The value for the current range.
     */
    public double getValue() {
        return value;
    }

    /**
     * Returns the next available range.
     * @return The next gain range or the current range if there is not next range.
     */
    public GainRangeValue next() {
        GainRangeValue[] values = GainRangeValue.values();
        // The index is capped at the last entry, so DB_1.next() returns DB_1.
        return values[StrictMath.min(ArraysUtils.indexOf(values, this) + 1, values.length - 1)];
    }

    /**
     * Returns the previous available range.
     * @return The previous gain range or the current range if there is not previous range.
     */
    public GainRangeValue prev() {
        GainRangeValue[] values = GainRangeValue.values();
        // The index is floored at zero, so DB_30.prev() returns DB_30.
        return values[StrictMath.max(ArraysUtils.indexOf(values, this) - 1, 0)];
    }

    /**
     * Returns the fitting gain range for the given value.
     * @param gain The gain value.
     * @return The fitting range for the given gain value.
     * @see #getValue()
     */
    public static GainRangeValue getFittingValue(double gain) {
        double g = StrictMath.abs(gain);
        GainRangeValue[] values = GainRangeValue.values();

        // Picks the smallest range still holding |gain|. For example, -10 gives DB_12 since 9 < 10
        // <= 12, and exactly 12 also gives DB_12.
        for (int i = 0; i < values.length - 1; i++) {
            if (g <= values[i].getValue() && g > values[i + 1].getValue()) {
                return values[i];
            }
        }

        // Gains of 1 dB or less, zero included, end up here.
        return MIN_VALUE;
    }
}
