/*
 * Keeps Layout objects in a static map keyed by identifier, one shared store for the process.
 */
package pro.alvetro.domain.data.repository;

import java.util.HashMap;
import java.util.Map;

import pro.alvetro.domain.data.Layout;

public class LayoutRepository {
    private static Map<Long, Layout> map = new HashMap<>();

    public static void add(Layout item) {
        map.put(item.getIdentifier(), item);
    }

    public static void update(Layout item) {
        map.put(item.getIdentifier(), item);
    }

    public static void remove(Layout item) {
        removeById(item.getIdentifier());
    }

    public static void removeById(long id) {
        map.remove(id);
    }

    /**
     * Null means no Layout is stored under this id.
     */
    public static Layout getById(Long id) {
        return map.get(id);
    }

    /**
     * Hands out the live map; edits through it change the store.
     */
    public static Map<Long, Layout> getAll() {
        return map;
    }

    public static void clear() {
        map.clear();
    }
}
