/*
 * Base for preference constants, holding a default value and a value class, and resolving its key
 * lazily from the AlvetroPreferencesValues field that holds this instance.
 */
package pro.alvetro.components.preferences.values;

import java.lang.reflect.Field;
import java.util.Objects;

import org.apache.logging.log4j.LogManager;

public abstract class PreferenceValue<T, V> {

    private String key;
    private final T defaultValue;
    private final Class<V> type;

    public PreferenceValue(T defaultValue, Class<V> type) {
        this.defaultValue = defaultValue;
        this.key = null;
        this.type = type;
    }

    // The key is the name of the constant in AlvetroPreferencesValues holding this instance
    public String getKey() {
        if (key == null) {
            Field[] fields = AlvetroPreferencesValues.class.getDeclaredFields();
            String keyTmp = null;
            for (Field field : fields) {
                try {
                    // No class shown overrides equals, so this is an identity match: two constants
                    // with equal defaults, like SERVER_PORT and REPLICATOR_PORT, still resolve to
                    // their own field names.
                    if (Objects.equals(field.get(null), this)) {
                        keyTmp = field.getName();
                        break;
                    }
                } catch (IllegalAccessException e) {
                    LogManager.getLogger().error(e.getMessage(), e);
                }
            }
            // When no field matches, key stays null and the scan runs again on the next call.
            this.key = keyTmp;
        }
        return key;
    }

    public T getDefaultValue() {
        return defaultValue;
    }

    public Class<V> getType() {
        return type;
    }
}
