/*
 * Static HashMap store of FoundOnNetworkFX items keyed on getIdentifier(), common to every caller.
 */
package pro.alvetro.domain.FX.repositoryFX;

import java.util.HashMap;
import java.util.Map;

import pro.alvetro.domain.FX.modelFX.FoundOnNetworkFX;

@SuppressWarnings("Duplicates")
public class FoundOnNetworkFXRepository {

    private static Map<Long, FoundOnNetworkFX> map = new HashMap<>();

    /**
     * Both add and update put by identifier, so a second add with an existing identifier replaces
     * the first item instead of keeping both.
     */
    public static void add(FoundOnNetworkFX item) {
        map.put(item.getIdentifier(), item);
    }

    public static void update(FoundOnNetworkFX item) {
        map.put(item.getIdentifier(), item);
    }

    public static void remove(FoundOnNetworkFX item) {
        map.remove(item.getIdentifier());
    }

    public static FoundOnNetworkFX getById(Long id) { return map.get(id); }

    public static Map<Long, FoundOnNetworkFX> getAll() { return map; }

    public static void clear() { map.clear(); }
}
