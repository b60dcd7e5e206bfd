/*
 * Keeps every ChannelInFX in one static HashMap keyed by its identifier and shared across the
 * process; getById returns null for an unknown identifier.
 */
package pro.alvetro.domain.FX.repositoryFX;

import java.util.HashMap;
import java.util.Map;

import pro.alvetro.domain.FX.modelFX.ChannelInFX;

@SuppressWarnings("Duplicates")
public class ChannelInFXRepository {

    private static Map<Long, ChannelInFX> map = new HashMap<>();

    public static void add(ChannelInFX item) {
        map.put(item.getIdentifier(), item);
    }

    public static void update(ChannelInFX item) {
        map.put(item.getIdentifier(), item);
    }

    public static void remove(ChannelInFX item) {
        map.remove(item.getIdentifier());
    }

    public static ChannelInFX getById(Long id) { return map.get(id); }

    /**
     * Returns the live backing map rather than a copy, so changes made through it change the
     * store.
     */
    public static Map<Long, ChannelInFX> getAll() { return map; }

    public static void clear(){ map.clear(); }
}
