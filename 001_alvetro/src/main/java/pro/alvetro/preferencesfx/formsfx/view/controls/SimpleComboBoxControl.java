/*
 * Renders a single-selection field as a combo box over the field's own item list. The selection is
 * mirrored in both directions by index into that list.
 */
package pro.alvetro.preferencesfx.formsfx.view.controls;

import com.dlsc.formsfx.model.structure.SingleSelectionField;

import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.util.StringConverter;

/**
 * A combo box over the field's items, showing each through the converter; its selection is the
 * field's selection.
 */
public class SimpleComboBoxControl<V> extends SimpleControl<SingleSelectionField<V>, ComboBox<V>> {

    private final StringConverter<V> converter;

    public SimpleComboBoxControl(StringConverter<V> converter) {
        this.converter = converter;
    }

    @Override
    public void initializeParts() {
        super.initializeParts();
        fieldLabel = new Label(field.getLabel());
        node = new ComboBox<>(field.getItems());
        node.setConverter(converter);
        // indexOf gives -1 when the selection is null or not among the items, and selecting index
        // -1 leaves the combo box empty.
        node.getSelectionModel().select(field.getItems().indexOf(field.getSelection()));
    }

    @Override
    public void layoutParts() {
    }

    @Override
    public void setupValueChangedListeners() {
        super.setupValueChangedListeners();
        // This keeps the box in step when the field's selection changes from outside, for example
        // on reset.
        field.selectionProperty().addListener((observable, oldValue, newValue) ->
                node.getSelectionModel().select(field.getItems().indexOf(newValue)));
    }

    @Override
    public void setupEventHandlers() {
        // The same item list backs both sides, so an index here names the same item in the field.
        node.getSelectionModel().selectedIndexProperty().addListener((observable, oldValue, newValue) ->
                field.select(newValue.intValue()));
    }
}
