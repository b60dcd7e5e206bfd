/*
 * Popup editor around an IntegerGainField, exposed as IntegerField; the doubles are rounded as in
 * PopupIntegerField, e.g. a minimum of -59.6 becomes -60.
 */
package pro.alvetro.components.presentation.util.textfield.popup;

import pro.alvetro.components.presentation.util.textfield.type.IntegerField;
import pro.alvetro.components.presentation.util.textfield.type.IntegerGainField;

public class PopupIntegerGainField extends PopupNumericField<IntegerField> {
    public PopupIntegerGainField(double min, double max, double initial) {
        super(new IntegerGainField((int) Math.round(min), (int) Math.round(max), (int) Math.round(initial)));
    }

}
