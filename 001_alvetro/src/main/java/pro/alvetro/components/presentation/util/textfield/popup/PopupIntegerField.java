/*
 * Popup editor around an IntegerField; the double arguments are rounded with Math.round first,
 * e.g. 2.5 becomes 3 and -2.5 becomes -2.
 */
package pro.alvetro.components.presentation.util.textfield.popup;

import pro.alvetro.components.presentation.util.textfield.type.IntegerField;

public class PopupIntegerField extends PopupNumericField<IntegerField> {
    public PopupIntegerField(double min, double max, double initial) {
        super(new IntegerField((int) Math.round(min), (int) Math.round(max), (int) Math.round(initial)));
    }

}
