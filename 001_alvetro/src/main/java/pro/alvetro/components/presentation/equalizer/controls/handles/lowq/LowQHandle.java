/*
 * Base for handles that edit a filter's low Q: dragging the handle's circle or rectangle sideways
 * changes Q on a power-of-ten scale, and the popup lets Q be typed within the filter's limits.
 * Subclasses supply the position and bindings.
 */
package pro.alvetro.components.presentation.equalizer.controls.handles.lowq;

import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;

import pro.alvetro.components.facade.equalizer.EqualizerFilterLimits;
import pro.alvetro.components.presentation.equalizer.controls.handles.QHandle;
import pro.alvetro.components.presentation.equalizer.filter.Filter;
import pro.alvetro.components.presentation.util.textfield.popup.PopupDoubleField;
import pro.alvetro.components.presentation.util.textfield.type.DoubleField;

/**
 * The type Low q handle.
 */
public abstract class LowQHandle extends QHandle {
    /**
     * Instantiates a new Low q handle.
     *
     * @param filter the filter
     */
    public LowQHandle(Filter filter) {
        super(filter);
    }

    @Override
    protected void setSpecificListeners() {
        EventHandler<MouseEvent> mouseDragged = event -> {
            event.consume();
            // Q becomes 10 raised to startQ plus the horizontal drag over 100 px, so each 100 px
            // to the right multiplies Q by 10; e.g. startQ 0 and a 50 px drag give 10^0.5 ≈ 3.16.
            double distanceX = event.getSceneX() - startMouseX;
            double deltaQ = distanceX / 100;
            double newQ = startQ + deltaQ;
            eq.getFilterEditorHelper().setLowQ(StrictMath.pow(10, newQ));
        };

        circle.setOnMouseDragged(mouseDragged);
        rect.setOnMouseDragged(mouseDragged);
    }

    @Override
    protected void showPopup() {
        EqualizerFilterLimits limits = filter.getLimits();
        PopupDoubleField pop = new PopupDoubleField(limits.getMinQ(), limits.getMaxQ(), filter.getLowQ());
        pop.setArrowLocation(Filter.ARROW_LOCATION);
        DoubleField field = pop.getTextField();
        // The field shows Q with no plus sign and exactly two decimals. The entered value goes
        // straight to the filter's low Q, not through the editor helper used while dragging.
        field.getDecimalFormat().setPositivePrefix("");
        field.getDecimalFormat().setMinimumFractionDigits(2);
        field.getDecimalFormat().setMaximumFractionDigits(2);
        field.resetFormat();
        pop.setOnAction(event -> filter.setLowQ(field.getValue()));
        pop.show(rect);
    }
}
