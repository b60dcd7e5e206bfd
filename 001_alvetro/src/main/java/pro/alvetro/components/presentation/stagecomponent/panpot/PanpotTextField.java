/*
 * Provides an integer text field for pan values typed as "nL", "nR", "0C"/"0", or a bare number
 * whose side comes from the multiplier. Every text change is parsed into the value wrapper.
 * Unparseable text reverts to the previous text, and out-of-range numbers are replaced by the
 * formatted limit. The constructor rejects min > max or an initial value outside the range.
 */
package pro.alvetro.components.presentation.stagecomponent.panpot;

import java.util.regex.Pattern;

import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.scene.input.KeyEvent;

import pro.alvetro.components.presentation.util.textfield.type.NumericTextField;

/**
 * The type Panpot text field.
 */
public class PanpotTextField extends NumericTextField<Integer> {
    /**
     * Lower bound enforced by getValue. It differs from minValue when the given minimum is
     * positive.
     */
    private final int eff_min;
    private final int minValue;
    private final int maxValue;
    private final ReadOnlyObjectWrapper<Integer> value;
    private final Pattern leftPattern;
    private final Pattern rightPattern;
    private final Pattern centerPattern;
    private final int multiplier;
    private final Pattern numberPattern;


    public PanpotTextField(int minValue, int maxValue, int initialValue, int multiplier) {
        super();
        if (minValue > maxValue) {
            throw new IllegalArgumentException("IntField min value " + minValue + " greater than max value " + maxValue);
        }

        if (!(minValue <= initialValue) || !(initialValue <= maxValue)) {
            throw new IllegalArgumentException("IntField initialValue " + initialValue + " not between " + minValue + " and " + maxValue);
        }

        // A positive minimum is not used for text clamping, which clamps at 0 instead, so typing
        // "0C" stays possible. getValue still raises results to the real minimum.
        if (minValue > 0) {
            this.minValue = 0;
            eff_min = minValue;
        } else {
            this.minValue = minValue;
            eff_min = minValue;
        }

        this.maxValue = maxValue;

        value = new ReadOnlyObjectWrapper<>(initialValue);



        this.multiplier = multiplier;
        // One to three digits followed by L or R, in either case. The centre pattern accepts "0"
        // or "0C".
        leftPattern = Pattern.compile("[0-9]{1,3}[L]", Pattern.CASE_INSENSITIVE);
        rightPattern = Pattern.compile("[0-9]{1,3}[R]", Pattern.CASE_INSENSITIVE);
        numberPattern  = Pattern.compile("[0-9]{1,3}", Pattern.CASE_INSENSITIVE);
        centerPattern = Pattern.compile("0C?", Pattern.CASE_INSENSITIVE);

        setText(format(initialValue));

        setListeners();
    }


    private void setListeners() {
        // Only digits and L, R and C in either case can be typed; every other character is
        // consumed.
        addEventFilter(KeyEvent.KEY_TYPED, keyEvent -> {
            if (!"0123456789LRClrc".contains(keyEvent.getCharacter())) {
                keyEvent.consume();
            }
        });
        value.addListener((observable, oldValue, newValue) -> {
            if (newValue == null) {
                setText("");
            } else {
                // Clamps values set directly on the wrapper back into range. A null value clears
                // the text.
                if (newValue < minValue) {
                    value.setValue(minValue);
                } else if (newValue > maxValue) {
                    value.setValue(maxValue);
                }
            }
        });
        textProperty().addListener(
                (observable, oldValue, newValue) -> {
                    if (newValue == null || "".equals(newValue) || "-".equals(newValue) || "+".equals(newValue)) {
                        this.value.setValue(0);
                    } else {
                        int value = getValue(newValue);
                        // Unparseable text is replaced by the previous text, which re-runs this
                        // listener with that text.
                        if (value == Integer.MAX_VALUE) {
                            textProperty().setValue(oldValue);
                            return;
                        }

                        // Replacing the text re-enters this listener with the formatted limit. The
                        // current text is then parsed again below, so the value matches the text.
                        if (value < minValue) {
                            textProperty().setValue(format(minValue));
                        }
                        if (value > maxValue) {
                            textProperty().setValue(format(maxValue));
                        }
                        this.value.set(getValue(textProperty().getValue()));
                    }
                }
        );
    }

    // Returns Integer.MAX_VALUE when the text is not a valid panpot value.
    private int getValue(String text) {
        try {
            if (centerPattern.matcher(text).matches()) {
                return 0;
            } else if (leftPattern.matcher(text).matches()) {
                // Parses all but the trailing letter, so "25L" gives -25.
                return -Integer.parseInt(text, 0, text.length() -1 , 10);
            } else if (rightPattern.matcher(text).matches()) {
                return Integer.parseInt(text, 0, text.length() -1 , 10);
            } else if (numberPattern.matcher(text).matches()) {
                // A bare number takes its side from the multiplier: "25" with multiplier -1 gives
                // -25.
                return Integer.parseInt(text) * multiplier;
            } else {
                return Integer.MAX_VALUE;
            }
        } catch (Exception e) {
            return Integer.MAX_VALUE;
        }
    }

    /**
     * Inverse of parsing: 0 gives "0C", 30 gives "30R", and -30 gives "30L".
     */
    private String format(int value) {
        if (value == 0) {
            return "0C";
        } else if (value > 0) {
            return value + "R";
        } else {
            return StrictMath.abs(value) + "L";
        }
    }

    @Override
    public Integer getValue() {
        return value.getValue() < eff_min ? eff_min : value.getValue();
    }
}
