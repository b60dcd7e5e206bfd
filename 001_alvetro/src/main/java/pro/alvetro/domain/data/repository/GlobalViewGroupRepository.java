/*
 * Static registry of GlobalViewGroup items in a HashMap keyed by identifier, shared by every
 * caller in the process.
 */
package pro.alvetro.domain.data.repository;

import java.util.HashMap;
import java.util.Map;

import pro.alvetro.domain.data.GlobalViewGroup;

public class GlobalViewGroupRepository {
    private static Map<Long, GlobalViewGroup> map = new HashMap<>();

    public static void add(GlobalViewGroup item) {
        map.put(item.getIdentifier(), item);
    }

    /**
     * Adds the group if its identifier is not yet stored, otherwise replaces the stored one.
     */
    public static void update(GlobalViewGroup item) {
        map.put(item.getIdentifier(), item);
    }

    public static void remove(GlobalViewGroup item) {
        removeById(item.getIdentifier());
    }

    /**
     * This has no effect if id is absent.
     */
    public static void removeById(long id) {
        map.remove(id);
    }

    public static GlobalViewGroup getById(Long id) {
        return map.get(id);
    }

    public static Map<Long, GlobalViewGroup> getAll() {
        return map;
    }

    public static void clear() {
        map.clear();
    }
}
