/*
 * Toggle whose LED shows the field negated: it is lit when the field is false, and a change writes
 * back the negation.
 */
package pro.alvetro.components.presentation.settings;

public class InvertedAlvetroToggleControl extends AlvetroToggleControl {

	@Override
	protected boolean toControlValue(boolean fieldValue) {
		return !fieldValue;
	}

	@Override
	protected boolean toFieldValue(boolean controlValue) {
		return !controlValue;
	}
}
