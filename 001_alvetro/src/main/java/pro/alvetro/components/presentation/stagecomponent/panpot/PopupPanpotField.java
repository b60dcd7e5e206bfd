/*
 * Wraps a PanpotTextField in the generic numeric popup so a pan value can be typed in a pop-over.
 */
package pro.alvetro.components.presentation.stagecomponent.panpot;

import pro.alvetro.components.presentation.util.textfield.popup.PopupNumericField;

/**
 * Popup field for editing a panpot value.
 */
public class PopupPanpotField extends PopupNumericField<PanpotTextField> {

    public PopupPanpotField(int minValue, int maxValue, int initialValue, int multiplier) {
        super(new PanpotTextField(minValue, maxValue, initialValue, multiplier));
    }

    /**
     * The casts truncate toward zero, so 12.9 becomes 12 and -12.9 becomes -12.
     */
    public PopupPanpotField(double minValue, double maxValue, double initialValue, int multiplier) {
        this((int)minValue, (int)maxValue, (int)initialValue, multiplier);
    }
}
