/*
 * Popup editor around a PositiveIntegerField, which accepts only typed digits; the double
 * arguments are rounded with Math.round before that field's range check.
 */
package pro.alvetro.components.presentation.util.textfield.popup;

import pro.alvetro.components.presentation.util.textfield.type.PositiveIntegerField;

public class PopupPositiveIntegerField extends PopupNumericField<PositiveIntegerField> {
    public PopupPositiveIntegerField(double min, double max, double initial) {
        super(new PositiveIntegerField((int) Math.round(min), (int) Math.round(max), (int) Math.round(initial)));
    }

}
