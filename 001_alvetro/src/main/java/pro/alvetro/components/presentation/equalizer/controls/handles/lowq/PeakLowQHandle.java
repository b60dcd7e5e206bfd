/*
 * Places the low-Q handle of a peak filter where the curve's low side reaches one fifth of the
 * gain. Its rectangle is kept left of the low-frequency position.
 */
package pro.alvetro.components.presentation.equalizer.controls.handles.lowq;

import javafx.beans.binding.Bindings;

import pro.alvetro.components.presentation.equalizer.filter.Filter;

/**
 * The type Peak low q handle.
 */
public class PeakLowQHandle extends LowQHandle {
    /**
     * Instantiates a new Peak low q handle.
     *
     * @param filter the filter
     */
    public PeakLowQHandle(Filter filter) {
        super(filter);
    }

    protected void setBindings() {
        super.setBindings();
        rect.xProperty().unbind();
        // The rectangle x is min(handle x − 15, low-frequency x − 47); e.g. 300 and 330 give
        // min(285, 283) = 283.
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
        // A gain of −10 dB gives a handle at the −2 dB point.
        return filter.lowXAt(filter.getGain() / 5);
    }

    protected double computeY() {
        return eq.getYFromdB(filter.getGain() / 5);
    }
}
