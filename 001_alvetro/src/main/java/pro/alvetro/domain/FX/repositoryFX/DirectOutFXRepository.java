/*
 * Keeps DirectOutFX items by identifier in one static HashMap shared by all code in the process.
 */
package pro.alvetro.domain.FX.repositoryFX;

import java.util.HashMap;
import java.util.Map;

import pro.alvetro.domain.FX.modelFX.DirectOutFX;

@SuppressWarnings("Duplicates")
public class DirectOutFXRepository {

    private static Map<Long, DirectOutFX> map = new HashMap<>();

    public static void add(DirectOutFX item) {
        map.put(item.getIdentifier(), item);
    }

    public static void update(DirectOutFX item) {
        map.put(item.getIdentifier(), item);
    }

    public static void remove(DirectOutFX item) {
        map.remove(item.getIdentifier());
    }

    public static DirectOutFX getById(Long id) { return map.get(id); }

    public static Map<Long, DirectOutFX> getAll() { return map; }

    /**
     * Empties the shared map, so every later getById returns null until items are added again.
     */
    public static void clear() { map.clear(); }
}
