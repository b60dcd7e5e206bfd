/*
 * Text field whose value is its text: the wrapper is bound to textProperty, so getValue returns
 * the current text.
 */
package pro.alvetro.components.presentation.util.textfield.type;

import javafx.beans.property.ReadOnlyObjectWrapper;

public class StringTextField extends TextFieldWithValue<String> {
    private final ReadOnlyObjectWrapper<String> value = new ReadOnlyObjectWrapper<>();

    public StringTextField() {
        value.bind(textProperty());
    }

    @Override
    public String getValue() {
        return value.get();
    }
}
