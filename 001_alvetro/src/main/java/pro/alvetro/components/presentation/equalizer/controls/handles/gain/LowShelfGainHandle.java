/*
 * Edits a low-shelf filter's gain from a handle that rides the response curve. Its X is the
 * midpoint between the X from highXAt at 80% of the gain and the left edge of the available
 * frequencies, and its Y is the curve's magnitude there. Vertical drags set the gain and,
 * depending on shift and a preference, horizontal drags set the low frequency. The label rectangle
 * is rebound to stay clear of the frequency handle and inside the gain range.
 */
package pro.alvetro.components.presentation.equalizer.controls.handles.gain;

import javafx.beans.binding.Bindings;
import javafx.event.EventHandler;
import javafx.scene.Cursor;
import javafx.scene.input.MouseEvent;

import pro.alvetro.components.preferences.AlvetroPreferencesFacade;
import pro.alvetro.components.presentation.equalizer.filter.Filter;

public class LowShelfGainHandle extends GainHandle {

    public LowShelfGainHandle(Filter filter) {
        super(filter);
    }

    @Override
    protected void setBindings() {
        super.setBindings();
        rect.yProperty().unbind();
        // This replaces the base binding. It is recomputed on changes to handle Y, gain, low Q or
        // low frequency.
        rect.yProperty().bind(Bindings.createDoubleBinding(() -> {
            if (isAdaptPosition()) {
                double diff = StrictMath.abs(eq.get0dBY() - getY());
                if (filter.getGain() > 0) {
                    double v = eq.getYFromdB(-eq.getGainRange().getValue()) - diff - 15.;
                    // For positive gain the label is capped at 32 px above the frequency handle's
                    // Y; for other gain it is kept at least 32 px below it.
                    v = Math.min(v, computeFrequencyHandlerY() - 30. - 2.);
                    return v;
                } else {
                    double v = eq.getYFromdB(eq.getGainRange().getValue()) + diff - 15.;
                    v = Math.max(v, computeFrequencyHandlerY() + 30. + 2.);
                    return v;
                }
            }
            // Non-adaptive placement: 40 px above the handle when the sign is true, 10 px below it
            // otherwise.
            if (getSign()) {
                return getY() - 10. - 30.;
            } else {
                return getY() + 10.;
            }
        }, yProperty(), filter.gainProperty(), filter.lowQProperty(), filter.lowFrequencyProperty()));
    }

    @Override
    protected double computeX() {
        // highXAt is asked for 80% of the gain, for example 4 dB when the gain is 5 dB.
        return (filter.highXAt(filter.getGain() * Y_GAIN_FACTOR) +
                eq.getXFromFreq(eq.getAvailableStartFrequency())) / 2.;
    }

    @Override
    protected double computeY() {
        // The handle's X is converted to a frequency, and the filter's magnitude there sets Y, so
        // the handle stays on the curve.
        return eq.getYFromdB(filter.magnitudeAtFrequency(eq.getFreqFromX(getX())));
    }

    @Override
    protected void setSpecificListeners() {
        EventHandler<MouseEvent> mousePressed = event -> {
            event.consume();
            rect.setCursor(Cursor.CLOSED_HAND);
            startMouseX = event.getSceneX();
            startMouseY = event.getSceneY();
            startHandleX = getX();
            // Recording the gain's Y rather than the curve Y makes the vertical drag continue from
            // the current gain value.
            startHandleY = eq.getYFromdB(filter.getGain());
        };

        circle.setOnMousePressed(mousePressed);
        rect.setOnMousePressed(mousePressed);

        EventHandler<MouseEvent> mouseDragged = event -> {
            event.consume();
            double distanceY = event.getSceneY() - startMouseY;
            double newY = startHandleY + distanceY;
            eq.getFilterEditorHelper().setGain(eq.getdBFromY(newY));

            boolean shiftNotRequired = AlvetroPreferencesFacade.getInstance().isShiftNotRequired();
            boolean shift = event.isShiftDown();
            // This is equivalent to shift differing from the shiftNotRequired preference, so
            // holding shift toggles whether horizontal movement applies.
            if (shift == true && shiftNotRequired == false || shiftNotRequired == true && shift == false) {
                double distanceX = event.getSceneX() - startMouseX;
                double newX = startHandleX + distanceX;
                eq.getFilterEditorHelper().setLowFrequency(eq.getFreqFromX(newX)); // adjust frequency to accommodate knob frequency and gain
            }
        };

        circle.setOnMouseDragged(mouseDragged);
        rect.setOnMouseDragged(mouseDragged);
    }


}
