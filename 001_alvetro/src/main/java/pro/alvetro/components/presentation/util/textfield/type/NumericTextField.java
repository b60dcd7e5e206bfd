/*
 * Base for text fields whose getValue returns a Number subtype T.
 */
package pro.alvetro.components.presentation.util.textfield.type;

public abstract class NumericTextField<T extends Number> extends TextFieldWithValue<T> {
    @Override
    public abstract T getValue();
}
