/*
 * Handle for the low frequency of a FIRAsymmetricFilter. Dragging moves the low frequency and,
 * when shift and the shiftNotRequired preference differ, moves the high frequency by the same X
 * offset, so the band keeps its on-screen width. The label keeps the inherited low-frequency text,
 * while the label box's X and Y are replaced by positions derived from computeGainHandlerX and
 * computeQHandlerY. The popup is bounded above by the high frequency, and computeY uses half the
 * gain.
 */
package pro.alvetro.components.presentation.equalizer.controls.handles.frequency;

import javafx.beans.binding.Bindings;
import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;

import pro.alvetro.components.preferences.AlvetroPreferencesFacade;
import pro.alvetro.components.presentation.equalizer.filter.Filter;
import pro.alvetro.components.presentation.equalizer.filter.fir.FIRAsymmetricFilter;
import pro.alvetro.components.presentation.util.textfield.popup.PopupPositiveIntegerField;
import pro.alvetro.components.presentation.util.textfield.type.PositiveIntegerField;

/**
 * Handle responsible to edit the low frequency of a  {@link FIRAsymmetricFilter}.
 */
public class RaisedCosineLowFrequencyHandle extends FrequencyHandle {

    public RaisedCosineLowFrequencyHandle(FIRAsymmetricFilter filter) {
        super(filter);
    }

    @Override
    protected void setSpecificListeners() {
        final EventHandler<MouseEvent> mouseDragged = event -> {
            event.consume();

            final double lx = eq.getXFromFreq(filter.getLowFrequency());
            final double hx = eq.getXFromFreq(((FIRAsymmetricFilter) filter).getHighFrequency());
            // diff is the band's current on-screen width, measured before this event changes the
            // low frequency; for example, lx 100 and hx 160 give 60.
            diff = hx - lx;

            final double distanceX = event.getSceneX() - startMouseX;
            // This is an X coordinate, the start handle X plus the mouse offset, converted to a
            // frequency only when it is passed on.
            final double newLowF = startHandleX + distanceX;
            eq.getFilterEditorHelper().setLowFrequency(eq.getFreqFromX(newLowF));

            // the high frequency moves along if shift is pressed, or if it isn't pressed
            // while the shiftNotRequired preference is set
            final boolean shiftNotRequired = AlvetroPreferencesFacade.getInstance().isShiftNotRequired();
            final boolean shift = event.isShiftDown();

            // True when exactly one of shift and the preference holds. Continuing the example, a
            // newLowF of X 120 sets the high frequency from X 180.
            if ((shift && !shiftNotRequired) || (shiftNotRequired && !shift)) {
                final double newHighF = newLowF + diff;
                eq.getFilterEditorHelper().setHighFrequency(eq.getFreqFromX(newHighF));
            }
        };

        circle.setOnMouseDragged(mouseDragged);
        rect.setOnMouseDragged(mouseDragged);
    }

    @Override
    protected void setBindings() {
        super.setBindings();

        // X property
        rect.xProperty().unbind();
        rect.xProperty().bind(Bindings.createDoubleBinding(() -> {
            final double oldX = getX() - 15.0;
            // The box starts 15 left of the handle X but never further right than 30 before
            // computeGainHandlerX; for example, handle X 150 and gain X 140 give min(135, 110) =
            // 110.
            final double b = computeGainHandlerX() - 30.0;
            return Math.min(oldX, b);
        }, xProperty(), ((FIRAsymmetricFilter) filter).highFrequencyProperty()));

        // Y property
        // This is truly a mess
        rect.yProperty().unbind();
        rect.yProperty().bind(Bindings.createDoubleBinding(() -> {
            if (isAdaptPosition()) {
                // diff is the handle's distance from the 0 dB line, mirrored from the opposite end
                // of the gain range. For example, 0 dB Y 200, handle Y 150 and a negative-range Y
                // of 300 give 235, then capped at Q Y minus 32.
                final double diff = StrictMath.abs(eq.get0dBY() - getY());
                if (filter.getGain() > 0) {
                    double v = eq.getYFromdB(-eq.getGainRange().getValue()) - diff - 15.0;
                    final double yFreq = computeQHandlerY();
                    v = Math.min(v, yFreq - 30.0 - 2.0);
                    return v;
                } else {
                    double v = eq.getYFromdB(eq.getGainRange().getValue()) + diff - 15.0;
                    final double yFreq = computeQHandlerY();
                    v = Math.max(v, yFreq + 30.0 + 2.0);
                    return v;
                }
            } else {
                // Without adaptive position, the box goes to getY minus 40 or plus 10, depending
                // on the sign.
                if (getSign()) {
                    return getY() - 10.0 - 30.0;
                } else {
                    return getY() + 10.0;
                }
            }
        }, yProperty(), filter.gainProperty()));
    }

