/*
 * Notch handle that keeps the inherited low-frequency drag and popup. It places the handle at the
 * low frequency's X and at half the negative gain range, whatever the filter gain.
 */
package pro.alvetro.components.presentation.equalizer.controls.handles.frequency;

import pro.alvetro.components.presentation.equalizer.filter.Filter;

/**
 * Handle responsible to edit the frequency of a {@link pro.alvetro.components.presentation.equalizer.filter.NotchFilter}
 */
public class NotchFrequencyHandle extends FrequencyHandle {

    public NotchFrequencyHandle(Filter filter) {
        super(filter);
    }

    @Override
    protected void setBindings() {
        super.setBindings();

        // need to undo
        signProperty().unbind();
        // The set must follow the unbind, since JavaFX rejects setting a bound property.
        setSign(false);
    }

    @Override
    protected double computeX() {
        return eq.getXFromFreq(filter.getLowFrequency());
    }

    @Override
    protected double computeY() {
        return eq.getYFromdB(-eq.getGainRange().getValue() / FREQ_Y_GAIN_DIVISOR);
    }
}
