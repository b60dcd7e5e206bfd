/*
 * Shared base for popup editors whose field is a NumericTextField, so getTextField gives callers a
 * Number-typed getValue without a further cast.
 */
package pro.alvetro.components.presentation.util.textfield.popup;

import pro.alvetro.components.presentation.util.textfield.type.NumericTextField;

public abstract class PopupNumericField<T extends NumericTextField> extends PopupField<T> {
    public PopupNumericField(T field) {
        super(field);
    }

    @Override
    public T getTextField() {
        return (T) super.getTextField();
    }
}
