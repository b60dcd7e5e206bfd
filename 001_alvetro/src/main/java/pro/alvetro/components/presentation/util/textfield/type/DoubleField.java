/*
 * Numeric text field for one-decimal doubles. Typing is filtered to signs, digits and separators.
 * getValue parses the current text on every call, normalising plus, dash variants and decimal
 * marks for the default locale, and falls back to initValue on any failure. The TextFormatter only
 * renders text, calling getValue when its value is null, and subclasses can reshape negative
 * entries through applyNegativeNumberFormat.
 */
package pro.alvetro.components.presentation.util.textfield.type;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Locale;
import java.util.Objects;

import javafx.scene.control.TextFormatter;
import javafx.scene.input.KeyEvent;
import javafx.util.StringConverter;

import pro.alvetro.domain.utils.MathUtils;

public class DoubleField extends NumericTextField<Double> {
    private final double eff_min;
    private final double minValue;
    private final double maxValue;
    private final double initValue;
    /**
     * True exactly when the given minimum is below zero; only then does getValue call
     * applyNegativeNumberFormat.
     */
    private final boolean hasNegativeValues;
    private final DecimalFormat decimalFormat;

    public DoubleField(double minValue, double maxValue, double initialValue) {
        if (minValue > maxValue) throw new IllegalArgumentException("IntField min value " + minValue + " greater than max value " + maxValue);
        if (!(minValue <= initialValue && (initialValue <= maxValue))) {
            throw new IllegalArgumentException("IntField initialValue " + initialValue + " not between " + minValue + " and " + maxValue);
        }

        // Default-locale format used for parsing and, in resetFormat, for display; with at most 3
        // integer digits and one decimal, formatting 1234.5 in an English locale shows 234.5.
        decimalFormat = (DecimalFormat) NumberFormat.getInstance(Locale.getDefault());
        decimalFormat.setMaximumIntegerDigits(3);
        decimalFormat.setMinimumFractionDigits(1);
        decimalFormat.setMaximumFractionDigits(1);

        this.minValue = Math.min(minValue, 0);
        this.eff_min = minValue;
        this.maxValue = maxValue;
        this.initValue = initialValue;
        this.hasNegativeValues = this.minValue < 0;

        setTextFormatter(new TextFormatter<>(new StringConverter<Double>() {
            @Override
            public String toString(Double object) {
                // A null value, which fromString always yields, makes the text come from
                // getValue(); %+.1f always prints a sign and one decimal, so 2 shows as +2.0 and
                // -1.5 as -1.5.
                if (Objects.isNull(object)) object = getValue();
                return String.format("%+.1f", object);
            }

            // Returning null keeps the formatter from ever holding a number; getValue() parses the
            // text instead.
            @Override
            public Double fromString(String string) { return null; }
        }));

        setListeners();
    }

    private void setListeners() {
        addEventFilter(KeyEvent.KEY_TYPED, event -> {
            // Consumes any typed character outside plus, the three dash variants, hyphen, digits,
            // dot and comma, so letters never reach the text.
            if (!"+\u2212\u2013\u2012-0123456789.,".contains(event.getCharacter())) event.consume();
        });
    }

    @Override
    public Double getValue() {
        // Any exception, including the one raised when empty text makes parse return null, returns
        // initValue.
        try {
            DecimalFormatSymbols symbols = decimalFormat.getDecimalFormatSymbols();
            String minusSign = String.valueOf(symbols.getMinusSign());
            String s = getText();
            String toFormat;

            // Rimuoviamo eventuale segno + per evitare problemi nel parse
            if (s.startsWith("+")) {
                toFormat = s.substring(1);
            } else {
                // sostituiamo eventuali segni trattino corti o lunghi col segno meno standard
                toFormat = s.replaceAll("[\u2212\u2013\u2012-]+", minusSign);
                // Dash runs collapse into one locale minus, e.g. --2.5 becomes -2.5; text starting
                // with plus skips this branch and the hook entirely.
                if (hasNegativeValues) {
                    toFormat = applyNegativeNumberFormat(toFormat);
                }
            }

            // Commas and dots both become the locale separator, so 2.5 and 2,5 parse to the same
            // number.
            String decimalSeparator = String.valueOf(symbols.getDecimalSeparator());
            // Normalizziamo punti e virgole al separatore decimale locale
            toFormat = toFormat.replaceAll("[,.]+", decimalSeparator);

            // Parsing stops at the first unusable character, so 2.5x still yields 2.5 before
            // clamping to minValue and maxValue.
            Number number = decimalFormat.parse(toFormat, new ParsePosition(0));
            return MathUtils.clamp(number.doubleValue(), minValue, maxValue);
        } catch (Exception ignored) {
            return initValue;
        }
    }

    public DecimalFormat getDecimalFormat() {
        return decimalFormat;
    }

    /**
     * Writes initValue through decimalFormat, so the text has no leading plus, unlike the
     * formatter's +2.0 style.
     */
    public void resetFormat() {
        setText(decimalFormat.format(initValue));
    }

    /**
     * Hook for dash-normalised text when negatives are allowed; here it returns the text
     * unchanged, and DoubleGainField overrides it.
     */
    public String applyNegativeNumberFormat(String toFormat) {
        return toFormat;
    }

}
