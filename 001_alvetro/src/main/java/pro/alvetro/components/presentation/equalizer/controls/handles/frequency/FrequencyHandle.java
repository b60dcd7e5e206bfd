/*
 * Base handle that edits a filter's low frequency by horizontal drag or through a popup. On top of
 * the inherited bindings, it binds the sign to gain above zero and the label to the low frequency,
 * formatted with grouping and no decimals. Subclasses supply computeX and computeY and may replace
 * the sign binding, the listeners or the popup.
 */
package pro.alvetro.components.presentation.equalizer.controls.handles.frequency;

import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;

import pro.alvetro.components.presentation.equalizer.controls.handles.Handle;
import pro.alvetro.components.presentation.equalizer.filter.Filter;
import pro.alvetro.components.presentation.util.textfield.popup.PopupPositiveIntegerField;
import pro.alvetro.components.presentation.util.textfield.type.PositiveIntegerField;

/**
 * Responsible for editing the frequency of a filter.
 *
 */
public abstract class FrequencyHandle extends Handle {

    /**
     * Subclasses divide a dB value by this to place the handle at half height; for example, a gain
     * of 6 dB puts it at the Y of 3 dB.
     */
    public static final double FREQ_Y_GAIN_DIVISOR = 2;

    /**
     * Constructor.
     *
     * @param filter the filter for which the handle is set.
     */
    public FrequencyHandle(Filter filter) {
        super(filter);
        symbol.setText("F");
    }

    @Override
    protected void setBindings() {
        super.setBindings();

        // boost || cut
        signProperty().bind(filter.gainProperty().greaterThan(0));

        // Low frequency editor
        bindTextToProperty(filter.lowFrequencyProperty(), "%,.0f");
    }

    @Override
    protected void setSpecificListeners() {
        final EventHandler<MouseEvent> mouseDragged = event -> {
            event.consume();
            // Only X is used, so vertical motion is ignored: a handle that started at X 200,
            // dragged 30 scene units right, gives newX 230, which eq converts to a frequency.
            double distanceX = event.getSceneX() - startMouseX;
            double newX = startHandleX + distanceX;
            eq.getFilterEditorHelper().setLowFrequency(eq.getFreqFromX(newX));
        };

        circle.setOnMouseDragged(mouseDragged);
        rect.setOnMouseDragged(mouseDragged);
    }

    @Override
    protected void showPopup() {
        PopupPositiveIntegerField pop = new PopupPositiveIntegerField(eq.getAvailableStartFrequency(),
                eq.getAvailableEndFrequency(), filter.getLowFrequency());
        pop.setArrowLocation(Filter.ARROW_LOCATION);
        pop.setOnAction(event -> {
            PositiveIntegerField field = pop.getTextField();
            filter.setLowFrequency(field.getValue().intValue());
        });
        pop.show(rect);
    }
}
