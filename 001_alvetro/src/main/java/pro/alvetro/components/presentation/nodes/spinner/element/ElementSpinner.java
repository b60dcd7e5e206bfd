/*
 * Spinner over a fixed list of elements whose display text comes from the subclass's convert
 * method. setItems must be called to install the list value factory and its converter.
 */
package pro.alvetro.components.presentation.nodes.spinner.element;

import javafx.collections.ObservableList;
import javafx.scene.control.SpinnerValueFactory;
import javafx.util.StringConverter;

import pro.alvetro.components.presentation.nodes.spinner.AlvetroSpinner;

public abstract class ElementSpinner<T> extends AlvetroSpinner<T> {

    protected void setItems(ObservableList<T> items) {
        SpinnerValueFactory.ListSpinnerValueFactory<T> valueFactory = new SpinnerValueFactory.ListSpinnerValueFactory<>(items);
        valueFactory.setConverter(new StringConverter<T>() {
            @Override
            public String toString(T element) {
                // A null element shows as empty text. Otherwise the result is concatenated onto an
                // empty string, so a null returned by convert shows as the text null.
                if (element == null) {
                    return "";
                } else {
                    return "" + convert(element);
                }
            }

            @Override
            public T fromString(String string) {
                // Typed text is never mapped back to an element.
                return null;
            }
        });
        setValueFactory(valueFactory);
    }

    protected abstract String convert(T element);

}
