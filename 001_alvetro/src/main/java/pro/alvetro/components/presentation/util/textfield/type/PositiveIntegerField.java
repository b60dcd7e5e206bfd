/*
 * Digit-only integer field that keeps its value in a ReadOnlyObjectWrapper updated from the text.
 * Each text change is parsed with Integer.parseInt and stored. A listener on the stored value
 * pulls it back inside the bounds. getValue returns the stored value and does not parse the text
 * again.
 */
package pro.alvetro.components.presentation.util.textfield.type;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.scene.input.KeyEvent;

public class PositiveIntegerField extends NumericTextField<Integer> {
    private final int minValue;
    private final int maxValue;
    private final int initValue;
    private final ReadOnlyObjectWrapper<Integer> value;
    private final DecimalFormat decimalFormat;

    public PositiveIntegerField(int minValue, int maxValue, int initialValue) {
        if (minValue > maxValue) throw new IllegalArgumentException("IntField min value " + minValue + " greater than max value " + maxValue);
        if (!(minValue <= initialValue && (initialValue <= maxValue))) {
            throw new IllegalArgumentException("IntField initialValue " + initialValue + " not between " + minValue + " and " + maxValue);
        }

        decimalFormat = (DecimalFormat) NumberFormat.getInstance(Locale.ROOT);
        decimalFormat.setMaximumIntegerDigits(5);
        decimalFormat.setMaximumFractionDigits(0);
        decimalFormat.setGroupingUsed(false);

        this.minValue = Math.min(minValue, 0);
        this.maxValue = maxValue;
        this.initValue = initialValue;
        // Starts at initialValue, so getValue has a value before any typing.
        this.value = new ReadOnlyObjectWrapper<>(initialValue);

        // Written before the listeners are added, so this first text does not pass through
        // parsing.
        setText(decimalFormat.format(initialValue));
        setListeners();
    }

    private void setListeners() {
        addEventFilter(KeyEvent.KEY_TYPED, event -> {
            if (!"0123456789".contains(event.getCharacter())) event.consume();
        });

        value.addListener((observable, oldValue, newValue) -> {
            if (newValue == null) {
                setText("");
            } else {
                // An out-of-range value is replaced by the nearer bound, which fires this listener
                // again with an in-range value; only the null case writes back to the text.
                if (newValue < minValue) {
                    value.setValue(minValue);
                } else if (newValue > maxValue) {
                    value.setValue(maxValue);
                }
            }
        });

        textProperty().addListener((observable, oldValue, newValue) -> {
            if (newValue == null) {
                // A null text stores 0, which the value listener then checks against the bounds.
                value.setValue(0);
            } else try {
                // Text that will not parse, such as an empty field or a number beyond int range,
                // is ignored and the previous value stays.
                int v = Integer.parseInt(textProperty().get());
                value.set(v);
            } catch (Exception ignored) {
            }
        });
    }

    @Override
    public Integer getValue() {
        return value.getValue();
    }

    public DecimalFormat getDecimalFormat() {
        return decimalFormat;
    }

    public void resetFormat() {
        setText(decimalFormat.format(initValue));
    }

}
