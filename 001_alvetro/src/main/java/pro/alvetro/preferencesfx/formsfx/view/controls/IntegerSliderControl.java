/*
 * Renders an integer field as a slider that rests on whole numbers, with a label that echoes the
 * current value. The two sides stay in step both ways. When the field's value changes, the slider
 * and the label follow. When the slider moves, a rounded number is written into the field's user
 * input.
 */
package pro.alvetro.preferencesfx.formsfx.view.controls;

import com.dlsc.formsfx.model.structure.IntegerField;

import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.control.Slider;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;

/**
 * A slider from min to max in whole steps, followed by the current value.
 */
public class IntegerSliderControl extends SimpleControl<IntegerField, HBox> {

    private final int min;
    private final int max;
    private Slider slider;
    private Label valueLabel;

    public IntegerSliderControl(int min, int max) {
        this.min = min;
        this.max = max;
    }

    @Override
    public void initializeParts() {
        super.initializeParts();
        fieldLabel = new Label(field.getLabel());

        // The slider starts at the field's current value, and JavaFX keeps that value within min
        // and max.
        slider = new Slider(min, max, field.getValue());
        // A tick every 1 with no minor ticks, together with snapToTicks, makes the thumb settle on
        // whole numbers: a drag released at 3.6 snaps to 4.
        slider.setMajorTickUnit(1);
        slider.setMinorTickCount(0);
        slider.setBlockIncrement(1);
        slider.setSnapToTicks(true);

        valueLabel = new Label(String.valueOf(field.getValue()));

        node = new HBox(10, slider, valueLabel);
    }

    @Override
    public void layoutParts() {
        node.setAlignment(Pos.CENTER_LEFT);
        HBox.setHgrow(slider, Priority.ALWAYS);
    }

    @Override
    public void setupValueChangedListeners() {
        super.setupValueChangedListeners();
        // This runs on any change to the field's value, including one made outside this control,
        // such as a reset by discardChanges.
        field.valueProperty().addListener((observable, oldValue, newValue) -> {
            slider.setValue(newValue.intValue());
            valueLabel.setText(String.valueOf(newValue.intValue()));
        });
    }

    @Override
    public void setupEventHandlers() {
        // Rounding covers the fractional values seen while dragging, so 2.5 becomes "3". The
        // result goes in as text, so the field converts it like typed input.
        slider.valueProperty().addListener((observable, oldValue, newValue) ->
                field.userInputProperty().setValue(String.valueOf(Math.round(newValue.doubleValue()))));
    }
}
