/*
 * Handle for the high frequency of a FIRAsymmetricFilter. Dragging moves the high frequency and,
 * when shift and the shiftNotRequired preference differ, moves the low frequency by the same X
 * offset, so the band keeps its on-screen width. setBindings shows the high frequency in the label
 * and places the label box at offsets from the values of computeGainHandlerX and computeQHandlerY.
 * The popup and computeX read the high frequency, and computeY uses half the gain.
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
 * Handle responsible to edit the high frequency of a  {@link FIRAsymmetricFilter}.
 */
public class RaisedCosineHighFrequencyHandle extends FrequencyHandle {

    public RaisedCosineHighFrequencyHandle(FIRAsymmetricFilter filter) {
        super(filter);
    }

    @Override
    protected void setSpecificListeners() {
        final EventHandler<MouseEvent> mouseDragged = event -> {
            event.consume();

            final double lx = eq.getXFromFreq(filter.getLowFrequency());
            final double hx = eq.getXFromFreq(((FIRAsymmetricFilter) filter).getHighFrequency());
            // diff is the band's current on-screen width, read before this event changes the high
            // frequency; for example, lx 100 and hx 160 give 60.
            diff = hx - lx;

            final double distanceX = event.getSceneX() - startMouseX;
            final double newHighF = startHandleX + distanceX;
            eq.getFilterEditorHelper().setHighFrequency(eq.getFreqFromX(newHighF));

            // the low frequency moves along if shift is pressed, or if it isn't pressed
            // while the shiftNotRequired preference is set
            final boolean shiftNotRequired = AlvetroPreferencesFacade.getInstance().isShiftNotRequired();
            final boolean shift = event.isShiftDown();

            // True when exactly one of shift and the preference holds. Continuing the example, a
            // newHighF of X 200 sets the low frequency from X 140.
            if ((shift && !shiftNotRequired) || (shiftNotRequired && !shift)) {
                final double newLowF = newHighF - diff;
                eq.getFilterEditorHelper().setLowFrequency(eq.getFreqFromX(newLowF));
            }
        };

        circle.setOnMouseDragged(mouseDragged);
        rect.setOnMouseDragged(mouseDragged);
    }

    @Override
    protected void setBindings() {
        super.setBindings();

        final FIRAsymmetricFilter f = (FIRAsymmetricFilter) filter;

        // Text property
        text.textProperty().unbind();
        // The inherited binding showed the low frequency; after the unbind, the label shows the
        // high frequency in the same format.
        bindTextToProperty(f.highFrequencyProperty(), "%,.0f");

        // X property
        rect.xProperty().unbind();
        rect.xProperty().bind(Bindings.createDoubleBinding(() -> {
            final double oldX = getX() - 15.0;
            // The box starts 15 left of the handle X but never less than 2 past
            // computeGainHandlerX; for example, handle X 150 and gain X 140 give max(135, 142) =
            // 142.
            return Math.max(oldX, computeGainHandlerX() + 2.0);
        }, xProperty(), filter.lowFrequencyProperty(), filter.lowQProperty()));

        // Y property
        // This is truly a mess
        rect.yProperty().unbind();
        rect.yProperty().bind(Bindings.createDoubleBinding(() -> {
            if (isAdaptPosition()) {
                // diff is the handle's distance from the 0 dB line, mirrored from the opposite end
                // of the range. For example, 0 dB Y 200, handle Y 150 and a negative-range Y of
                // 300 give 300 - 50 - 15 = 235, then capped at Q Y minus 32.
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
        // when it equals the X of the range start or end, else the midpoint applies; for example,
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
    protected void showPopup() {
        final FIRAsymmetricFilter f = (FIRAsymmetricFilter) filter;
        // The lower bound passed is the current low frequency, not the start of the available
        // range.
        PopupPositiveIntegerField pop = new PopupPositiveIntegerField(f.getLowFrequency(),
                eq.getAvailableEndFrequency(), f.getHighFrequency());
        pop.setArrowLocation(Filter.ARROW_LOCATION);
        pop.setOnAction(event -> {
            PositiveIntegerField field = pop.getTextField();
            f.setHighFrequency(field.getValue().intValue());
        });
        pop.show(rect);
    }

    @Override
    protected double computeX() {
        final FIRAsymmetricFilter f = (FIRAsymmetricFilter) filter;
        return eq.getXFromFreq(f.getHighFrequency());
    }

    @Override
    protected double computeY() {
        return eq.getYFromdB(filter.getGain() / FREQ_Y_GAIN_DIVISOR);
    }
}
