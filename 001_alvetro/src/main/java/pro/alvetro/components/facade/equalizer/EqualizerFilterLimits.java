/*
 * Gives one filter type's gain range, maximum and default frequency, Q range and default, and a
 * sort index; limitGain clamps a gain into the min–max range.
 */
package pro.alvetro.components.facade.equalizer;

import pro.alvetro.domain.utils.MathUtils;

public interface EqualizerFilterLimits {

    double getMaxGain();
    double getMinGain();

    double getMaxFrequency();
    double getDefaultFrequency();

    double getMinQ();
    double getMaxQ();
    double getDefaultQ();

    int getSortIndex();

    default double limitGain(double gain) {
        final double minGain = getMinGain();
        final double maxGain = getMaxGain();
        return MathUtils.clamp(gain,minGain,maxGain);
    }

}
