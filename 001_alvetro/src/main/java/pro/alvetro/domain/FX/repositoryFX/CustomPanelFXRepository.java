/*
 * Stores CustomPanelFX objects in a static HashMap keyed by identifier and shared process-wide.
 */
package pro.alvetro.domain.FX.repositoryFX;

import java.util.HashMap;
import java.util.Map;

import pro.alvetro.domain.FX.modelFX.CustomPanelFX;

@SuppressWarnings("Duplicates")
public class CustomPanelFXRepository {

    private static Map<Long, CustomPanelFX> map = new HashMap<>();

    public static void add(CustomPanelFX item) {
        map.put(item.getIdentifier(), item);
    }

    public static void update(CustomPanelFX item) {
        map.put(item.getIdentifier(), item);
    }

    public static void remove(CustomPanelFX item) {
        map.remove(item.getIdentifier());
    }

    public static CustomPanelFX getById(Long id) { return map.get(id); }

    /**
     * Hands out the backing map itself, so callers see later additions and anything they modify
     * alters the repository.
     */
    public static Map<Long, CustomPanelFX> getAll() { return map; }

    public static void clear() { map.clear(); }
}
