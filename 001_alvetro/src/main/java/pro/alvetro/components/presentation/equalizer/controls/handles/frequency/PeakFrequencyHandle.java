package pro.alvetro.components.presentation.equalizer.controls.handles.frequency;

import pro.alvetro.components.presentation.equalizer.filter.Filter;

/**
 * Handle responsible to edit the low frequency of a {@link pro.alvetro.components.presentation.equalizer.filter.PeakFilter}
 */
public abstract class PeakFrequencyHandle extends FrequencyHandle {


    /**
     * Constructor.
     *
     * @param filter the filter for which the handle is set.
     */
    public PeakFrequencyHandle(Filter filter) {
        super(filter);
    }

    @Override
    protected void setBindings() {
        // The parent binds the sign to gain > 0. A peak uses the opposite, gain < 0.
        super.setBindings();

        // need to undo
        signProperty().unbind();
        // boost || cut
        signProperty().bind(filter.gainProperty().lessThan(0));
    }

    @Override
    protected double computeX() {
        return eq.getXFromFreq(filter.getLowFrequency());
    }

    @Override
    protected double computeY() {
        // The handle sits at half the gain, e.g. -8 dB gives -4 dB.
        return eq.getYFromdB(filter.getGain() / FREQ_Y_GAIN_DIVISOR);
    }
}
