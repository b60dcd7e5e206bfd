/*
 * Stores ReplicatedValue items in a static map keyed by their string identifier rather than a
 * numeric one; all methods share that map.
 */
package pro.alvetro.domain.data.repository;

import java.util.HashMap;
import java.util.Map;

import pro.alvetro.domain.data.ReplicatedValue;

public class ReplicatedValueRepository {
    private static Map<String, ReplicatedValue> map = new HashMap<>();

    /**
     * Two values with equal string identifiers occupy one entry, and the later put wins.
     */
    public static void add(ReplicatedValue item) {
        map.put(item.getStringIdentifier(), item);
    }

    public static void update(ReplicatedValue item) {
        map.put(item.getStringIdentifier(), item);
    }

    public static void remove(ReplicatedValue item) {
        removeById(item.getStringIdentifier());
    }

    public static void removeById(String id) {
        map.remove(id);
    }

    /**
     * Null when no value has this string identifier.
     */
    public static ReplicatedValue getById(String id) {
        return map.get(id);
    }

    public static Map<String, ReplicatedValue> getAll() {
        return map;
    }

    public static void clear() {
        map.clear();
    }
}
