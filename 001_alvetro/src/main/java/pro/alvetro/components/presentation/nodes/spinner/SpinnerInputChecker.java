/*
 * StringConverter for spinners whose two conversions live in replaceable function properties, so a
 * subclass can set or bind them after construction. Because toString and fromString are final,
 * they always delegate to whichever functions are current. It also keeps a reference to its
 * spinner and declares a delete hook for subclasses to undo what they attached.
 */
package pro.alvetro.components.presentation.nodes.spinner;

import java.util.function.Function;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.util.StringConverter;

public abstract class SpinnerInputChecker<T> extends StringConverter<T> {

    private final AlvetroSpinner<T> spinner;
    private final ObjectProperty<Function<T, String>> toString;
    private final ObjectProperty<Function<String, T>> fromString;

    public SpinnerInputChecker(AlvetroSpinner<T> spinner) {
        // The default functions render with Object::toString and turn every input into null.
        this(spinner, Object::toString, (s) -> null);
    }

    public SpinnerInputChecker(AlvetroSpinner<T> spinner, Function<T, String> toString, Function<String, T> fromString) {
        this.spinner = spinner;
        this.toString = new SimpleObjectProperty<>(toString);
        this.fromString = new SimpleObjectProperty<>(fromString);
    }

    public ObjectProperty<Function<T, String>> toStringProperty() {
        return toString;
    }

    public void setToString(Function<T, String> toString) {
        this.toString.set(toString);
    }

    public Function<T, String> getToString() {
        return toString.get();
    }

    public ObjectProperty<Function<String, T>> fromStringProperty() {
        return fromString;
    }

    public Function<String, T> getFromString() {
        return fromString.get();
    }

    public void setFromString(Function<String, T> fromString) {
        this.fromString.set(fromString);
    }

    /**
     * The function is looked up at call time, so a later setToString changes rendering without
     * replacing the converter on the factory.
     */
    @Override
    public final String toString(T value) {
        return getToString().apply(value);
    }

    @Override
    public final T fromString(String string) {
        return getFromString().apply(string);
    }

    public AlvetroSpinner<T> getSpinner() {
        return spinner;
    }

	/**
	 * Hook for a subclass to detach whatever it installed on the spinner.
	 */
	public abstract void delete();

}
