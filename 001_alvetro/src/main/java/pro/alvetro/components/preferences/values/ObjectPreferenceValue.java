/*
 * Single-value preference typed by its default's runtime class, so the default must be non-null.
 */
package pro.alvetro.components.preferences.values;

public class ObjectPreferenceValue<T> extends PreferenceValue<T, T> {

    public ObjectPreferenceValue(T defaultValue) {
        super(defaultValue, (Class<T>) defaultValue.getClass());
    }

}
