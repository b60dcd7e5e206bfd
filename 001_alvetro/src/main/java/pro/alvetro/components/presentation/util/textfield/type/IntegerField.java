/*
 * Numeric text field for whole numbers that works like DoubleField but without decimal marks. The
 * key filter lets only signs and digits through. getValue parses the text again on every call,
 * with dash normalisation and the applyNegativeNumberFormat hook, and any failure returns
 * initValue. The TextFormatter renders the value with an explicit sign.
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

public class IntegerField extends NumericTextField<Integer> {
    private final int eff_min;
    private final int minValue;
    private final int maxValue;
    private final int initValue;
    /**
     * True exactly when the given minimum is below zero; only then does getValue call
     * applyNegativeNumberFormat.
     */
    private final boolean hasNegativeValues;
    private final DecimalFormat decimalFormat;

    public IntegerField(int minValue, int maxValue, int initialValue) {
        if (minValue > maxValue) throw new IllegalArgumentException("IntField min value " + minValue + " greater than max value " + maxValue);
        if (!(minValue <= initialValue && (initialValue <= maxValue))) {
            throw new IllegalArgumentException("IntField initialValue " + initialValue + " not between " + minValue + " and " + maxValue);
        }

        // Default-locale format with no grouping and no fraction digits; resetFormat uses it, so
        // an initValue of 12000 shows as 12000 with no separator.
        decimalFormat = (DecimalFormat) NumberFormat.getInstance(Locale.getDefault());
        decimalFormat.setMaximumIntegerDigits(5);
        decimalFormat.setMaximumFractionDigits(0);
        decimalFormat.setGroupingUsed(false);

        this.minValue = Math.min(minValue, 0);
        this.eff_min = minValue;
        this.maxValue = maxValue;
        this.initValue = initialValue;
        this.hasNegativeValues =  this.minValue < 0;

        setTextFormatter(new TextFormatter<>(new StringConverter<Integer>() {
            @Override
            public String toString(Integer object) {
                // A null value, which fromString always yields, makes the text come from
                // getValue(); %+d always prints a sign, so 7 shows as +7 and 0 as +0.
                if (Objects.isNull(object)) object = getValue();
                return String.format("%+d", object);
            }

            // Returning null keeps the formatter from holding a number; getValue() reads the text
            // instead.
            @Override
            public Integer fromString(String string) { return null; }
        }));

        setListeners();
    }

    private void setListeners() {
        addEventFilter(KeyEvent.KEY_TYPED, event -> {
            // Only plus, dash variants, hyphen and digits pass; unlike DoubleField, dot and comma
            // are consumed.
            if (!"+\u2212\u2013\u2012-0123456789".contains(event.getCharacter())) event.consume();
        });
    }

    @Override
    public Integer getValue() {
        // Any exception, e.g. when empty text makes parse return null, returns initValue.
        try {
            DecimalFormatSymbols symbols = decimalFormat.getDecimalFormatSymbols();
            String minusSign = String.valueOf(symbols.getMinusSign());

            String s = getText();
            String toFormat;
            // Rimuoviamo eventuale segno + per evitare problemi nel format
            if (s.startsWith("+")) {
                toFormat = s.substring(1);
            } else {
                // sostituiamo eventuali segni trattino corti o lunghi col segno meno standard
                toFormat = s.replaceAll("[\u2212\u2013\u2012-]+", minusSign);
                // Dash runs collapse into one locale minus; the hook runs only when the minimum is
                // below zero, and text starting with plus skips both.
                if (hasNegativeValues) {
                    toFormat = applyNegativeNumberFormat(toFormat);
                }
            }
            // Separators are not normalised here; intValue drops any fraction the parse returns
            // before clamping to minValue and maxValue.
            Number number = decimalFormat.parse(toFormat, new ParsePosition(0));
            return MathUtils.clamp(number.intValue(), minValue, maxValue);
        } catch (Exception ignored) {
            return initValue;
        }
    }

    public DecimalFormat getDecimalFormat() {
        return decimalFormat;
    }

    public void resetFormat() {
        setText(decimalFormat.format(initValue));
    }

    /**
     * Hook for dash-normalised text when negatives are allowed; here it returns the text
     * unchanged, and IntegerGainField overrides it.
     */
    public String applyNegativeNumberFormat(String toFormat) {
        return toFormat;
    }


}
