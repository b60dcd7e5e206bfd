/*
 * Base class for the handles that edit a filter's gain. It marks the symbol "G", ties the handle's
 * sign and text to the gain, turns vertical drags into gain changes through the equalizer's filter
 * editor helper, and offers a popup field for typing a value. Subclasses supply computeX and
 * computeY. They can use computeFrequencyHandlerY to keep their label rectangle clear of a
 * companion handle.
 */
package pro.alvetro.components.presentation.equalizer.controls.handles.gain;

import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;

import pro.alvetro.components.presentation.equalizer.controls.handles.Handle;
import pro.alvetro.components.presentation.equalizer.filter.Filter;
import pro.alvetro.components.presentation.util.textfield.popup.PopupDoubleField;
import pro.alvetro.components.presentation.util.textfield.type.DoubleField;

public abstract class GainHandle extends Handle {

    /**
     * Share of the gain that the shelf subclasses pass to lowXAt or highXAt, so a 10 dB gain
     * queries 8 dB.
     */
    protected static final double Y_GAIN_FACTOR = 0.8;

    public GainHandle(Filter filter) {
        super(filter);
        symbol.setText("G");
    }

    @Override
    protected void setBindings() {
        super.setBindings();
        // Sign is true for zero or positive gain, and subclasses use it to put the label 40 px
        // above the handle instead of 10 px below.
        signProperty().bind(filter.gainProperty().greaterThanOrEqualTo(0.));
        bindTextToProperty(filter.gainProperty(), "%+.1f");
    }

    @Override
    protected void setSpecificListeners() {
        EventHandler<MouseEvent> mouseDragged = event -> {
            event.consume();
            double distanceY = event.getSceneY() - startMouseY;
            // The pointer offset is added to the Y recorded at press, so a zero-distance drag
            // reproduces the starting gain.
            double newY = startHandleY + distanceY;
            eq.getFilterEditorHelper().setGain(eq.getdBFromY(newY));
        };

        circle.setOnMouseDragged(mouseDragged);
        rect.setOnMouseDragged(mouseDragged);
    }

    @Override
    protected void showPopup() {
        PopupDoubleField pop = new PopupDoubleField(filter.getLimits().getMinGain(), filter.getLimits().getMaxGain(),
                filter.getGain());
        pop.setArrowLocation(Filter.ARROW_LOCATION);
        pop.setOnAction(event -> {
            DoubleField field = pop.getTextField();
            // The field is built with the filter's minimum and maximum gain, and its value goes
            // straight to the filter rather than through the editor helper.
            filter.setGain(field.getValue());
        });
        pop.show(rect);
    }

    protected double computeFrequencyHandlerY() {
        if (isAdaptPosition()) {
            // In adaptive mode this measures how far the curve at the low frequency lies from the
            // 0 dB line. The handle is then placed that far in from the opposite end of the gain
            // range, less 15 px.
            double diff = StrictMath.abs(eq.get0dBY() - getFreqY());
            if (filter.getGain() > 0) {
                return eq.getYFromdB(-eq.getGainRange().getValue()) - diff - 15.;
            } else {
                return eq.getYFromdB(eq.getGainRange().getValue()) + diff - 15.;
            }
        }
        // Outside adaptive mode the result is anchored at half the gain, whatever the gain's sign:
        // 40 px above when the sign is true, 10 px below otherwise.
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

    protected double getFreqY() {
        return eq.getYFromdB(filter.magnitudeAtFrequency(filter.getLowFrequency()));
    }
}
