/*
 * Table of limits for each filter type. Each constant stores, for one EqualizerFilterType, the
 * gain bounds, a maximum frequency, a default frequency, the Q bounds and default, and a sort
 * index. After all constants exist, a static map from filter type to constant is filled once, and
 * MavenEqualizerFacade hands that map to its parent as the equalizer's limits mapping. Lookups go
 * by the type field, not by constant name.
 */
package pro.alvetro.directout.facade.maven.eq;

import java.util.HashMap;
import java.util.Map;

import pro.alvetro.components.facade.equalizer.EqualizerFilterLimits;
import pro.alvetro.components.facade.equalizer.EqualizerFilterType;

public enum MavenEqualizerLimits implements EqualizerFilterLimits {

    /**
     * Arguments follow the constructor: type, maxGain, minGain, maxFrequency, defaultFrequency,
     * minQ, maxQ, defaultQ, sortIndex. For example, FIR_LOW_SHELF allows gain from -24 to 24,
     * defaults to frequency 80 and Q 1 with Q from 0.1 to 10, and sorts at 1.
     */
    FIR_LOW_SHELF(EqualizerFilterType.FIR_LOW_SHELF, 24d, -24d, Double.MAX_VALUE, 80d, 0.1d, 10d, 1d, 1),
    FIR_SYMMETRIC(EqualizerFilterType.FIR_SYMMETRIC, 24d, -24d, Double.MAX_VALUE, 1000d, 0.1d, 10d, 1d, 3),
    FIR_ASYMMETRIC(EqualizerFilterType.FIR_ASYMMETRIC, 24d, -24d, Double.MAX_VALUE, 300d, 0.1d, 10d, 1d, 3),
    FIR_HIGH_SHELF(EqualizerFilterType.FIR_HIGH_SHELF, 24d, -24d, Double.MAX_VALUE, 8000d, 0.1d, 10d, 1d, 1),
    /**
     * FIR_TILT is the only entry with a negative minQ: Q runs from -1 to 1 with a default of 0.
     */
    FIR_TILT(EqualizerFilterType.FIR_TILT, Double.MAX_VALUE, -Double.MAX_VALUE, Double.MAX_VALUE, 1000d, -1d, 1d, 0d, 2),
    /**
     * The FIR pass types default to frequency 18000 for low pass and 30 for high pass, the same
     * numbers Constants gives the IIR 12 dB pass types.
     */
    FIR_BUTTERWORTH_LOW_PASS(EqualizerFilterType.FIR_BUTTERWORTH_LOW_PASS, Double.MAX_VALUE, -Double.MAX_VALUE, Double.MAX_VALUE, 18000d, 0.3, 0.7, 0.3, 0),
    FIR_BUTTERWORTH_HIGH_PASS(EqualizerFilterType.FIR_BUTTERWORTH_HIGH_PASS, Double.MAX_VALUE, -Double.MAX_VALUE, Double.MAX_VALUE, 30d, 0.3, 0.7, 0.3, 0),
    FIR_LINKWITZ_RILEY_LOW_PASS(EqualizerFilterType.FIR_LINKWITZ_RILEY_LOW_PASS, Double.MAX_VALUE, -Double.MAX_VALUE, Double.MAX_VALUE, 18000d, 0.1, 4, 1, 0),
    FIR_LINKWITZ_RILEY_HIGH_PASS(EqualizerFilterType.FIR_LINKWITZ_RILEY_HIGH_PASS, Double.MAX_VALUE, -Double.MAX_VALUE, Double.MAX_VALUE, 30d, 0.1, 4, 1, 0),