    @Override
    protected void showPopup() {
        final FIRAsymmetricFilter f = (FIRAsymmetricFilter) filter;
        // The popup's bounds are the start of the available range and the current high frequency.
        PopupPositiveIntegerField pop = new PopupPositiveIntegerField(eq.getAvailableStartFrequency(),
                f.getHighFrequency(), f.getLowFrequency());
        pop.setArrowLocation(Filter.ARROW_LOCATION);
        pop.setOnAction(event -> {
            PositiveIntegerField field = pop.getTextField();
            f.setLowFrequency(field.getValue().intValue());
        });
        pop.show(rect);
    }

    /**
     * Compute the X location of the gain handle.
     *
     * @return the position of the gain handle.
     */
    protected double computeGainHandlerX() {
        // Gain
        final FIRAsymmetricFilter f = (FIRAsymmetricFilter) filter;
        final double gain = f.getGain();
        final double lx = f.lowXAt(gain);
        final double hx = f.highXAt(gain);
        // Zero gain uses the midpoint of the low and high frequency X. Otherwise lx or hx wins
        // when it equals the range start or end X, else the midpoint of both applies; for example,
        // lx 100 and hx 180 give 140.
        if (gain == 0) return (eq.getXFromFreq(f.getLowFrequency()) + eq.getXFromFreq(f.getHighFrequency())) / 2;
        else if (lx == eq.getXFromFreq(eq.getAvailableStartFrequency())) return lx;
        else if (hx == eq.getXFromFreq(eq.getAvailableEndFrequency())) return hx;
        else return (lx + hx) / 2;
    }

    /**
     * Compute the Y location of the Q handle.
     *
     * @return the position of the Q handle.
     */
    protected double computeQHandlerY() {
        // Q
        if (isAdaptPosition()) {
            // Measures the distance from 0 dB to a fifth of the gain and mirrors it from the
            // opposite end of the gain range, minus 15.
            final double diff = StrictMath.abs(eq.get0dBY() - eq.getYFromdB(filter.getGain() / 5));
            if (filter.getGain() > 0) return eq.getYFromdB(-eq.getGainRange().getValue()) - diff - 15.0;
            else return eq.getYFromdB(eq.getGainRange().getValue()) + diff - 15.0;
        } else {
            if (filter.getGain() > 0) {
                // Both gain branches give the same values, so only the sign picks the Y of half
                // the gain minus 40 or plus 10.
                if (getSign()) {
                    return eq.getYFromdB(filter.getGain() / 2) - 10.0 - 30.0;
                } else {
                    return eq.getYFromdB(filter.getGain() / 2) + 10.0;
                }
            } else {
                if (getSign()) {
                    return eq.getYFromdB(filter.getGain() / 2) - 10.0 - 30.0;
                } else {
                    return eq.getYFromdB(filter.getGain() / 2) + 10.0;
                }
            }
        }
    }

    @Override
    protected double computeX() {
        final FIRAsymmetricFilter f = (FIRAsymmetricFilter) filter;
        return eq.getXFromFreq(f.getLowFrequency());
    }

    @Override
    protected double computeY() {
        final FIRAsymmetricFilter f = (FIRAsymmetricFilter) filter;
        // Half the gain, so a 6 dB gain places the handle at the Y of 3 dB.
        return eq.getYFromdB(f.getGain() / FREQ_Y_GAIN_DIVISOR);
    }
}
