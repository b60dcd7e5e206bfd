/*
 * Places the low-Q handle of a high-shelf filter where the curve's low side reaches one fifth of
 * the gain. Its sign follows the gain, and its rectangle is held left of the low-frequency
 * position.
 */
package pro.alvetro.components.presentation.equalizer.controls.handles.lowq;

import javafx.beans.binding.Bindings;

import pro.alvetro.components.presentation.equalizer.filter.Filter;

/**
 * The type High shelf q handle.
 */
public class HighShelfQHandle extends LowQHandle {
    /**
     * Instantiates a new High shelf q handle.
     *
     * @param filter the filter
     */
    public HighShelfQHandle(Filter filter) {
        super(filter);
    }

    protected void setBindings() {
        super.setBindings();
        // The sign is rebound so that it is true exactly when the gain is below zero.
        signProperty().unbind();
        signProperty().bind(filter.gainProperty().lessThan(0.));
        rect.xProperty().unbind();
        // The rectangle x is min(handle x − 15, low-frequency x − 47), so it stays at least 47 px
        // left of the low-frequency position.
        rect.xProperty().bind(Bindings.createDoubleBinding(() -> {
                    double oldX = getX() - 15;
                    double bias = 47;
                    return Math.min(oldX, computeFrequencyHandlerX() - bias);
                },
                xProperty(), filter.lowFrequencyProperty()));
    }

    protected double computeFrequencyHandlerX() {
        return eq.getXFromFreq(filter.getLowFrequency());
    }

    protected double computeX() {
        // A gain of 10 dB puts the handle where the low side of the curve reaches 2 dB.
        return filter.lowXAt(filter.getGain() / 5);
    }

    protected double computeY() {
        return eq.getYFromdB(filter.getGain() / 5);
    }
}
