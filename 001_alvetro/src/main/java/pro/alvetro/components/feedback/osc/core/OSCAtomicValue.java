/*
 * Holds one feedback value in the forms OSC carries. Booleans, integers and doubles become floats,
 * while strings and floats are kept. String input is parsed back into a boolean, a float or a
 * plain string, and getStringRepresentation turns the value into text.
 */
package pro.alvetro.components.feedback.osc.core;

import pro.alvetro.components.feedback.core.FeedbackValue;

public class OSCAtomicValue extends FeedbackValue {

    public OSCAtomicValue(Object value) {
        super(value);
    }

    /**
     * A String argument binds to this constructor rather than the Object one at compile time.
     */
    public OSCAtomicValue(String objectStringRepresentation) {
        super(objectStringRepresentation);
    }

    public static String getStringRepresentation(Object obj) {
        OSCAtomicValue oscAtomicValue = new OSCAtomicValue(obj);
        return oscAtomicValue.getStringRepresentation();
    }

    @Override
    protected void parseValue(Object value) {
        // The checks run one after another, and a type matching none of them, such as a Long,
        // leaves value untouched.
        if (value instanceof Boolean)
            this.value = (Boolean) value ? 1f : 0f;
        if (value instanceof Integer)
            this.value = ((Integer) value).floatValue();
        if (value instanceof Double)
            this.value = ((Double) value).floatValue();
        if (value instanceof String || value instanceof Float)
            this.value = value;
    }

    @Override
    protected Object getValueFromString(String objectString) {
        Object result;
        // Only the exact lowercase words become a Boolean. "3.5" becomes 3.5f, and "abc" fails to
        // parse and stays a string.
        if (objectString.equals("true") || objectString.equals("false"))
            result = Boolean.parseBoolean(objectString);
        else {
            try {
                double value = Double.parseDouble(objectString);
                result = (float) value;
            } catch (Exception e) {
                result = objectString;
            }
        }
        return result;
    }

    @Override
    public String getStringRepresentation() {
        if (value instanceof Boolean)
            return (Boolean) value ? "true" : "false";
        // Floats print through concatenation, so 1f gives "1.0". Any other type gives the empty
        // string.
        if (value instanceof Number)
            return "" + value;
        if (value instanceof String)
            return (String) value;
        return "";
    }
}
