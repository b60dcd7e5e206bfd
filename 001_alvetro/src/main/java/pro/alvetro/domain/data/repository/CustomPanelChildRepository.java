/*
 * Keeps every CustomPanelChild in one static HashMap keyed by identifier, shared by all callers
 * for the life of the process.
 */
package pro.alvetro.domain.data.repository;

import java.util.HashMap;
import java.util.Map;

import pro.alvetro.domain.data.CustomPanelChild;

public class CustomPanelChildRepository {
    private static Map<Long, CustomPanelChild> map = new HashMap<>();

    public static void add(CustomPanelChild item) {
        map.put(item.getIdentifier(), item);
    }

    public static void update(CustomPanelChild item) {
        map.put(item.getIdentifier(), item);
    }

    public static void remove(CustomPanelChild item) {
        removeById(item.getIdentifier());
    }

    /**
     * Removing an identifier that is not stored leaves the map unchanged.
     */
    public static void removeById(long id) {
        map.remove(id);
    }

    public static CustomPanelChild getById(Long id) {
        return map.get(id);
    }

    /**
     * Callers get the stored map, not a copy.
     */
    public static Map<Long, CustomPanelChild> getAll() {
        return map;
    }

    public static void clear() {
        map.clear();
    }
}
