package pro.alvetro.domain.data;

import java.util.Objects;

import pro.alvetro.domain.data.annotations.Snapshottable;
import pro.alvetro.domain.utils.ValueInterface;

/**
 * Representation of a value of a property
 */
public class Value extends ComponentDomainElement implements ValueInterface {
    /**
     * Target properties whose name starts with this prefix count as status properties in
     * isStatus().
     */
    public static final String STATUS_PREFIX = "_";

    /**
     * The simple class name of the JavaClass the property is annotated with
     */
    private String targetClass;

    /**
     * The ordinal of the part the property is annotated with
     */
    private int targetOrdinal;

    /**
     * The name of the field the property is annotated with
     */
    private String targetProperty;

    /**
     * The value to set
     */
    @Snapshottable
    private Object value;

    @Override
    public String getTargetClass() {
        return targetClass;
    }

    public void setTargetClass(String targetClass) {
        this.targetClass = targetClass;
    }

    @Override
    public int getTargetOrdinal() {
        return targetOrdinal;
    }

    public void setTargetOrdinal(int targetOrdinal) {
        this.targetOrdinal = targetOrdinal;
    }

    @Override
    public String getTargetProperty() {
        return targetProperty;
    }

    public void setTargetProperty(String targetProperty) {
        this.targetProperty = targetProperty;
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
    public String computeSnapshotKey() {
        // For targetClass "Fader", ordinal 3 and property "gain" this gives "Value_Fader_3_gain".
        // A null target class or property appears as "null".
        return getClass().getSimpleName() + "_" + getTargetClass() + "_" + getTargetOrdinal() + "_" + getTargetProperty();
    }

    @Override
    public String toString() {
        return getClass().getCanonicalName() + "_" + getIdentifier();
    }

    /**
     * Compares target and stored value only; the identifier is not part of the comparison.
     */
    @Override
    public boolean contentEquals(Object other) {
        if (this == other) return true;
        if (other == null || getClass() != other.getClass()) return false;
        Value that = (Value) other;
        return Objects.equals(targetClass, that.targetClass)
                && Objects.equals(targetOrdinal, that.targetOrdinal)
                && Objects.equals(targetProperty, that.targetProperty)
                && Objects.equals(value, that.value);
    }

    public boolean isStatus() {
        // Throws NullPointerException while targetProperty has not been set.
        return this.targetProperty.startsWith(STATUS_PREFIX);
    }
}
