/*
 * Registry of GlobalViewGroupFX objects in a static HashMap keyed by identifier, living as long as
 * the class and shared by all callers.
 */
package pro.alvetro.domain.FX.repositoryFX;

import java.util.HashMap;
import java.util.Map;

import pro.alvetro.domain.FX.modelFX.GlobalViewGroupFX;

@SuppressWarnings("Duplicates")
public class GlobalViewGroupFXRepository {

    private static Map<Long, GlobalViewGroupFX> map = new HashMap<>();

    public static void add(GlobalViewGroupFX item) {
        map.put(item.getIdentifier(), item);
    }

    public static void update(GlobalViewGroupFX item) {
        map.put(item.getIdentifier(), item);
    }

    /**
     * Only the identifier is used to remove, so the argument need not be the stored instance.
     */
    public static void remove(GlobalViewGroupFX item) {
        map.remove(item.getIdentifier());
    }

    public static GlobalViewGroupFX getById(Long id) { return map.get(id); }

    public static Map<Long, GlobalViewGroupFX> getAll() { return map; }

    public static void clear() { map.clear(); }
}
