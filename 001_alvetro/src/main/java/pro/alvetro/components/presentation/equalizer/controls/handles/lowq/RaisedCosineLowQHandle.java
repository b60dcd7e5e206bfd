/*
 * Places the low-Q handle of an asymmetric FIR raised-cosine filter where the curve's low side
 * reaches one fifth of its gain. Drags change Q the same way as in the base handle. Its sign
 * follows the gain, and its rectangle is kept left of the high-side point at the same level.
 */
package pro.alvetro.components.presentation.equalizer.controls.handles.lowq;

import javafx.beans.binding.Bindings;
import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;

import pro.alvetro.components.presentation.equalizer.filter.fir.FIRAsymmetricFilter;

/**
 * The type Raised cosine low q handle.
 */
public class RaisedCosineLowQHandle extends LowQHandle {
    /**
     * Instantiates a new Raised cosine low q handle.
     *
     * @param filter the filter
     */
    public RaisedCosineLowQHandle(FIRAsymmetricFilter filter) {
        super(filter);
    }

    @Override
    protected void setSpecificListeners() {
        FIRAsymmetricFilter f = (FIRAsymmetricFilter) filter;
        EventHandler<MouseEvent> mouseDragged = event -> {
            event.consume();
            // As in the base class, each 100 px dragged to the right multiplies the low Q by 10.
            double distanceX = event.getSceneX() - startMouseX;
            double deltaQ = distanceX / 100;
            double newQ = startQ + deltaQ;
            eq.getFilterEditorHelper().setLowQ(StrictMath.pow(10, newQ));
        };
        circle.setOnMouseDragged(mouseDragged);
        rect.setOnMouseDragged(mouseDragged);
    }

    @Override
    protected void setBindings() {
        super.setBindings();
        signProperty().unbind();
        signProperty().bind(filter.gainProperty().lessThan(0.));
        rect.xProperty().unbind();
        // The rectangle x is recomputed when the high frequency or the handle x changes. It stays
        // 47 px left of the high-side x at one fifth of the gain, and 15 px left of the handle.
        rect.xProperty().bind(Bindings.createDoubleBinding(() -> {
                    double oldX = getX() - 15;
                    double bias = 47;
                    return Math.min(oldX, computeOtherQX() - bias);
                },
                ((FIRAsymmetricFilter) filter).highFrequencyProperty(), xProperty()));
    }

    protected double computeOtherQX() {
        FIRAsymmetricFilter f = (FIRAsymmetricFilter) filter;
        return f.highXAt(f.getGain() / 5);
    }

    protected double computeX() {
        FIRAsymmetricFilter f = (FIRAsymmetricFilter) filter;
        return f.lowXAt(f.getGain() / 5);
    }

    protected double computeY() {
        FIRAsymmetricFilter f = (FIRAsymmetricFilter) filter;
        return eq.getYFromdB(f.getGain() / 5);
    }
}
