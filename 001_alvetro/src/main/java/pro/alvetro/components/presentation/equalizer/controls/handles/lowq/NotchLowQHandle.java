/*
 * Places the low-Q handle of a notch filter on the curve's low side, a quarter of the gain range
 * below 0 dB. Its sign is fixed, and its rectangle is held left of the low-frequency position.
 */
package pro.alvetro.components.presentation.equalizer.controls.handles.lowq;

import javafx.beans.binding.Bindings;

import pro.alvetro.components.presentation.equalizer.filter.Filter;

/**
 * The type Notch low q handle.
 */
public class NotchLowQHandle extends LowQHandle {
    /**
     * Instantiates a new Notch low q handle.
     *
     * @param filter the filter
     */
    public NotchLowQHandle(Filter filter) {
        super(filter);
    }

    protected void setBindings() {
        super.setBindings();
        // The base-class sign binding is removed first because JavaFX refuses to set a bound
        // property.
        signProperty().unbind();
        setSign(false);
        rect.xProperty().unbind();
        rect.xProperty().bind(Bindings.createDoubleBinding(() ->
                        Math.min(getX() - 15, computeFrequencyHandlerX() - 30 - 2),
                xProperty(), filter.lowFrequencyProperty()));
    }

    private double computeFrequencyHandlerX() {
        return eq.getXFromFreq(filter.getLowFrequency());
    }

    protected double computeX() {
        // A gain range of 24 dB places the handle where the low side reaches −6 dB.
        return filter.lowXAt(-eq.getGainRange().getValue() / 4);
    }

    protected double computeY() {
        return eq.getYFromdB(-eq.getGainRange().getValue() / 4);
    }
}
