/*
 * Specializes the generic numeric spinner for integer values, mirroring the double variant.
 * Constructors chain to one that passes range, start, step and format to NumericSpinner, and
 * setBindings ties the JavaFX integer value factory's min, max and step to this spinner's
 * properties. Getters convert the untyped property values to int, and the default format %d prints
 * the plain integer.
 */
package pro.alvetro.components.presentation.nodes.spinner.numeric.integer;

import javafx.scene.control.SpinnerValueFactory;

import pro.alvetro.components.presentation.nodes.spinner.SpinnerInputChecker;
import pro.alvetro.components.presentation.nodes.spinner.numeric.NumericSpinner;

/**
 * Spinner for integer values. It uses {@link SpinnerValueFactory.IntegerSpinnerValueFactory}
 *
 */
public class IntegerSpinner extends NumericSpinner<Integer> {

    /**
     * Default format for displayed values
     */
    private static final String DEFAULT_FORMAT = "%d";

    public IntegerSpinner() {
        this(DEFAULT_FORMAT);
    }

    public IntegerSpinner(String format) {
        // Defaults: range 1 to 100, starting at 50.
        this(1, 100, 50, format);
    }

    public IntegerSpinner(int min, int max, int initialValue) {
        this(min, max, initialValue, DEFAULT_FORMAT);
    }

    public IntegerSpinner(int min, int max, int initialValue, int amountToStepBy) {
        this(min, max, initialValue, amountToStepBy, DEFAULT_FORMAT);
    }

    public IntegerSpinner(int min, int max, int initialValue, String format) {
        // Step defaults to 1.
        this(min, max, initialValue, 1, format);
    }

    public IntegerSpinner(int min, int max, int initialValue, int amountToStepBy, String format) {
        super(min, max, initialValue, amountToStepBy, format);
    }

    @Override
    protected void setBindings() {
        // The cast assumes an IntegerSpinnerValueFactory; another factory type throws
        // ClassCastException here.
        SpinnerValueFactory.IntegerSpinnerValueFactory valuesFactory = (SpinnerValueFactory.IntegerSpinnerValueFactory) getValueFactory();
        valuesFactory.minProperty().bind(minProperty());
        valuesFactory.maxProperty().bind(maxProperty());
        valuesFactory.amountToStepByProperty().bind(amountToStepByProperty());
    }

    @Override
    public Integer getMin() {
        // intValue truncates any fraction, so a property holding 7.9 would read as 7.
        return ((Number) minProperty().get()).intValue();
    }

    @Override
    public Integer getMax() {
        return ((Number) maxProperty().get()).intValue();
    }

    @Override
    public Integer getAmountToStepBy() {
        return ((Number) amountToStepByProperty().get()).intValue();
    }

    @Override
    final protected SpinnerInputChecker<Integer> createInputChecker() {
        return new IntegerSpinnerInputChecker(this);
    }

    @Override
    public IntegerSpinnerInputChecker getInputChecker() {
        return (IntegerSpinnerInputChecker) super.getInputChecker();
    }
}
