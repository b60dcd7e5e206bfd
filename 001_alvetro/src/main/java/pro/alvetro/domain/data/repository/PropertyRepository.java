/*
 * Holds Property items in one shared static map, keyed by each item's identifier.
 */
package pro.alvetro.domain.data.repository;

import java.util.HashMap;
import java.util.Map;

import pro.alvetro.domain.data.Property;

public class PropertyRepository {
    private static Map<Long, Property> map = new HashMap<>();

    /**
     * Putting a Property whose identifier is already stored replaces the earlier one, so at most
     * one Property exists per identifier.
     */
    public static void add(Property item) {
        map.put(item.getIdentifier(), item);
    }

    public static void update(Property item) {
        map.put(item.getIdentifier(), item);
    }

    public static void remove(Property item) {
        removeById(item.getIdentifier());
    }

    public static void removeById(long id) {
        map.remove(id);
    }

    /**
     * Null if absent.
     */
    public static Property getById(Long id) {
        return map.get(id);
    }

    public static Map<Long, Property> getAll() {
        return map;
    }

    public static void clear() {
        map.clear();
    }
}
