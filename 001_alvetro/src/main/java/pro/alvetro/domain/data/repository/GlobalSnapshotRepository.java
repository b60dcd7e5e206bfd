/*
 * Holds GlobalSnapshot items in one process-wide static map keyed by identifier.
 */
package pro.alvetro.domain.data.repository;

import java.util.HashMap;
import java.util.Map;

import pro.alvetro.domain.data.GlobalSnapshot;

public class GlobalSnapshotRepository {
    private static Map<Long, GlobalSnapshot> map = new HashMap<>();

    /**
     * Like update, puts the item under its identifier and replaces any earlier entry there.
     */
    public static void add(GlobalSnapshot item) {
        map.put(item.getIdentifier(), item);
    }

    public static void update(GlobalSnapshot item) {
        map.put(item.getIdentifier(), item);
    }

    public static void remove(GlobalSnapshot item) {
        removeById(item.getIdentifier());
    }

    public static void removeById(long id) {
        map.remove(id);
    }

    /**
     * Returns null if nothing is stored under id.
     */
    public static GlobalSnapshot getById(Long id) {
        return map.get(id);
    }

    public static Map<Long, GlobalSnapshot> getAll() {
        return map;
    }

    /**
     * All callers see the map empty afterwards.
     */
    public static void clear() {
        map.clear();
    }
}
