/*
 * Places the low-Q handle of a band-pass filter on the curve's low side, at half the gain range
 * below 0 dB. Its rectangle is kept left of the low-frequency position, and adaptive positioning
 * is switched off.
 */
package pro.alvetro.components.presentation.equalizer.controls.handles.lowq;

import javafx.beans.binding.Bindings;

import pro.alvetro.components.presentation.equalizer.filter.Filter;

/**
 * The type Band pass low q handle.
 */
public class BandPassLowQHandle extends LowQHandle {
    /**
     * Instantiates a new Band pass low q handle.
     *
     * @param filter the filter
     */
    public BandPassLowQHandle(Filter filter) {
        super(filter);
        setAdaptPosition(false);
    }

    protected void setBindings() {
        super.setBindings();
        // The rectangle stays at least 15 px left of the handle and 32 px left of the
        // low-frequency x; e.g. handle 200 and low frequency at 210 give min(185, 178) = 178.
        rect.xProperty().unbind();
        rect.xProperty().bind(Bindings.createDoubleBinding(() ->
                        Math.min(getX() - 15, computeFrequencyHandlerX() - 30 - 2),
                xProperty(), filter.lowFrequencyProperty()));
    }

    private double computeFrequencyHandlerX() {
        return eq.getXFromFreq(filter.getLowFrequency());
    }

    protected double computeX() {
        return filter.lowXAt(-eq.getGainRange().getValue() / 2);
    }

    protected double computeY() {
        return eq.getYFromdB(-eq.getGainRange().getValue() / 2);
    }
}
