/*
 * Popup editor that holds a DoubleGainField but exposes it through getTextField as a plain
 * DoubleField; the bounds and initial value pass straight to its constructor.
 */
package pro.alvetro.components.presentation.util.textfield.popup;

import pro.alvetro.components.presentation.util.textfield.type.DoubleField;
import pro.alvetro.components.presentation.util.textfield.type.DoubleGainField;

public class PopupDoubleGainField extends PopupNumericField<DoubleField> {
    public PopupDoubleGainField(double min, double max, double initial) {
        super(new DoubleGainField(min, max, initial));
    }

}
