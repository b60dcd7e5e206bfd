/*
 * Holds Value objects in one static map keyed by identifier, shared across the process.
 */
package pro.alvetro.domain.data.repository;

import java.util.HashMap;
import java.util.Map;

import pro.alvetro.domain.data.Value;

public class ValueRepository {
    private static Map<Long, Value> map = new HashMap<>();

    /**
     * Overwrites any Value already stored under the same identifier.
     */
    public static void add(Value item) {
        map.put(item.getIdentifier(), item);
    }

    public static void update(Value item) {
        map.put(item.getIdentifier(), item);
    }

    public static void remove(Value item) {
        removeById(item.getIdentifier());
    }

    public static void removeById(long id) {
        map.remove(id);
    }

    /**
     * Null when no Value has this id.
     */
    public static Value getById(Long id) {
        return map.get(id);
    }

    public static Map<Long, Value> getAll() {
        return map;
    }

    /**
     * Removes every entry at once.
     */
    public static void clear() {
        map.clear();
    }
}
