/*
 * Defines the four operations that move a snapshot's data set and scope set between domain maps
 * and text command lines, plus shared helpers for both directions. The write helpers append one
 * line per key to a DataSink and drop the line when the key or value is null. The put helpers
 * parse text from a source into a map, log any parse failure and never throw. A key round-trips
 * only when its write format matches the put helper that reads it back.
 */
package pro.alvetro.directout.controller.json.prodigy.snapshot;

import java.util.Map;
import java.util.Objects;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.domain.data.SnapshotData;
import pro.alvetro.domain.data.SnapshotScopeSet;
import pro.alvetro.domain.data.visitor.project.serializers.DataSink;

public interface Builder {
    void buildDataSet(SnapshotData data, DataSink sink);
    void buildScopeSet(SnapshotScopeSet scopeSet, DataSink sink);
    void readDataSet(SnapshotData data, DataSetSource source);
    void readScopeSet(SnapshotScopeSet scopeSet, ScopeSetSource source);

    /**
     * Each write overload calls this first: a null key or a null value is logged as a warning and
     * produces no line, so a missing snapshot entry is dropped instead of failing.
     */
    default boolean checkInvalidWrite(String key, Object val) {
        return Objects.isNull(key) || Objects.isNull(val);
    }
    /**
     * Produces key, space, the value in double quotes, then a newline; putString removes exactly
     * one leading and one trailing character, which strips these quotes when reading back.
     */
    default void write(DataSink output, String key, String val) {
        if (checkInvalidWrite(key, val)) {
            LogManager.getLogger().warn("Invalid write [" + key + ", " + val + "]");
            return;
        }
        output.write(key);
        output.write(" \"");
        output.write(val);
        output.write("\"\n");
    }
    /**
     * Booleans go out unquoted as true or false, the text that putBool and putNotBool parse.
     */
    default void write(DataSink output, String key, Boolean bool) {
        if (checkInvalidWrite(key, bool)) {
            LogManager.getLogger().warn("Invalid write [" + key + ", " + bool + "]");
            return;
        }
        output.write(key);
        output.write(" ");
        output.write(bool.toString());
        output.write("\n");
    }
    /**
     * Numbers use their toString form, so Integer 1 is written as 1 and Double 1.0 as 1.0;
     * putBoolExpanded accepts only plain integer text such as 1.
     */
    default void write(DataSink output, String key, Number val) {
        if (checkInvalidWrite(key, val)) {
            LogManager.getLogger().warn("Invalid write [" + key + ", " + val + "]");
            return;
        }
        output.write(key);
        output.write(" ");
        output.write(val.toString());
        output.write("\n");
    }
    /**
     * Drops the first and last character, so the quoted text "Kick" becomes Kick. A value shorter
     * than two characters makes substring throw; the exception is logged and the key is left
     * untouched.
     */
    default void putString(Map<String, Object> map, String key, String value) {
        if (value == null) {
            return;
        }
        try {
            value = value.substring(1, value.length()-1);
            map.put(key, value);
        }
        catch (Exception e) {
            LogManager.getLogger().warn("Exception in put value: " + e.getMessage(), e);
        }
    }
    /**
     * Parses through Float and truncates toward zero, so 3.7 stores 3 and -2.5 stores -2.
     */
    default void putInt(Map<String, Object> map, String key, String value) {
        if (value == null) {
            return;
        }
        try {
            map.put(key, Float.valueOf(value).intValue());
        }
        catch (Exception e) {
            LogManager.getLogger().warn("Exception in put value: " + e.getMessage(), e);
        }
    }
    /**
     * Boolean.parseBoolean never throws: true in any letter case stores 1 and every other text
     * stores 0.
     */
    default void putIntExpanded(Map<String, Object> map, String key, String value) {
        if (value == null) {
            return;
        }
        try {
            boolean intAsBool = Boolean.parseBoolean(value);
            map.put(key, intAsBool ? 1 : 0);
        }
        catch (Exception e) {
            LogManager.getLogger().warn("Exception in put value: " + e.getMessage(), e);
        }
    }
    default void putDouble(Map<String, Object> map, String key, String value) {
        if (value == null) {
            return;
        }
        try {
            map.put(key, Double.valueOf(value));
        }
        catch (Exception e) {
            LogManager.getLogger().warn("Exception in put value: " + e.getMessage(), e);
        }

    }
    /**
     * Only true, ignoring case, gives true; any other non-null text, including 1, stores false.
     */
    default void putBool(Map<String, Object> map, String key, String bool) {
        if (bool == null) {
            return;
        }
        try {
            map.put(key, Boolean.valueOf(bool));
        }
        catch (Exception e) {
            LogManager.getLogger().warn("Exception in put value: " + e.getMessage(), e);
        }
    }

    default void putNotBool(Map<String, Object> map, String key, String bool) {
        if (bool == null) {
            return;
        }
        try {
            map.put(key, !Boolean.parseBoolean(bool));
        }
        catch (Exception e) {
            LogManager.getLogger().warn("Exception in put value: " + e.getMessage(), e);
        }
    }
    /**
     * Only the integer 1 maps to true and 0 or 2 map to false; text such as 1.0 or true throws
     * NumberFormatException, which is logged, so the key keeps its previous value.
     */
    default void putBoolExpanded(Map<String, Object> map, String key, String bool) {
        if (bool == null) {
            return;
        }
        try {
            int boolAsInt = Integer.parseInt(bool);
            map.put(key, boolAsInt == 1);
        }
        catch (Exception e) {
            LogManager.getLogger().warn("Exception in put value: " + e.getMessage(), e);
        }
    }
    /**
     * Unlike the parsing helpers, this stores a null value as given; only an exception thrown by
     * the map itself is caught.
     */
    default void putObj(Map<String, Object> map, String key, Object value) {
        try {
            map.put(key, value);
        }
        catch (Exception e) {
            LogManager.getLogger().warn("Exception in put value: " + e.getMessage(), e);
        }
    }
}
