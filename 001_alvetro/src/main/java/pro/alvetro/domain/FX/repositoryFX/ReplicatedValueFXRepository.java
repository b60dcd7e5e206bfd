/*
 * Stores ReplicatedValueFX items in a static HashMap keyed by the String from
 * getStringIdentifier() rather than a numeric identifier, so every lookup takes that string.
 */
package pro.alvetro.domain.FX.repositoryFX;

import java.util.HashMap;
import java.util.Map;

import pro.alvetro.domain.FX.modelFX.ReplicatedValueFX;

@SuppressWarnings("Duplicates")
public class ReplicatedValueFXRepository {

    private static Map<String, ReplicatedValueFX> map = new HashMap<>();

    public static void add(ReplicatedValueFX item) {
        map.put(item.getStringIdentifier(), item);
    }

    public static void update(ReplicatedValueFX item) {
        map.put(item.getStringIdentifier(), item);
    }

    public static void remove(ReplicatedValueFX item) {
        map.remove(item.getStringIdentifier());
    }

    /**
     * Expects the same string key that add used; an unknown key yields null.
     */
    public static ReplicatedValueFX getById(String id) { return map.get(id); }

    public static Map<String, ReplicatedValueFX> getAll() { return map; }

    public static void clear(){ map.clear(); }
}
