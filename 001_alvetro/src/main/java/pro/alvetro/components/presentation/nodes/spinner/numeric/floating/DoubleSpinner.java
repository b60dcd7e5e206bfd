/*
 * Specializes the generic numeric spinner for double values. Every constructor chains down to the
 * five-argument one, which hands range, start value, step and display format to NumericSpinner.
 * setBindings ties the JavaFX double value factory's min, max and step to this spinner's own
 * properties, so later changes to those properties reconfigure the factory. The getters read those
 * untyped properties as Number and convert them to double.
 */
package pro.alvetro.components.presentation.nodes.spinner.numeric.floating;

import javafx.scene.control.SpinnerValueFactory;

import pro.alvetro.components.presentation.nodes.spinner.SpinnerInputChecker;
import pro.alvetro.components.presentation.nodes.spinner.numeric.NumericSpinner;

/**
 * Spinner for double values. It uses {@link SpinnerValueFactory.DoubleSpinnerValueFactory}
 *
 */
public class DoubleSpinner extends NumericSpinner<Double> {

    /**
     * Default format for displayed values
     */
    private static final String DEFAULT_FORMAT = "%.2f";

    public DoubleSpinner() {
        this(DEFAULT_FORMAT);
    }

    public DoubleSpinner(String format) {
        // Defaults: range 1.0 to 100.0, starting at 50.0.
        this(1.0, 100.0, 50.0, format);
    }

    public DoubleSpinner(double min, double max, double initialValue) {
        this(min, max, initialValue, DEFAULT_FORMAT);
    }

    public DoubleSpinner(double min, double max, double initialValue, double amountToStepBy) {
        this(min, max, initialValue, amountToStepBy, DEFAULT_FORMAT);
    }

    public DoubleSpinner(double min, double max, double initialValue, String format) {
        // Step defaults to 1 when only a range, start value and format are given.
        this(min, max, initialValue, 1, format);
    }

    public DoubleSpinner(double min, double max, double initialValue, double amountToStepBy, String format) {
        super(min, max, initialValue, amountToStepBy, format);
    }

    @Override
    protected void setBindings() {
        // The cast assumes the value factory is a DoubleSpinnerValueFactory; any other factory
        // type throws ClassCastException here.
        SpinnerValueFactory.DoubleSpinnerValueFactory valuesFactory = (SpinnerValueFactory.DoubleSpinnerValueFactory) getValueFactory();
        valuesFactory.minProperty().bind(minProperty());
        valuesFactory.maxProperty().bind(maxProperty());
        valuesFactory.amountToStepByProperty().bind(amountToStepByProperty());
    }

    @Override
    public Double getMin() {
        // Going through Number lets the property hold any numeric type, which is converted here
        // with doubleValue.
        return ((Number) minProperty().get()).doubleValue();
    }

    @Override
    public Double getMax() {
        return ((Number) maxProperty().get()).doubleValue();
    }

    @Override
    public Double getAmountToStepBy() {
        return ((Number) amountToStepByProperty().get()).doubleValue();
    }

    @Override
    final protected SpinnerInputChecker<Double> createInputChecker() {
        return new DoubleSpinnerInputChecker(this);
    }

    @Override
    public DoubleSpinnerInputChecker getInputChecker() {
        return (DoubleSpinnerInputChecker) super.getInputChecker();
    }
}
