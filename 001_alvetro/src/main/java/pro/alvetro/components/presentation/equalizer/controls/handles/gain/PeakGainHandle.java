/*
 * Places a peak filter's gain handle at the peak itself: X from the low frequency and Y from the
 * gain. In adaptive mode the label rectangle is stacked from the edge of the gain range and kept
 * at least 32 px from the frequency handle's position. Otherwise it sits just above or below the
 * handle.
 */
package pro.alvetro.components.presentation.equalizer.controls.handles.gain;

import javafx.beans.binding.Bindings;

import pro.alvetro.components.presentation.equalizer.filter.Filter;

public abstract class PeakGainHandle extends GainHandle {

    public PeakGainHandle(Filter filter) {
        super(filter);
    }

    @Override
    protected void setBindings() {
        super.setBindings();
        rect.yProperty().unbind();
        // Depends on handle Y, gain, low Q and low frequency, so the label follows every change to
        // the peak.
        rect.yProperty().bind(Bindings.createDoubleBinding(() -> {
            if (isAdaptPosition()) {
                double diff = StrictMath.abs(eq.get0dBY() - getY());
                if (filter.getGain() > 0) {
                    double yFromdB = eq.getYFromdB(-eq.getGainRange().getValue());
                    double v = yFromdB - diff - 15.;
                    double yFreq = computeFrequencyHandlerY();
                    // Example: v 285 against a frequency handle at Y 300 gives min(285, 268) =
                    // 268.
                    v = Math.min(v, yFreq - 30. - 2.);
                    return v; // все это закручивание гаек - чтобы не позволить перекрыться хендлам
                } else {                                    // и чтобы не вышли за границы растра
                    double yFromdB = eq.getYFromdB(eq.getGainRange().getValue());
                    double v = yFromdB + diff - 15.;
                    double yFreq = computeFrequencyHandlerY();
                    v = Math.max(v, yFreq + 30. + 2.);
                    return v;
                }
            }
            if (getSign()) {
                return getY() - 10. - 30.;
            } else {
                return getY() + 10.;
            }
        }, yProperty(), filter.gainProperty(), filter.lowQProperty(), filter.lowFrequencyProperty()));
    }

    @Override
    protected double computeX() {
        // X comes straight from the low frequency, so the handle sits on the peak's centre
        // frequency.
        return eq.getXFromFreq(filter.getLowFrequency());
    }

    @Override
    protected double computeY() {
        return eq.getYFromdB(filter.getGain());
    }

}
