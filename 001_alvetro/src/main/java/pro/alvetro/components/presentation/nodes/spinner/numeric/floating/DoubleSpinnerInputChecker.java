/*
 * Turns typed text into Double values for a DoubleSpinner, parsing with a number format for the
 * default locale so that separators follow that locale.
 */
package pro.alvetro.components.presentation.nodes.spinner.numeric.floating;

import java.text.NumberFormat;
import java.util.Locale;

import pro.alvetro.components.presentation.nodes.spinner.numeric.NumericSpinnerInputChecker;

/**
 * The double spinner input checker.
 *
 * @see DoubleSpinner
 */
public class DoubleSpinnerInputChecker extends NumericSpinnerInputChecker<Double> {

    /**
     * Package-private, so code outside this package cannot create one directly.
     */
    DoubleSpinnerInputChecker(DoubleSpinner spinner) {
        super(spinner, NumberFormat.getNumberInstance(Locale.getDefault()));
    }

    @Override
    public Double getResetValue() {
        return ((Number) resetValueProperty().get()).doubleValue();
    }

    @Override
    protected Double parse(String text) {
        Number number = parseNumber(text);
        // A null from parseNumber is passed on as null instead of being converted.
        return (number != null) ? number.doubleValue() : null;
    }

    @Override
    public DoubleSpinner getSpinner() {
        return (DoubleSpinner) super.getSpinner();
    }
}
