/*
 * Converter and editor guard for a NumericSpinner. The constructor takes over the spinner's
 * editor: a TextFormatter rejects edits whose full text fails REGEX, and the editor's action
 * limits the typed number to the spinner's range before the previous action runs. Tooltips on the
 * editor and the spinner show the range in the spinner's format. Text is read by parseNumber,
 * which accepts +, several dash forms, a comma or dot, and a trailing k for thousands. Empty or
 * unparseable text falls back to the subclass's reset value and runs the reset runnable, and
 * delete restores the editor's earlier action.
 */
package pro.alvetro.components.presentation.nodes.spinner.numeric;

import com.tobiasdiez.easybind.EasyBind;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Objects;
import java.util.function.UnaryOperator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.TextField;
import javafx.scene.control.TextFormatter;
import javafx.scene.control.Tooltip;

import pro.alvetro.components.presentation.nodes.spinner.SpinnerInputChecker;
import pro.alvetro.components.presentation.util.InvalidationSetter;
import pro.alvetro.domain.utils.MathUtils;

public abstract class NumericSpinnerInputChecker<T extends Number> extends SpinnerInputChecker<T> {

    public static final String REGEX_KILO = "[kK]?";
    /**
     * The lookahead refuses text made only of an optional sign and k's. The rest allows an
     * optional sign, digits, one separator followed by more digits, and one k. So 1,5k, -.5 and
     * the empty string pass, while k, -k and 1.2.3 are refused.
     */
    public static final String REGEX = "(?!^[+−–‒-]?[kK]+$)[+−–‒-]?\\d*(?:[.,]\\d*)?" + REGEX_KILO;
    private final ReadOnlyObjectWrapper<Number> resetValue;
    private final TextField input;
    private final EventHandler<ActionEvent> oldAction;
    private final NumberFormat numberFormat;
    private final NumericSpinner<T> spinner;
    private Runnable reset;

    public NumericSpinnerInputChecker(NumericSpinner<T> spinner, NumberFormat numberFormat) {
        super(spinner);
        this.spinner = spinner;
        this.numberFormat = numberFormat;
        this.input = spinner.getEditor();
        this.resetValue = new ReadOnlyObjectWrapper<>();
        // The value is recomputed whenever min or max changes, as getRestrictedValue(0), that is
        // zero limited to the current range; the combined values themselves are not used.
        resetValue.bind(EasyBind.combine(spinner.minProperty(), spinner.maxProperty(), (Number spinnerMin, Number spinnerMax) -> getRestrictedValue(0)));
        // The default reset writes the formatted reset value into the editor, and setReset can
        // replace or clear it.
        reset = () -> input.setText(format(getResetValue()));
        // This step is skipped when the editor's tooltip is bound, since setting a bound JavaFX
        // property throws.
        if (!input.tooltipProperty().isBound()) {
            input.setTooltip(createTooltip());
        }
        spinner.setTooltip(createTooltip());

        oldAction = input.getOnAction();
        // When Enter is pressed in the editor and the parsed value differs from its limited form,
        // the limited form is written back before the earlier handler runs.
        input.setOnAction(event -> {
            T value = fromString(input.getText());
            Number restricted = getRestrictedValue(value);
            if (!value.equals(restricted)) {
                input.setText(format(restricted));
            }
            if (oldAction != null) {
                oldAction.handle(event);
            }
        });
        // Non-content changes such as caret moves pass through. Returning null drops the edit, so
        // the editor keeps its prior text.
        input.setTextFormatter(new TextFormatter<>((UnaryOperator<TextFormatter.Change>) change -> {
            if (!change.isContentChange()) {
                return change;
            }
            String text = change.getControlNewText();
            Pattern compile = Pattern.compile(REGEX);
            Matcher matcher = compile.matcher(text);
            boolean matches = matcher.matches();
            if (!matches) {
                return null;
            }
            return change;
        }));
        // A null value is shown as the formatted reset value.
        setToString(value -> {
            if (value == null) {
                return format(getResetValue());
            }
            return format(value);
        });
        // Empty or unparseable text runs reset, which rewrites the editor, and returns the reset
        // value instead of null.
        setFromString(s -> {
            if (s == null || s.isEmpty()) {
                if (reset != null) {
                    reset.run();
                }
                return getResetValue();
            }
            T value = parse(s);
            if (value == null) {
                if (reset != null) {
                    reset.run();
                }
                return getResetValue();
            }
            return value;
        });
        // A format change re-renders the current value into the editor.
        spinner.formatProperty().addListener(new InvalidationSetter(observable -> input.setText(toString(spinner.getValue()))));
    }

