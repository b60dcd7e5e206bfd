/*
 * Converts preference values to and from JSON through one Gson instance held by an eagerly created
 * singleton. Deserialization does not throw: malformed input or a Gson error returns the caller's
 * default, and the holder overloads take the default and the element type from an
 * ObjectPreferenceValue or ListPreferenceValue.
 */
package pro.alvetro.components.preferences;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import pro.alvetro.components.preferences.values.ListPreferenceValue;
import pro.alvetro.components.preferences.values.ObjectPreferenceValue;

public class AlvetroPreferencesSerializer {

    private static final AlvetroPreferencesSerializer ourInstance = new AlvetroPreferencesSerializer();

    public static AlvetroPreferencesSerializer getInstance() {
        return ourInstance;
    }

    private AlvetroPreferencesSerializer() {

    }


    private final Gson gson = new Gson();


    // -- SERIALIZE
    public String serialize(final Object obj) {
        return gson.toJson(obj);
    }


    // -- DESERIALIZE OBJECT
    public <T> T deserializeObject(final String serialized, final T defaultObject, final Class<T> type) {
        try {
            final T obj = gson.fromJson(serialized, type);

            // Gson yields null for null or empty input and for the literal "null", so each of
            // these also falls back to defaultObject.
            return obj != null ? obj : defaultObject;
        } catch (Exception e) {
            return defaultObject;
        }
    }

    public <T> T deserializeObject(final String serialized, final ObjectPreferenceValue<T> preferenceValue) {
        return deserializeObject(
                serialized,
                preferenceValue.getDefaultValue(),
                preferenceValue.getType()
        );
    }


    // -- DESERIALIZE LIST
    public <T> List<T> deserializeList(final String serialized, final List<T> defaultList, final Class<T> type) {
        try {
            final TypeToken<List<JsonElement>> typeToken = new TypeToken<>() {};
            // The outer array is parsed into raw JsonElement nodes first, and each node is then
            // converted with the Class token, so element typing does not depend on the erased T in
            // List<T>.
            final List<JsonElement> list = gson.fromJson(serialized, typeToken.getType());

            // Unlike the object path, null or empty input yields an immutable empty list rather
            // than defaultList; only a parse or conversion failure returns defaultList.
            if (list == null)
                return Collections.emptyList();

            // For "[1,2]" with Integer.class this gives [1, 2]; one element that fails to convert
            // makes the whole call return defaultList.
            return list.stream().map(jsonElement -> gson.<T>fromJson(jsonElement, type)).collect(Collectors.toList());
        } catch (Exception e) {
            return defaultList;
        }
    }

    public <T> List<T> deserializeList(final String serialized, final ListPreferenceValue<T> preferenceValue) {
        return deserializeList(serialized, preferenceValue.getDefaultValue(), preferenceValue.getType());
    }
}
