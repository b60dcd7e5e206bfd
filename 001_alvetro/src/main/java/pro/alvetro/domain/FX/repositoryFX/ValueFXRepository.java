/*
 * Keeps ValueFX items in one static HashMap keyed by identifier and shared by all callers.
 */
package pro.alvetro.domain.FX.repositoryFX;

import java.util.HashMap;
import java.util.Map;

import pro.alvetro.domain.FX.modelFX.ValueFX;

@SuppressWarnings("Duplicates")
public class ValueFXRepository {

    private static Map<Long, ValueFX> map = new HashMap<>();

    public static void add(ValueFX item) {
        map.put(item.getIdentifier(), item);
    }

    public static void update(ValueFX item) {
        map.put(item.getIdentifier(), item);
    }

    public static void remove(ValueFX item) {
        map.remove(item.getIdentifier());
    }

    public static ValueFX getById(Long id) { return map.get(id); }

    /**
     * Returns the live map, not a copy, so changes made through it affect the repository.
     */
    public static Map<Long, ValueFX> getAll() { return map; }

    public static void clear() { map.clear();}
}