    /**
     * Every IIR entry has a finite maxFrequency of 22000, except this one at 10000. Every FIR
     * entry uses Double.MAX_VALUE there instead.
     */
    IIR_LOW_SHELF(EqualizerFilterType.IIR_LOW_SHELF, 12d, -12d, 10000d, 80d, 0.3, 0.7, 0.5, 1),
    IIR_HIGH_SHELF(EqualizerFilterType.IIR_HIGH_SHELF, 12d, -12d, 22000d, 8000d, 0.3, 0.7, 0.5, 1),
    IIR_PEAK(EqualizerFilterType.IIR_PEAK, 20d, -20d, 22000d, 1000d, 0.3, 20, 1, 3),
    IIR_12DB_LOW_PASS(EqualizerFilterType.IIR_12DB_LOW_PASS, Double.MAX_VALUE, -Double.MAX_VALUE, 22000d, Constants.DEF_FREQUENCY_LOW_PASS, 0.3, 0.7, 0.5, 0),
    IIR_12DB_HIGH_PASS(EqualizerFilterType.IIR_12DB_HIGH_PASS, Double.MAX_VALUE, -Double.MAX_VALUE, 22000d, Constants.DEF_FREQUENCY_HIGH_PASS, 0.3, 0.7, 0.5, 0),
    IIR_BAND_PASS(EqualizerFilterType.IIR_BAND_PASS, Double.MAX_VALUE, -Double.MAX_VALUE, 22000d, 800d, 0.1, 20, 1, 0),
    IIR_NOTCH(EqualizerFilterType.IIR_NOTCH, Double.MAX_VALUE, -Double.MAX_VALUE, 22000d, 2000d, 0.1, 20, 0.5, 3),
    /**
     * The two RIAA types and IIR_GAIN use Double.MAX_VALUE as their default frequency.
     */
    IIR_RIAA_PRODUCTION(EqualizerFilterType.IIR_RIAA_PRODUCTION, Double.MAX_VALUE, -Double.MAX_VALUE, 22000d, Double.MAX_VALUE, 0.3, 0.7, 0.5, 1),
    IIR_RIAA_PLAYBACK(EqualizerFilterType.IIR_RIAA_PLAYBACK, Double.MAX_VALUE, -Double.MAX_VALUE, 22000d, Double.MAX_VALUE, 0.3, 0.7, 0.5, 1),
    IIR_FIRST_ORDER_LOW_PASS(EqualizerFilterType.IIR_FIRST_ORDER_LOW_PASS, Double.MAX_VALUE, -Double.MAX_VALUE, 22000d, 18000d, 0.3, 0.7, 0.5, 0),
    IIR_FIRST_ORDER_HIGH_PASS(EqualizerFilterType.IIR_FIRST_ORDER_HIGH_PASS, Double.MAX_VALUE, -Double.MAX_VALUE, 22000d, 30d, 0.3, 0.7, 0.5, 0),
    IIR_ALL_PASS(EqualizerFilterType.IIR_ALL_PASS, Double.MAX_VALUE, -Double.MAX_VALUE, 22000d, 100d, 0.1, 20, 0.5, 0),
    /**
     * Besides the shelves and the peak, this is the only IIR entry with finite gain bounds, here
     * -18 to 18.
     */
    IIR_GAIN(EqualizerFilterType.IIR_GAIN, 18d, -18d, 22000d, Double.MAX_VALUE, 0.1, 20, 1, 0),
    IIR_FIRST_ORDER_ALL_PASS(EqualizerFilterType.IIR_FIRST_ORDER_ALL_PASS, Double.MAX_VALUE, -Double.MAX_VALUE, 22000d, 100d, 0.2, 2, 0.8, 0);


    private final EqualizerFilterType type;
    private final double maxGain;
    private final double minGain;
    private final double maxFrequency;
    private final double defaultFrequency;
    private final double minQ;
    private final double maxQ;
    private final double defaultQ;
    private final int sortIndex;
    /**
     * Filled by the static block at the end of the enum. Each constant names a different type, so
     * the map holds one entry per constant.
     */
    private static Map<EqualizerFilterType, MavenEqualizerLimits> map = new HashMap<>();

    /**
     * Holds the default frequencies used in the constant list, which comes before any field of
     * this enum. A static field of the enum itself would be an illegal forward reference there.
     */
    private static class Constants {
        public static final double DEF_FREQUENCY_LOW_PASS = 18000d;
        public static final double DEF_FREQUENCY_HIGH_PASS = 30d;
    }

    /**
     * Only stores its arguments; any check that a minimum is below its maximum or that a default
     * lies inside its bounds is left to whoever reads these limits.
     */
    private MavenEqualizerLimits(final EqualizerFilterType type, final double maxGain, final double minGain,
                               final double maxFrequency, final double defaultFrequency,
                               final double minQ, final double maxQ, final double defaultQ,
                               final int sortIndex) {
        this.type = type;
        this.maxGain = maxGain;
        this.minGain = minGain;
        this.maxFrequency = maxFrequency;
        this.defaultFrequency = defaultFrequency;
        this.minQ = minQ;
        this.maxQ = maxQ;
        this.defaultQ = defaultQ;
        this.sortIndex = sortIndex;
    }

    public double getMaxGain() {
        return maxGain;
    }

    public double getMinGain() {
        return minGain;
    }

    public double getMaxFrequency() {
        return maxFrequency;
    }

    public double getDefaultFrequency() {
        return defaultFrequency;
    }

    public double getMinQ() {
        return minQ;
    }

    public double getMaxQ() {
        return maxQ;
    }

    public double getDefaultQ() {
        return defaultQ;
    }

    /**
     * In this table the index is between 0 and 3; for example, the symmetric, asymmetric, peak and
     * notch types sort at 3 and the pass types at 0.
     */
    public int getSortIndex() {
        return sortIndex;
    }

    /**
     * Returns the shared HashMap itself, so a caller's put would change the mapping for every
     * equalizer built afterwards.
     */
    public static Map<EqualizerFilterType, MavenEqualizerLimits> getMapping() {
        return map;
    }

    static {
        // Static initialisers run in textual order after the enum constants are created, so this
        // loop sees every constant and an already assigned map.
        for (MavenEqualizerLimits value : MavenEqualizerLimits.values()) {
            map.put(value.type, value);
        }
    }
}
