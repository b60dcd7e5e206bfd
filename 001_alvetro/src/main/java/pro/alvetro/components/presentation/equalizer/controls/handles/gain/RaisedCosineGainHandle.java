/*
 * Edits the gain of an asymmetric FIR raised-cosine filter. Its handle sits at the gain height,
 * and its X is the midpoint of the curve's low and high points at that gain, or the low/high
 * frequency midpoint when the gain is zero. Three vertical positions are stacked: the Q position,
 * the frequency position at least 30 px from it, and the label rectangle at least 34 px from that.
 * A horizontal drag, gated by shift and a preference, shifts the low and high frequencies
 * together.
 */
package pro.alvetro.components.presentation.equalizer.controls.handles.gain;

import javafx.beans.binding.Bindings;
import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;

import pro.alvetro.components.preferences.AlvetroPreferencesFacade;
import pro.alvetro.components.presentation.equalizer.filter.fir.FIRAsymmetricFilter;

public class RaisedCosineGainHandle extends GainHandle {

    public RaisedCosineGainHandle(FIRAsymmetricFilter filter) {
        super(filter);
    }

    @Override
    protected void setBindings() {
        super.setBindings();

        rect.yProperty().unbind();
        // This binding listens only to handle Y, gain and low Q, so a change to low frequency
        // alone does not recompute it.
        rect.yProperty().bind(Bindings.createDoubleBinding(() -> {
            if (isAdaptPosition()) {
                double diff = StrictMath.abs(eq.get0dBY() - getY());
                if (filter.getGain() > 0) {
                    double yFromdB = eq.getYFromdB(-eq.getGainRange().getValue());
                    double v = yFromdB - diff - 15.;
                    double yFreq = computeFrequencyHandlerY();
                    // The gap here is 34 px rather than the 32 px used by the other gain handles.
                    v = Math.min(v, yFreq - 30. - 4.);
                    return v;
                } else {
                    double yFromdB = eq.getYFromdB(eq.getGainRange().getValue());
                    double v = yFromdB + diff - 15.;
                    double yFreq = computeFrequencyHandlerY();
                    v = Math.max(v, yFreq + 30. + 4.);
                    return v;
                }
            } else {
                if (getSign()) {
                    return getY() - 10. - 30.;
                } else {
                    return getY() + 10.;
                }
            }
        }, yProperty(), filter.gainProperty(), filter.lowQProperty()));
    }

    /**
     * This overrides the base version so the frequency position is clamped against
     * computeQHandlerY, not against the curve at the low frequency. Outside adaptive mode it
     * simply offsets from the handle Y.
     */
    @Override
    protected double computeFrequencyHandlerY() {
        if (isAdaptPosition()) {
            double diff = StrictMath.abs(eq.get0dBY() - getY());
            if (filter.getGain() > 0) {
                double yFromdB = eq.getYFromdB(-eq.getGainRange().getValue());
                double v = yFromdB - diff - 15.;
                double yFreq = computeQHandlerY();
                // For positive gain the frequency position stays at least 30 px above the Q
                // position; for other gain it stays at least 30 px below it.
                v = Math.min(v, yFreq - 30.);
                return v;
            } else {
                double yFromdB = eq.getYFromdB(eq.getGainRange().getValue());
                double v = yFromdB + diff - 15.;
                double yFreq = computeQHandlerY();
                v = Math.max(v, yFreq + 30.);
                return v;
            }
        } else {
            if (getSign()) {
                return getY() - 10. - 30.;
            } else {
                return getY() + 10.;
            }
        }
    }

    /**
     * The bottom of the stack. In adaptive mode it measures distance from 0 dB at a fifth of the
     * gain: for example, 10 dB uses the 2 dB line. Otherwise it anchors at half the gain with the
     * usual 40 px above or 10 px below offsets.
     */
    protected double computeQHandlerY() {
        if (isAdaptPosition()) {
            double diff = StrictMath.abs(eq.get0dBY() - eq.getYFromdB(filter.getGain() / 5.));
            if (filter.getGain() > 0) {
                return eq.getYFromdB(-eq.getGainRange().getValue()) - diff - 15.;
            } else {
                return eq.getYFromdB(eq.getGainRange().getValue()) + diff - 15.;
            }
        } else {
            if (filter.getGain() > 0) {
                if (getSign()) {
                    return eq.getYFromdB(filter.getGain() / 2.) - 10. - 30.;
                } else {
                    return eq.getYFromdB(filter.getGain() / 2.) + 10.;
                }

            } else {
                if (getSign()) {
                    return eq.getYFromdB(filter.getGain() / 2.) - 10. - 30.;
                } else {
                    return eq.getYFromdB(filter.getGain() / 2.) + 10.;
                }
            }
        }
    }

    @Override
    protected void setSpecificListeners() {
        FIRAsymmetricFilter f = (FIRAsymmetricFilter) this.filter;

        // summit moves up and down
        EventHandler<MouseEvent> mouseDragged = event -> {
            event.consume();

            // upDown
            double distanceY = event.getSceneY() - startMouseY;
            double newY = startHandleY + distanceY;
            eq.getFilterEditorHelper().setGain(eq.getdBFromY(newY));

            // right/left
            boolean shiftNotRequired = AlvetroPreferencesFacade.getInstance().isShiftNotRequired();
            boolean shift = event.isShiftDown();
            if (shift == true && shiftNotRequired == false || shiftNotRequired == true && shift == false) {
                double distanceX = event.getSceneX() - startMouseX;
                // Only the low edge follows the pointer from startFreq's X. The high edge is
                // placed diff pixels to its right, so both frequencies move while their X spacing
                // is kept.
                double newF1 = eq.getXFromFreq(startFreq) + distanceX;
                double newF2 = newF1 + diff;
                // The low frequency is written before the high frequency.
                eq.getFilterEditorHelper().setLowFrequency(eq.getFreqFromX(newF1));
                eq.getFilterEditorHelper().setHighFrequency(eq.getFreqFromX(newF2));
            }
        };

        circle.setOnMouseDragged(mouseDragged);
        rect.setOnMouseDragged(mouseDragged);
    }

    @Override
    protected double computeX() {
        // The curve's low and high X are looked up at the full gain, not at the shelf handles'
        // 80%.
        FIRAsymmetricFilter f = (FIRAsymmetricFilter) filter;
        double gain = f.getGain();
        double lx = f.lowXAt(gain);
        double hx = f.highXAt(gain);
        // At zero gain the curve gives no peak, so the handle centres between the low and high
        // frequency positions.
        if (gain == 0) {
            return (eq.getXFromFreq(f.getLowFrequency()) + eq.getXFromFreq(f.getHighFrequency())) / 2.;
        }
        // If the low point lands exactly on the left edge of the available range, the handle stays
        // there instead of averaging. The next line does the same for the right edge.
        if (lx == eq.getXFromFreq(eq.getAvailableStartFrequency())) return lx;
        if (hx == eq.getXFromFreq(eq.getAvailableEndFrequency())) return hx;
        return (lx + hx) / 2.;
    }

    @Override
    protected double computeY() {
        return eq.getYFromdB(filter.getGain());
    }

}
