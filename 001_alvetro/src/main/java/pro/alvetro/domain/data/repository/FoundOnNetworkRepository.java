/*
 * Keeps FoundOnNetwork items in a static in-memory map keyed by their identifier, so the contents
 * are shared by all callers until removed or cleared.
 */
package pro.alvetro.domain.data.repository;

import java.util.HashMap;
import java.util.Map;

import pro.alvetro.domain.data.FoundOnNetwork;

public class FoundOnNetworkRepository {
    private static Map<Long, FoundOnNetwork> map = new HashMap<>();

    public static void add(FoundOnNetwork item) {
        map.put(item.getIdentifier(), item);
    }

    public static void update(FoundOnNetwork item) {
        map.put(item.getIdentifier(), item);
    }

    public static void remove(FoundOnNetwork item) {
        removeById(item.getIdentifier());
    }

    public static void removeById(long id) {
        map.remove(id);
    }

    public static FoundOnNetwork getById(Long id) {
        return map.get(id);
    }

    /**
     * Returns the backing map, not a copy; changes made through it are seen by later lookups.
     */
    public static Map<Long, FoundOnNetwork> getAll() {
        return map;
    }

    public static void clear() {
        map.clear();
    }
}
