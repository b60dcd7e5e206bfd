/*
 * IntegerField variant that reads an unsigned entry as negative when the range allows negatives,
 * through its override of applyNegativeNumberFormat.
 */
package pro.alvetro.components.presentation.util.textfield.type;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class IntegerGainField extends IntegerField {

    public IntegerGainField(int minValue, int maxValue, int initialValue) {
        super(minValue, maxValue, initialValue);
    }

    //We add a minus sign to gain values if it doesn't exist
    @Override
    public String applyNegativeNumberFormat(String toFormat) {
        DecimalFormat decimalFormat = getDecimalFormat();
        DecimalFormatSymbols symbols = decimalFormat.getDecimalFormatSymbols();
        String minusSign = String.valueOf(symbols.getMinusSign());

        // Prefixes the locale minus only when it is absent, so 12 becomes -12 and -12 stays
        // unchanged.
        if (!toFormat.startsWith(minusSign)) {
            toFormat = minusSign + toFormat;
        }
        return toFormat;
    }

}
