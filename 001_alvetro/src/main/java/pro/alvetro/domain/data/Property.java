package pro.alvetro.domain.data;

import java.util.Objects;

import pro.alvetro.domain.data.annotations.Snapshottable;

/**
 * Representation of a key/value property of a virtual device
 */
public class Property extends ComponentDomainElement {

    /**
     * The name of the property, e.g. "clockSource"
     */
    private String key;

    /**
     * The value of the property
     */
    @Snapshottable
    private Object value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Returns the stored value as the type the caller expects, e.g. Integer i = getValue(); a
     * stored value of another type throws ClassCastException where it is used.
     */
    @SuppressWarnings("unchecked")
    public <T> T getValue() {
        return (T) value;
    }

    /**
     * Throws ClassCastException when the stored value is not a clazz instance; a null value is
     * returned as null.
     */
    public <T> T getValue(Class<T> clazz) {
        return clazz.cast(value);
    }

    public void setValue(Object value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return getClass().getCanonicalName() + "_" + getIdentifier();
    }

    /**
     * Compares key and stored value only; the identifier is not part of the comparison.
     */
    @Override
    public boolean contentEquals(Object other) {
        if (this == other) return true;
        if (other == null || getClass() != other.getClass()) return false;
        Property that = (Property) other;
        return Objects.equals(key, that.key)
                && Objects.equals(value, that.value);
    }
}
