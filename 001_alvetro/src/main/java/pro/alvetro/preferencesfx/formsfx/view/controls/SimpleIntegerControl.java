/*
 * Renders an integer field as an editable spinner whose editor text is two-way bound to the
 * field's user input.
 */
package pro.alvetro.preferencesfx.formsfx.view.controls;

import com.dlsc.formsfx.model.structure.IntegerField;

import javafx.scene.control.Label;
import javafx.scene.control.Spinner;

/**
 * An editable spinner whose text is the field's user input.
 */
public class SimpleIntegerControl extends SimpleControl<IntegerField, Spinner<Integer>> {

    @Override
    public void initializeParts() {
        super.initializeParts();
        fieldLabel = new Label(field.getLabel());
        // The full int range, so the spinner imposes no limits of its own.
        node = new Spinner<>(Integer.MIN_VALUE, Integer.MAX_VALUE, field.getValue());
        node.setEditable(true);
    }

    @Override
    public void layoutParts() {
    }

    @Override
    public void setupBindings() {
        super.setupBindings();
        // Typing updates the field's input, and the field's input, for example after a reset,
        // updates the editor.
        node.getEditor().textProperty().bindBidirectional(field.userInputProperty());
    }
}
