/*
 * Lists OSC argument types, each with a numeric code, a one-letter type tag and a readable
 * description. fromType turns a tag back into its constant.
 */
package pro.alvetro.directout.gui.prodigy.settings.automator.configuration;

import java.util.HashMap;
import java.util.Map;

public enum OSCDataType {

    STRING(0, "s", "String"),
    FLOAT(1, "f", "Float"),
    INT(2, "i", "Integer");

    /**
     * This map is keyed by tag. fromType("f") gives FLOAT, while an unknown tag or null gives
     * null.
     */
    private static final Map<String, OSCDataType> types = new HashMap<>();
    static {
        for (OSCDataType value : values()) {
            types.put(value.getType(), value);
        }
    }

    private final int code;
    private final String type;
    private final String description;

    OSCDataType(int code, String type, String description) {
        this.code = code;
        this.type = type;
        this.description = description;
    }

    public int getCode() {
        return this.code;
    }

    public String getType() {
        return this.type;
    }

    public String getDescription() {
        return this.description;
    }

    public static OSCDataType fromType(String type) {
        return types.get(type);
    }
}
