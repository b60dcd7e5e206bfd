/*
 * Keeps StoredWindow items in a static in-memory map keyed by identifier, shared by every caller
 * until cleared.
 */
package pro.alvetro.domain.data.repository;

import java.util.HashMap;
import java.util.Map;

import pro.alvetro.domain.data.StoredWindow;

public class StoredWindowRepository {
    private static Map<Long, StoredWindow> map = new HashMap<>();

    public static void add(StoredWindow item) {
        map.put(item.getIdentifier(), item);
    }

    /**
     * Works the same as add, inserting the window if its identifier is new.
     */
    public static void update(StoredWindow item) {
        map.put(item.getIdentifier(), item);
    }

    public static void remove(StoredWindow item) {
        removeById(item.getIdentifier());
    }

    public static void removeById(long id) {
        map.remove(id);
    }

    public static StoredWindow getById(Long id) {
        return map.get(id);
    }

    /**
     * Returns the stored map itself, not a copy.
     */
    public static Map<Long, StoredWindow> getAll() {
        return map;
    }

    public static void clear() {
        map.clear();
    }
}
