/*
 * Converts between a ValueFX's stored type V and the type T callers use; the ValueFX overloads
 * read or write the stored value through the abstract get and set.
 */
package pro.alvetro.domain.utils.converter;

import pro.alvetro.domain.FX.modelFX.ValueFX;

public interface ValueConverter<T, V> {

    default T get(ValueFX value) {
        V val = (V)value.getValue();
        return get(val);
    }

    default void set(ValueFX value, T newValue) {
        V theVal = set(newValue);
        value.setValue(theVal);
    }

    T get(V val);

    V set(T val);
}
