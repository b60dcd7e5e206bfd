package pro.alvetro.components.presentation.equalizer.controls.handles.frequency;

import javafx.beans.binding.Bindings;

import pro.alvetro.components.presentation.equalizer.filter.Filter;

/**
 * Handle responsible to edit the frequency of a {@link pro.alvetro.components.presentation.equalizer.filter.PassFilter}
 */
public class PassFrequencyHandle extends FrequencyHandle {

    /**
     * Constructor.
     *
     * @param filter the filter for which the handle is set.
     */
    public PassFrequencyHandle(Filter filter) {
        super(filter);
        // Turns off the adaptive placement that is on in the parent.
        setAdaptPosition(false);
    }

    @Override
    protected void setBindings() {
        super.setBindings();

        // X property
        rect.xProperty().unbind();
        // Keeps the label rect between the two Q positions: at least 17 px right of the low Q X
        // and 47 px left of the high Q X. With Q at 100 and 300, the limits are 117 and 253, and a
        // handle at 50 (pos 35) gives 117.
        rect.xProperty().bind(Bindings.createDoubleBinding(() -> {
            final double min = computeXLowQ() + 15.0 + 2.0;
            final double max = computeXHighQ() - 15.0 - 30.0 - 2.0;
            final double pos = getX() - 15.0;

            if (pos >= min && pos < max) return pos;
            else if (pos < min) return min;
            else return max;
        }, xProperty()));
    }

    /**
     * Compute the X location of the smallest low Q that the filter can have.
     *
     * @return the computed X location of the low Q
     */
    protected double computeXLowQ() {
        // This is the midpoint in pixels, not in Hz, between the filter's low frequency and the
        // start of the available range.
        return (eq.getXFromFreq(filter.getLowFrequency()) + eq.getXFromFreq(eq.getAvailableStartFrequency())) / 2;
    }

    /**
     * Compute the X location of the biggest high Q that the filter can have.
     *
     * @return the computed X location of the high Q
     */
    protected double computeXHighQ() {
        return (eq.getXFromFreq(filter.getLowFrequency()) + eq.getXFromFreq(eq.getAvailableEndFrequency())) / 2;
    }

    @Override
    protected double computeX() {
        return eq.getXFromFreq(filter.getLowFrequency());
    }

    @Override
    protected double computeY() {
        return eq.getYFromdB(filter.magnitudeAtFrequency(filter.getLowFrequency()));
    }
}
