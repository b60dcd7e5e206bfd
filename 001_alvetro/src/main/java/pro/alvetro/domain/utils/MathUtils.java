/*
 * Static numeric helpers for tolerance comparison, rounding, clamping with and without
 * wrap-around, linear range mapping and conversion between decibels and linear gain. The three
 * channel methods share one scheme. They take the channel's gain limits, or -144 and 18 when it
 * has no level configuration, and divide them by the attenuation. They turn the results into
 * linear gains and let map() rescale between that linear range and the caller's target interval.
 */
package pro.alvetro.domain.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Objects;

import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.configuration.gain.GainConfiguration;

public class MathUtils {


    /**
     * mi calcolo l'uguaglianza a 4 decimali
     */
    public static boolean equalsTo4decimals(double a, double b) {
        // True only when the difference is strictly below 1e-5, e.g. 0.12345 and 0.123459 differ
        // by 0.000009 and compare equal.
        return StrictMath.abs(a - b) < 1e-5;
    }

    public static double roundToDecimalDigits(double value, int decimalDigits) {
        // The BigDecimal(double) constructor keeps the exact binary value, so HALF_EVEN rounds
        // that exact value: 2.675 is stored slightly below 2.675 and becomes 2.67 at two digits.
        BigDecimal bigDecimal = new BigDecimal(value);
        return bigDecimal.setScale(decimalDigits, RoundingMode.HALF_EVEN).doubleValue();
    }

    public static double clamp(double value, double min, double max) {
        // The min test runs first, so a value below min returns min even if max is smaller than
        // min.
        if (value < min) {
            return min;
        }
        return Math.min(value, max);
    }

    public static int clamp(int value, int min, int max) {
        if (value < min) {
            return min;
        }
        return Math.min(value, max);
    }

    /**
     * Out-of-range values wrap to the other end by their overshoot, once: with min 0 and max 360,
     * -30 gives 330 and 370 gives 10. Only an overshoot up to max - min lands back inside the
     * range.
     */
    public static double clampWithRotation(double value, double min, double max) {
        if (value < min) {
            double diff = StrictMath.abs(min - value);
            return max - diff;
        }
        if (value > max) {
            double diff = StrictMath.abs(value - max);
            return min + diff;
        }
        return value;
    }

    /**
     * @param value  valore da mappare
     * @param currentRangeStart inizio del intervallo di partenza
     * @param currentRangeStop  fine del intervallo di partenza
     * @param targetRangeStart  inizio del intervallo di arrivo
     * @param targetRangeStop   fine del intervallo di arrivo
     * @return il valore calcolato
     */
    public static double map(double value, double currentRangeStart, double currentRangeStop, double targetRangeStart, double targetRangeStop) {
        // The value's fraction along the current range scales the target range, e.g. 5 in 0..10
        // mapped to 100..200 gives 100 + 100 * 0.5 = 150. Values outside the current range
        // extrapolate, and reversed target bounds invert the direction.
        return targetRangeStart + (targetRangeStop - targetRangeStart) * ((value - currentRangeStart) / (currentRangeStop - currentRangeStart));
    }

    /**
     * Uses 20 dB per decade: 6 dB gives about 1.995 and -20 dB gives 0.1.
     */
    public static double toLinear(double dB) {
        return StrictMath.pow(10, dB / 20);
    }

    public static double toDB(double value) {
        // Inverse of toLinear: 0.1 gives -20, and 0 gives negative infinity because log10(0) is
        // negative infinity.
        return 20 * StrictMath.log10(value);
    }

    public static float mapChannelLevelToLinearInterval(ChannelFX channelFX, double targetStart, double targetStop, double attenuation) {
        double lowerLimit = -144.0;
        double upperLimit = 18.0;
        GainConfiguration levelConfiguration = channelFX.getLevelConfiguration();
        if (!Objects.isNull(levelConfiguration)) {
            lowerLimit = levelConfiguration.getLowerGainLimit();
            upperLimit = levelConfiguration.getUpperGainLimit();
        }


        // Dividing by attenuation flattens the curve, so larger attenuation moves low levels
        // further up the target interval. With limits -144 and 18 and attenuation 1, the linear
        // range is about 0 to 7.94, and a 0 dB level lands near 12.6% of the target interval.
        double linearLowerLimit = StrictMath.pow(10, (lowerLimit / attenuation) / 20);
        double linearUpperLimit = StrictMath.pow(10, (upperLimit / attenuation) / 20);

        double expVal = StrictMath.pow(10, channelFX.getLevel() / (20 * attenuation));
        double toAssign = MathUtils.map(expVal, linearLowerLimit, linearUpperLimit, targetStart, targetStop);
        return (float) toAssign;
    }

    /**
     * Same computation as mapChannelLevelToLinearInterval, but the dB level comes from realLevel
     * instead of the channel's current level.
     */
    public static float mapChannelRealLevelToLinearInterval(ChannelFX channelFX, double realLevel, double targetStart, double targetStop, double attenuation) {
        double lowerLimit = -144.0;
        double upperLimit = 18.0;
        GainConfiguration levelConfiguration = channelFX.getLevelConfiguration();
        if (!Objects.isNull(levelConfiguration)) {
            lowerLimit = levelConfiguration.getLowerGainLimit();
            upperLimit = levelConfiguration.getUpperGainLimit();
        }


        double linearLowerLimit = StrictMath.pow(10, (lowerLimit / attenuation) / 20);
        double linearUpperLimit = StrictMath.pow(10, (upperLimit / attenuation) / 20);

        double expVal = StrictMath.pow(10, realLevel / (20 * attenuation));
        double toAssign = MathUtils.map(expVal, linearLowerLimit, linearUpperLimit, targetStart, targetStop);
        return (float) toAssign;
    }

    /**
     * Inverse of mapChannelLevelToLinearInterval: targetStart returns the lower gain limit and
     * targetStop the upper one, both in dB.
     */
    public static float mapLinearIntervalToChannelLevel(ChannelFX channelFX, double value, double targetStart, double targetStop, double attenuation) {
        double lowerLimit = -144.0;
        double upperLimit = 18.0;
        GainConfiguration levelConfiguration = channelFX.getLevelConfiguration();
        if (!Objects.isNull(levelConfiguration)) {
            lowerLimit = levelConfiguration.getLowerGainLimit();
            upperLimit = levelConfiguration.getUpperGainLimit();
        }

        // When targetStart is below targetStop, clamping keeps the interpolated gain between the
        // two positive linear limits, so log10 never receives zero or a negative number.
        value = MathUtils.clamp(value, targetStart, targetStop);

        double linearLowerLimit = StrictMath.pow(10, (lowerLimit / attenuation) / 20);
        double linearUpperLimit = StrictMath.pow(10, (upperLimit / attenuation) / 20);

        double toAssign = MathUtils.map(value, targetStart, targetStop, linearLowerLimit, linearUpperLimit);
        double logValue = attenuation * 20 * StrictMath.log10(toAssign);
        return (float) logValue;
    }


    /**
     * Compares by double value but returns the original object with its own type; on a tie both
     * min and max return b.
     */
    public static Number min(Number a, Number b){
        return (a.doubleValue() < b.doubleValue()) ? a : b;
    }
    public static Number max(Number a, Number b){
        return (a.doubleValue() > b.doubleValue()) ? a : b;
    }

}
