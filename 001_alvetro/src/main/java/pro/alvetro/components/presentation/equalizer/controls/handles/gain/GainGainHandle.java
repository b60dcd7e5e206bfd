/*
 * Places a gain handle at the horizontal middle of the equalizer's frequency span, at the height
 * of the filter's gain, with adaptive placement switched off.
 */
package pro.alvetro.components.presentation.equalizer.controls.handles.gain;

import pro.alvetro.components.presentation.equalizer.filter.Filter;

public class GainGainHandle extends GainHandle {

    public GainGainHandle(Filter filter) {
        super(filter);
        setAdaptPosition(false);
    }

    @Override
    protected double computeX() {
        return (eq.getXFromFreq(filter.getEqualizer().getStartFrequency()) +
                eq.getXFromFreq(filter.getEqualizer().getEndFrequency())) / 2.;
    }

    @Override
    protected double computeY() {
        return eq.getYFromdB(filter.getGain());
    }

}
