/*
 * Renders a string field as a plain text field whose text is two-way bound to the field's user
 * input.
 */
package pro.alvetro.preferencesfx.formsfx.view.controls;

import com.dlsc.formsfx.model.structure.StringField;

import javafx.scene.control.Label;
import javafx.scene.control.TextField;

/**
 * A text field whose text is the field's user input.
 */
public class SimpleTextControl extends SimpleControl<StringField, TextField> {

    @Override
    public void initializeParts() {
        super.initializeParts();
        fieldLabel = new Label(field.getLabel());
        node = new TextField();
    }

    @Override
    public void layoutParts() {
    }

    @Override
    public void setupBindings() {
        super.setupBindings();
        // Edits flow to the field, and the field's input flows back, for example on reset.
        node.textProperty().bindBidirectional(field.userInputProperty());
    }
}
