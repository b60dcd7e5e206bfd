/*
 * Low-Q handle for a tilt filter. It sits midway between the low frequency and the start of the
 * available range, on the filter's magnitude curve, and its label shows the low Q with two
 * decimals. Vertical drags change Q linearly, and adaptive positioning is off.
 */
package pro.alvetro.components.presentation.equalizer.controls.handles.lowq;

import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;

import pro.alvetro.components.presentation.equalizer.filter.Filter;

/**
 * The type Tilt low q handle.
 */
public class TiltLowQHandle extends LowQHandle {
    /**
     * Instantiates a new Tilt low q handle.
     *
     * @param filter the filter
     */
    public TiltLowQHandle(Filter filter) {
        super(filter);
        setAdaptPosition(false);
    }

    protected void setSpecificListeners() {
        EventHandler<MouseEvent> mouseDragged = event -> {
            event.consume();
            // Dragging up lowers Q by 0.01 per pixel; e.g. startQ 1.0 and 50 px up give 0.5. The
            // value is set directly, with no power of ten.
            double distanceY = startMouseY - event.getSceneY();
            double deltaQ = distanceY / 100;
            double newQ = startQ - deltaQ;
            eq.getFilterEditorHelper().setLowQ(newQ);
        };
        circle.setOnMouseDragged(mouseDragged);
        rect.setOnMouseDragged(mouseDragged);
    }

    protected void setBindings() {
        super.setBindings();
        text.textProperty().unbind();
        bindTextToProperty(filter.lowQProperty(), "%.2f");
    }

    protected double computeX() {
        return (eq.getXFromFreq(filter.getLowFrequency()) + eq.getXFromFreq(eq.getAvailableStartFrequency())) / 2;
    }

    protected double computeY() {
        // The y value reads getX(), so it follows the handle's current x.
        return eq.getYFromdB(filter.magnitudeAtFrequency(eq.getFreqFromX(getX())));
    }
}
