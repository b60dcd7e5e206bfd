/*
 * Edits a high-shelf filter's gain from a handle that rides the response curve. Its X is the
 * midpoint between the low-side curve point at 80% of the gain and the right edge of the available
 * frequencies, and its Y is the curve's magnitude there. A vertical drag changes the gain, and a
 * horizontal drag, gated by the shift preference, moves the low frequency. The label rectangle is
 * rebound so it tracks these values and stays clear of the frequency handle.
 */
package pro.alvetro.components.presentation.equalizer.controls.handles.gain;

import javafx.beans.binding.Bindings;
import javafx.event.EventHandler;
import javafx.scene.Cursor;
import javafx.scene.input.MouseEvent;

import pro.alvetro.components.preferences.AlvetroPreferencesFacade;
import pro.alvetro.components.presentation.equalizer.filter.Filter;

public class HighShelfGainHandle extends GainHandle {

    public HighShelfGainHandle(Filter filter) {
        super(filter);
    }

    @Override
    protected void setBindings() {
        super.setBindings();
        rect.yProperty().unbind();
        // This replaces the base binding. It is recomputed whenever the handle Y, gain, low Q or
        // low frequency changes.
        rect.yProperty().bind(Bindings.createDoubleBinding(() -> {
            if (isAdaptPosition()) {
                double diff = StrictMath.abs(eq.get0dBY() - getY());
                if (filter.getGain() > 0) {
                    double v = eq.getYFromdB(-eq.getGainRange().getValue()) - diff - 15.;
                    // Example: 0 dB at Y 200 and the handle at Y 120 give diff 80. With the
                    // negative range end at Y 380, v is 285. If the frequency handle sits at Y
                    // 300, the min yields 268, keeping the label 32 px above it.
                    v = Math.min(v, computeFrequencyHandlerY() - 30. - 2.);
                    return v;
                } else {
                    double v = eq.getYFromdB(eq.getGainRange().getValue()) + diff - 15.;
                    v = Math.max(v, computeFrequencyHandlerY() + 30. + 2.);
                    return v;
                }
            }
            // Without adaptive placement the label sits 40 px above the handle for non-negative
            // gain and 10 px below it otherwise.
            if (getSign()) {
                return getY() - 10. - 30.;
            } else {
                return getY() + 10.;
            }
        }, yProperty(), filter.gainProperty(), filter.lowQProperty(), filter.lowFrequencyProperty()));
    }

    @Override
    protected double computeX() {
        // lowXAt is queried at 80% of the gain, so with 10 dB it asks for the 8 dB point.
        return (filter.lowXAt(filter.getGain() * Y_GAIN_FACTOR) +
                eq.getXFromFreq(eq.getAvailableEndFrequency())) / 2.;
    }

    @Override
    protected double computeY() {
        // The handle sits on the drawn curve: its X is mapped back to a frequency and the filter's
        // magnitude there becomes the Y.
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
            // The start Y is the gain's Y, not the handle's curve Y. This way a zero-distance drag
            // keeps the current gain instead of snapping it to the curve height at the handle.
            startHandleY = eq.getYFromdB(filter.getGain());
        };

        circle.setOnMousePressed(mousePressed);
        rect.setOnMousePressed(mousePressed);

        EventHandler<MouseEvent> mouseDragged = event -> {
            event.consume();
            double distanceY = event.getSceneY() - startMouseY;
            double newY = startHandleY + distanceY;
            eq.getFilterEditorHelper().setGain(eq.getdBFromY(newY));

            // highShelf handled like lowShelf
            boolean shiftNotRequired = AlvetroPreferencesFacade.getInstance().isShiftNotRequired();
            boolean shift = event.isShiftDown();
            // This is true exactly when one flag is set: shift held with the preference off, or
            // shift released with the preference on.
            if (shift == true && shiftNotRequired == false || shiftNotRequired == true && shift == false) {
                double distanceX = event.getSceneX() - startMouseX;
                double newX = startHandleX + distanceX;
                // The new X is the handle's X at press plus the horizontal pointer offset, and its
                // frequency becomes the filter's low frequency.
                eq.getFilterEditorHelper().setLowFrequency(eq.getFreqFromX(newX)); // adjust frequency to accommodate knob frequency and gain
            }
        };

        circle.setOnMouseDragged(mouseDragged);
        rect.setOnMouseDragged(mouseDragged);
    }

}
