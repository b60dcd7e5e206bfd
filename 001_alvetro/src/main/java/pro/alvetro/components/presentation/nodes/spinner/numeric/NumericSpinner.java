/*
 * Editable numeric spinner built on the Integer or Double value factory that Spinner creates from
 * int or double bounds. Each constructor records min, max, step and a format string as observable
 * properties. It then installs the checker from createInputChecker as the factory's converter and
 * calls setBindings, so subclasses can tie those properties to the factory. The min, max and step
 * properties hold Number while the setters accept T, and the typed getters are left to subclasses.
 */
package pro.alvetro.components.presentation.nodes.spinner.numeric;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.scene.control.SpinnerValueFactory;

import pro.alvetro.components.presentation.nodes.spinner.AlvetroSpinner;
import pro.alvetro.components.presentation.nodes.spinner.SpinnerInputChecker;

public abstract class NumericSpinner<T extends Number> extends AlvetroSpinner<T> {

    private ObjectProperty<Number> min;
    private ObjectProperty<Number> max;
    private ObjectProperty<Number> amountToStepBy;
    private StringProperty format;

    public NumericSpinner(int min, int max, int initialValue, int amountToStepBy, String format) {
        super(min, max, initialValue, amountToStepBy);
        // The int bounds and step are boxed and cast to T for the stored properties.
        init((T) Integer.valueOf(min), (T) Integer.valueOf(max), (T) Integer.valueOf(amountToStepBy), format);
    }

    public NumericSpinner(double min, double max, double initialValue, double amountToStepBy, String format) {
        super(min, max, initialValue, amountToStepBy);
        init((T) Double.valueOf(min), (T) Double.valueOf(max), (T) Double.valueOf(amountToStepBy), format);
    }

    /**
     * This runs from the AlvetroSpinner constructor, before this class's fields exist, so it sets
     * only Spinner state.
     */
    @Override
    protected void init() {
        super.init();
        setEditable(true);
    }

    /**
     * The properties must exist before createInputChecker runs, because a
     * NumericSpinnerInputChecker binds to minProperty, maxProperty and formatProperty in its
     * constructor.
     */
    private void init(T min, T max, T amountToStepBy, String format) {
        this.min = new SimpleObjectProperty<>(min);
        this.max = new SimpleObjectProperty<>(max);
        this.amountToStepBy = new SimpleObjectProperty<>(amountToStepBy);
        this.format = new SimpleStringProperty(format);
        SpinnerValueFactory<T> valueFactory = getValueFactory();
        // The listener is registered before the first setConverter, so every later replacement of
        // a checker calls delete on the old one and gives the editor its previous action back. The
        // factory's default converter is not a checker and is left alone.
        valueFactory.converterProperty().addListener((observable, oldValue, newValue) -> {
            if (oldValue instanceof SpinnerInputChecker) {
                ((SpinnerInputChecker<T>) oldValue).delete();
            }
        });
        valueFactory.setConverter(createInputChecker());
        setBindings();
    }

    protected abstract SpinnerInputChecker<T> createInputChecker();

    protected abstract void setBindings();

    public ObjectProperty<Number> minProperty() {
        return min;
    }

    public void setMin(T min) {
        this.min.set(min);
    }

    public abstract T getMin();

    public ObjectProperty<Number> maxProperty() {
        return max;
    }

    public void setMax(T max) {
        this.max.set(max);
    }

    public abstract T getMax();

    public ObjectProperty<Number> amountToStepByProperty() {
        return amountToStepBy;
    }

    public void setAmountToStepBy(T amountToStepBy) {
        this.amountToStepBy.set(amountToStepBy);
    }

    public abstract T getAmountToStepBy();

    public StringProperty formatProperty() {
        return format;
    }

    public void setFormat(String format) {
        this.format.set(format);
    }

    public String getFormat() {
        return format.get();
    }

    @Override
    public NumericSpinnerInputChecker<T> getInputChecker() {
        return (NumericSpinnerInputChecker<T>) super.getInputChecker();
    }

}