    private Tooltip createTooltip() {
        Tooltip tooltip = new Tooltip();
        // The format pattern is inserted twice into the message. For example, format %d with min 0
        // and max 10 gives Enter a value between 0 and 10.
        tooltip.textProperty().bind(EasyBind.combine(
                spinner.minProperty(),
                spinner.maxProperty(),
                spinner.formatProperty(),
                (min, max, format) -> String.format("Enter a value between " + format + " and " + format, min, max)
        ));
        return tooltip;
    }

    /**
     * The value goes to MathUtils.max with the spinner minimum, and that result goes to
     * MathUtils.min with the maximum.
     */
    private Number getRestrictedValue(Number value) {
        return MathUtils.min(MathUtils.max(value, spinner.getMin()), spinner.getMax());
    }

    public ReadOnlyObjectProperty<Number> resetValueProperty() {
        return resetValue.getReadOnlyProperty();
    }

    public abstract T getResetValue();

    public void setReset(Runnable reset) {
        this.reset = reset;
    }

    public Runnable getReset() {
        return reset;
    }

    /**
     * Example with a DecimalFormat: +1,5k loses the plus, then the k, which sets kilo. It becomes
     * 1 and 5 joined by the format's decimal separator, parses to 1.5 and is scaled to 1500.0.
     */
    protected final Number parseNumber(String s) {
        String toFormat;
        if (s.startsWith("+")) {
            toFormat = s.substring(1);
        } else {
            toFormat = s;
        }
        boolean kilo = false;
        // The pattern also matches empty spans, but those replacements change nothing, so the text
        // differs only when a k was present.
        String tmp = toFormat.replaceAll(REGEX_KILO, "");
        if (!Objects.equals(tmp, toFormat)) {
            toFormat = tmp;
            kilo = true;
        }
        ParsePosition parsePosition = new ParsePosition(0);
        Number number;
        if (numberFormat instanceof DecimalFormat decimalFormat) {
            DecimalFormatSymbols symbols = decimalFormat.getDecimalFormatSymbols();
            String decimalSeparator = String.valueOf(symbols.getDecimalSeparator());
            // Runs of commas or dots, and runs of any dash form, collapse into the format's own
            // decimal separator and minus sign, so either spelling parses.
            toFormat = toFormat.replaceAll("[,.]+", decimalSeparator);
            String minusSign = String.valueOf(symbols.getMinusSign());
            toFormat = toFormat.replaceAll("[−–‒-]+", minusSign);
            number = decimalFormat.parse(toFormat, parsePosition);
            if (kilo && number != null) {
                number = number.doubleValue() * 1000;
            }
        } else {
            // With other formats, the parsed value's int part is multiplied by 1000.
            number = numberFormat.parse(toFormat, parsePosition);
            if (kilo && number != null) {
                number = number.intValue() * 1000;
            }
        }
        // Any text the format did not consume yields null, so fromString falls back to the reset
        // value.
        if (parsePosition.getIndex() != toFormat.length()) {
            // not completely parsed
            return null;
        }
        return number;
    }

    protected abstract T parse(String s);

    /**
     * String.format is called with the spinner's current format, so the format must accept the
     * Number subtype it is given; for example, %d needs an integral value.
     */
    public String format(Number value) {
        return String.format(getSpinner().getFormat(), value);
    }

    @Override
    public NumericSpinner<T> getSpinner() {
        return spinner;
    }

    @Override
    public void delete() {
        input.setOnAction(oldAction);
    }

}
