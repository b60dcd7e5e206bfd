/*
 * Holds per-filter-type limits for the Prodigy MP equalizer: the gain range, maximum frequency,
 * default frequency, Q range, default Q and a sort index. A static map from EqualizerFilterType to
 * its row is filled when the class loads. ProdigyMPEqualizerFacade passes that map to the base
 * equalizer through getMapping. Where a row uses Double.MAX_VALUE or -Double.MAX_VALUE, that bound
 * is set to the largest double.
 */
package pro.alvetro.directout.device.prodigyMP.facade.eq;

import java.util.HashMap;
import java.util.Map;

import pro.alvetro.components.facade.equalizer.EqualizerFilterLimits;
import pro.alvetro.components.facade.equalizer.EqualizerFilterType;

public enum ProdigyMPEqualizerLimits implements EqualizerFilterLimits {
    /**
     * The arguments are, in order: type, maxGain, minGain, maxFrequency, defaultFrequency, minQ,
     * maxQ, defaultQ and sortIndex. For example, this row allows gain from -24 to 24, defaults to
     * 80 and allows Q from 0.1 to 10 with a default of 1.
     */
    FIR_LOW_SHELF(EqualizerFilterType.FIR_LOW_SHELF, 24, -24, Double.MAX_VALUE, 80, 0.1, 10, 1, 1),
    FIR_SYMMETRIC(EqualizerFilterType.FIR_SYMMETRIC, 24, -24, Double.MAX_VALUE, 1000, 0.1, 10, 1, 3),
    FIR_ASYMMETRIC(EqualizerFilterType.FIR_ASYMMETRIC, 24, -24, Double.MAX_VALUE, 300, 0.1, 10, 1, 3),
    FIR_HIGH_SHELF(EqualizerFilterType.FIR_HIGH_SHELF, 24, -24, Double.MAX_VALUE, 8000, 0.1, 10, 1, 1),
    /**
     * FIR_TILT is the only row whose Q range crosses zero, from -1 to 1 with a default of 0.
     */
    FIR_TILT(EqualizerFilterType.FIR_TILT, Double.MAX_VALUE, -Double.MAX_VALUE, Double.MAX_VALUE, 1000, -1, 1, 0, 2),
    /**
     * The Butterworth rows allow Q only from 0.3 to 0.7, with a default at the lower end.
     */
    FIR_BUTTERWORTH_LOW_PASS(EqualizerFilterType.FIR_BUTTERWORTH_LOW_PASS, Double.MAX_VALUE, -Double.MAX_VALUE, Double.MAX_VALUE, Constants.DEF_FREQUENCY_LOW_PASS, 0.3, 0.7, 0.3, 0),
    FIR_BUTTERWORTH_HIGH_PASS(EqualizerFilterType.FIR_BUTTERWORTH_HIGH_PASS, Double.MAX_VALUE, -Double.MAX_VALUE, Double.MAX_VALUE, Constants.DEF_FREQUENCY_HIGH_PASS, 0.3, 0.7, 0.3, 0),
    FIR_LINKWITZ_RILEY_LOW_PASS(EqualizerFilterType.FIR_LINKWITZ_RILEY_LOW_PASS, Double.MAX_VALUE, -Double.MAX_VALUE, Double.MAX_VALUE, Constants.DEF_FREQUENCY_LOW_PASS, 0.1, 4, 1, 0),
    FIR_LINKWITZ_RILEY_HIGH_PASS(EqualizerFilterType.FIR_LINKWITZ_RILEY_HIGH_PASS, Double.MAX_VALUE, -Double.MAX_VALUE, Double.MAX_VALUE, Constants.DEF_FREQUENCY_HIGH_PASS, 0.1, 4, 1, 0),
    /**
     * IIR_LOW_SHELF caps frequency at 10000, while every other IIR row uses 22000.
     */
    IIR_LOW_SHELF(EqualizerFilterType.IIR_LOW_SHELF, 12, -12, 10000, 80, 0.3, 0.7, 0.5, 1),
    IIR_HIGH_SHELF(EqualizerFilterType.IIR_HIGH_SHELF, 12, -12, 22000, 8000, 0.3, 0.7, 0.5, 1),
    /**
     * IIR_PEAK allows gain from -20 to 20 and the widest Q range among the IIR rows apart from
     * band and notch, from 0.3 to 20.
     */
    IIR_PEAK(EqualizerFilterType.IIR_PEAK, 20, -20, 22000, 1000, 0.3, 20.0, 1.0, 3),
    IIR_12DB_LOW_PASS(EqualizerFilterType.IIR_12DB_LOW_PASS, Double.MAX_VALUE, -Double.MAX_VALUE, 22000, Constants.DEF_FREQUENCY_LOW_PASS, 0.3, 0.7, 0.5, 0),
    IIR_12DB_HIGH_PASS(EqualizerFilterType.IIR_12DB_HIGH_PASS, Double.MAX_VALUE, -Double.MAX_VALUE, 22000, Constants.DEF_FREQUENCY_HIGH_PASS, 0.3, 0.7, 0.5, 0),
    IIR_BAND_PASS(EqualizerFilterType.IIR_BAND_PASS, Double.MAX_VALUE, -Double.MAX_VALUE, 22000, 800, 0.1, 20, 1, 0),
    IIR_NOTCH(EqualizerFilterType.IIR_NOTCH, Double.MAX_VALUE, -Double.MAX_VALUE, 22000, 2000, 0.1, 20.0, 0.5, 3),
    IIR_RIAA_PRODUCTION(EqualizerFilterType.IIR_RIAA_PRODUCTION, Double.MAX_VALUE, -Double.MAX_VALUE, 22000, Double.MAX_VALUE, 0.3, 0.7, 0.5, 1),
    IIR_RIAA_PLAYBACK(EqualizerFilterType.IIR_RIAA_PLAYBACK, Double.MAX_VALUE, -Double.MAX_VALUE, 22000, Double.MAX_VALUE, 0.3, 0.7, 0.5, 1),
    IIR_FIRST_ORDER_LOW_PASS(EqualizerFilterType.IIR_FIRST_ORDER_LOW_PASS, Double.MAX_VALUE, -Double.MAX_VALUE, 22000, Constants.DEF_FREQUENCY_LOW_PASS, 0.3, 0.7, 0.5, 0),
    IIR_FIRST_ORDER_HIGH_PASS(EqualizerFilterType.IIR_FIRST_ORDER_HIGH_PASS, Double.MAX_VALUE, -Double.MAX_VALUE, 22000, Constants.DEF_FREQUENCY_HIGH_PASS, 0.3, 0.7, 0.5, 0),
    IIR_ALL_PASS(EqualizerFilterType.IIR_ALL_PASS, Double.MAX_VALUE, -Double.MAX_VALUE, 22000, 100, 0.1, 20, 0.5, 0),
    /**
     * IIR_GAIN bounds gain from -18 to 18, while its default frequency is Double.MAX_VALUE.
     */
    IIR_GAIN(EqualizerFilterType.IIR_GAIN, 18, -18, 22000, Double.MAX_VALUE, 0.1, 20, 1, 0),
    IIR_FIRST_ORDER_ALL_PASS(EqualizerFilterType.IIR_FIRST_ORDER_ALL_PASS, Double.MAX_VALUE, -Double.MAX_VALUE, 22000, 100, 0.2, 2.0, 0.8, 0),
    ;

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
     * Java creates enum constants before the static block runs, so values() is complete when the
     * map is filled. Each type appears in exactly one row, so no entry is overwritten.
     */
    private static Map<EqualizerFilterType, ProdigyMPEqualizerLimits> map;

    static {
        map = new HashMap<>();
        for (ProdigyMPEqualizerLimits value : ProdigyMPEqualizerLimits.values()) {
            map.put(value.type, value);
        }
    }

    ProdigyMPEqualizerLimits(EqualizerFilterType type, double maxGain, double minGain, double maxFrequency,
                        double defaultFrequency, double minQ, double maxQ, double defaultQ, int sortIndex) {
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

    public int getSortIndex() {
        return sortIndex;
    }

    /**
     * These are the shared default frequencies for every low-pass and high-pass row, so one edit
     * here changes all of those rows together.
     */
    private static class Constants {

        public static final double DEF_FREQUENCY_LOW_PASS = 18000;
        public static final double DEF_FREQUENCY_HIGH_PASS = 30;
    }

    /**
     * The HashMap is returned itself, not a copy, so a caller that changes it changes the limits
     * seen everywhere.
     */
    public static Map<EqualizerFilterType, ProdigyMPEqualizerLimits> getMapping() {
        return map;
    }
}
