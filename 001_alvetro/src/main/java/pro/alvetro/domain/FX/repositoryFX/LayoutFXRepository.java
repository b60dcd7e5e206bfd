/*
 * Stores LayoutFX items by identifier in one static HashMap for the whole process.
 */
package pro.alvetro.domain.FX.repositoryFX;

import java.util.HashMap;
import java.util.Map;

import pro.alvetro.domain.FX.modelFX.LayoutFX;

@SuppressWarnings("Duplicates")
public class LayoutFXRepository {

    private static Map<Long, LayoutFX> map = new HashMap<>();

    public static void add(LayoutFX item) {
        map.put(item.getIdentifier(), item);
    }

    /**
     * Identical to add: the item replaces any stored one with the same identifier, or is inserted
     * if none is present.
     */
    public static void update(LayoutFX item) {
        map.put(item.getIdentifier(), item);
    }

    public static void remove(LayoutFX item) {
        map.remove(item.getIdentifier());
    }

    public static LayoutFX getById(Long id) {
        return map.get(id);
    }

    public static Map<Long, LayoutFX> getAll() {
        return map;
    }

    public static void clear() {
        map.clear();
    }
}
