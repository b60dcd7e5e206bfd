/*
 * Static map from identifier to PropertyFX shared by every caller; add and update both store under
 * the identifier, replacing any earlier item.
 */
package pro.alvetro.domain.FX.repositoryFX;

import java.util.HashMap;
import java.util.Map;

import pro.alvetro.domain.FX.modelFX.PropertyFX;

@SuppressWarnings("Duplicates")
public class PropertyFXRepository {

    private static Map<Long, PropertyFX> map = new HashMap<>();

    public static void add(PropertyFX item) {
        map.put(item.getIdentifier(), item);
    }

    public static void update(PropertyFX item) {
        map.put(item.getIdentifier(), item);
    }

    public static void remove(PropertyFX item) {
        map.remove(item.getIdentifier());
    }

    /**
     * Returns null when nothing is stored under that identifier.
     */
    public static PropertyFX getById(Long id) { return map.get(id); }

    public static Map<Long, PropertyFX> getAll() { return map; }

    public static void clear() { map.clear();}
}
