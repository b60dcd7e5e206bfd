package pro.alvetro.components.feedback.core;

import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * Wraps one value. Subclasses decide how it is stored, and parseValue is where value gets set.
 */
public abstract class FeedbackValue {

    protected Object value;

    /**
     * Creates a new FeedbackValue with a known value.
     *
     * @param value Value of the FeedBack
     */
    public FeedbackValue(Object value) {
        // parseValue runs inside the constructor, so subclass field initialisers have not yet run
        // when it is called.
        parseValue(value);
    }

    /**
     * Creates a new FeedbackValue from a String representation of the value.
     *
     * @param objectStringRepresentation String representation of the value.
     */
    public FeedbackValue(String objectStringRepresentation) {
        Object value = getValueFromString(objectStringRepresentation);
        parseValue(value);
    }

    protected abstract void parseValue(Object parsedValue);

    protected abstract Object getValueFromString(String stringRepresentation);

    @JsonIgnore
    public abstract String getStringRepresentation();

    public Object getValue() {
        return value;
    }
}
