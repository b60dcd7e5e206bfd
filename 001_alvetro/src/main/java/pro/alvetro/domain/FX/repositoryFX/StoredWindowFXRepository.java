/*
 * Process-wide registry of StoredWindowFX objects held in a static HashMap under each object's
 * identifier.
 */
package pro.alvetro.domain.FX.repositoryFX;

import java.util.HashMap;
import java.util.Map;

import pro.alvetro.domain.FX.modelFX.window.StoredWindowFX;

@SuppressWarnings("Duplicates")
public class StoredWindowFXRepository {

    private static Map<Long, StoredWindowFX> map = new HashMap<>();

    public static void add(StoredWindowFX item) {
        map.put(item.getIdentifier(), item);
    }

    /**
     * A put just like add: a stored window with the same identifier is replaced, otherwise the
     * window is inserted.
     */
    public static void update(StoredWindowFX item) {
        map.put(item.getIdentifier(), item);
    }

    public static void remove(StoredWindowFX item) {
        map.remove(item.getIdentifier());
    }

    public static StoredWindowFX getById(Long id) { return map.get(id); }

    public static Map<Long, StoredWindowFX> getAll() { return map; }

    public static void clear() { map.clear(); }
}
