/*
 * Popup editor that wraps a DoubleField; the bounds and initial value go straight to that field,
 * whose constructor checks their order.
 */
package pro.alvetro.components.presentation.util.textfield.popup;

import pro.alvetro.components.presentation.util.textfield.type.DoubleField;

public class PopupDoubleField extends PopupNumericField<DoubleField> {
    public PopupDoubleField(double min, double max, double initial) {
        super(new DoubleField(min, max, initial));
    }

}
