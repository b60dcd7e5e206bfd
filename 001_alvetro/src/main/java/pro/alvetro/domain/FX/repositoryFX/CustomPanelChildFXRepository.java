/*
 * Process-wide registry of CustomPanelChildFX objects, kept in a static HashMap whose key is each
 * object's identifier.
 */
package pro.alvetro.domain.FX.repositoryFX;

import java.util.HashMap;
import java.util.Map;

import pro.alvetro.domain.FX.modelFX.CustomPanelChildFX;

@SuppressWarnings("Duplicates")
public class CustomPanelChildFXRepository {

    private static Map<Long, CustomPanelChildFX> map = new HashMap<>();

    public static void add(CustomPanelChildFX item) {
        map.put(item.getIdentifier(), item);
    }

    /**
     * Same as add: put overwrites any entry with that identifier and inserts a new one if none
     * exists yet.
     */
    public static void update(CustomPanelChildFX item) {
        map.put(item.getIdentifier(), item);
    }

    public static void remove(CustomPanelChildFX item) {
        map.remove(item.getIdentifier());
    }

    public static CustomPanelChildFX getById(Long id) { return map.get(id); }

    public static Map<Long, CustomPanelChildFX> getAll() { return map; }

    public static void clear() { map.clear(); }
}
