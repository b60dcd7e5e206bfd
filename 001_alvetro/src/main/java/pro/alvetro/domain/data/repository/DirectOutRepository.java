/*
 * Stores DirectOut items in one static map keyed by identifier; every method reads or changes that
 * shared map.
 */
package pro.alvetro.domain.data.repository;

import java.util.HashMap;
import java.util.Map;

import pro.alvetro.domain.data.DirectOut;

public class DirectOutRepository {
    private static Map<Long, DirectOut> map = new HashMap<>();

    public static void add(DirectOut item) {
        map.put(item.getIdentifier(), item);
    }

    public static void update(DirectOut item) {
        map.put(item.getIdentifier(), item);
    }

    /**
     * Removes whatever entry holds this item's identifier, even if a different object is stored
     * there.
     */
    public static void remove(DirectOut item) {
        removeById(item.getIdentifier());
    }

    public static void removeById(long id) {
        map.remove(id);
    }

    /**
     * Null when absent.
     */
    public static DirectOut getById(Long id) {
        return map.get(id);
    }

    public static Map<Long, DirectOut> getAll() {
        return map;
    }

    public static void clear() {
        map.clear();
    }
}
