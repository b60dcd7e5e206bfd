/*
 * Renders a double field as an editable spinner. The editor text is the field's user input in both
 * directions, so the field itself converts what is typed.
 */
package pro.alvetro.preferencesfx.formsfx.view.controls;

import com.dlsc.formsfx.model.structure.DoubleField;

import javafx.scene.control.Label;
import javafx.scene.control.Spinner;

/**
 * An editable spinner whose arrows change the value by step; its text is the field's user input.
 */
public class SimpleDoubleControl extends SimpleControl<DoubleField, Spinner<Double>> {

    private final double step;

    public SimpleDoubleControl(double step) {
        this.step = step;
    }

    @Override
    public void initializeParts() {
        super.initializeParts();
        fieldLabel = new Label(field.getLabel());
        // With bounds of plus and minus Double.MAX_VALUE, the spinner sets no range of its own.
        node = new Spinner<>(-Double.MAX_VALUE, Double.MAX_VALUE, field.getValue(), step);
        node.setEditable(true);
    }

    @Override
    public void layoutParts() {
    }

    @Override
    public void setupBindings() {
        super.setupBindings();
        // The binding is two-way. Typed text flows into the field, and text the field sets, for
        // example on reset, flows back into the editor.
        node.getEditor().textProperty().bindBidirectional(field.userInputProperty());
    }
}
