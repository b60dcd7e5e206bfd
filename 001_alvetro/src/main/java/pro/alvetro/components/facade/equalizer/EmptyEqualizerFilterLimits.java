/*
 * A single shared EqualizerFilterLimits that reports Double.MAX_VALUE for every gain and frequency
 * bound, a fixed Q range of 0.1 to 10 with default 1, and sort index 100.
 */
package pro.alvetro.components.facade.equalizer;

public class EmptyEqualizerFilterLimits implements EqualizerFilterLimits {

    public static final EmptyEqualizerFilterLimits EMPTY = new EmptyEqualizerFilterLimits();

    /**
     * Private, so EMPTY stays the only instance and callers can compare against it by reference.
     */
    private EmptyEqualizerFilterLimits() {
    }

    @Override
    public double getMaxGain() {
        return Double.MAX_VALUE;
    }

    @Override
    public double getMinGain() {
        return Double.MAX_VALUE;
    }

    @Override
    public double getMaxFrequency() {
        return Double.MAX_VALUE;
    }

    @Override
    public double getDefaultFrequency() {
        return Double.MAX_VALUE;
    }

    @Override
    public double getMinQ() {
        return 0.1;
    }

    @Override
    public double getMaxQ() {
        return 10;
    }

    @Override
    public double getDefaultQ() {
        return 1;
    }

    @Override
    public int getSortIndex() {
        return 100;
    }

}
