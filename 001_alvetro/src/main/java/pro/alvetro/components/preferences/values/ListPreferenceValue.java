/*
 * Preference holding a list, typed by its element class because generics erase it.
 */
package pro.alvetro.components.preferences.values;

import java.util.List;

public class ListPreferenceValue<V> extends PreferenceValue<List<V>, V> {

    public ListPreferenceValue(List<V> defaultValue, Class<V> type) {
        super(defaultValue, type);
    }

}
