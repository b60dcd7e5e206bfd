/*
 * In-memory store of CustomPanel items in one static map, each entry keyed by the item's
 * identifier.
 */
package pro.alvetro.domain.data.repository;

import java.util.HashMap;
import java.util.Map;

import pro.alvetro.domain.data.CustomPanel;

public class CustomPanelRepository {
    private static Map<Long, CustomPanel> map = new HashMap<>();

    /**
     * Storing two items with the same identifier keeps only the later one; for example, adding A
     * and then B, both with identifier 5, leaves B.
     */
    public static void add(CustomPanel item) {
        map.put(item.getIdentifier(), item);
    }

    public static void update(CustomPanel item) {
        map.put(item.getIdentifier(), item);
    }

    public static void remove(CustomPanel item) {
        removeById(item.getIdentifier());
    }

    public static void removeById(long id) {
        map.remove(id);
    }

    public static CustomPanel getById(Long id) {
        return map.get(id);
    }

    public static Map<Long, CustomPanel> getAll() {
        return map;
    }

    public static void clear() {
        map.clear();
    }
}
