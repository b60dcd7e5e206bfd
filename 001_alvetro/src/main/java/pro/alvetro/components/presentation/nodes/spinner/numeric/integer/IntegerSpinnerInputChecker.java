/*
 * Turns typed text into Integer values for an IntegerSpinner, parsing with the default locale's
 * integer number format.
 */
package pro.alvetro.components.presentation.nodes.spinner.numeric.integer;

import java.text.NumberFormat;
import java.util.Locale;

import pro.alvetro.components.presentation.nodes.spinner.numeric.NumericSpinnerInputChecker;

/**
 * The integer spinner input checker.
 *
 * @see IntegerSpinner
 */
public class IntegerSpinnerInputChecker extends NumericSpinnerInputChecker<Integer> {

    /**
     * Creates the integer spinner input checker.
     *
     * @param spinner the spinner
     */
    IntegerSpinnerInputChecker(IntegerSpinner spinner) {
        // Uses an integer NumberFormat rather than the general number format that the double
        // checker uses.
        super(spinner, NumberFormat.getIntegerInstance(Locale.getDefault()));
    }

    @Override
    public Integer getResetValue() {
        return ((Number) resetValueProperty().get()).intValue();
    }

    @Override
    protected Integer parse(String text) {
        Number number = parseNumber(text);
        // intValue narrows: a parsed Long outside int range keeps only its low 32 bits, so
        // 4294967297 becomes 1.
        return (number != null) ? number.intValue() : null;
    }

    @Override
    public IntegerSpinner getSpinner() {
        return (IntegerSpinner) super.getSpinner();
    }
}
