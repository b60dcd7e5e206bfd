/*
 * Object property that skips set when the new value equals the current one, so equal but distinct
 * objects do not notify listeners; a null on either side is always set.
 */
package pro.alvetro.domain.utils;

import javafx.beans.property.SimpleObjectProperty;

public class SimpleObjectPropertyWithEquals<T> extends SimpleObjectProperty<T> {

    public SimpleObjectPropertyWithEquals(T value) {
        super(value);
    }

    @Override
    public void set(T newValue) {
        if (newValue != null) {
            if (get() != null) {
                if (newValue.equals(get())) {
                    return;
                }
            }
        }
        super.set(newValue);
    }

}
