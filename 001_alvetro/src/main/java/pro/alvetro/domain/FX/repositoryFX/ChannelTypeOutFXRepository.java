/*
 * One static HashMap holds all ChannelTypeOutFX items keyed by getIdentifier(), so the store lives
 * for the whole process and is common to all callers.
 */
package pro.alvetro.domain.FX.repositoryFX;

import java.util.HashMap;
import java.util.Map;

import pro.alvetro.domain.FX.modelFX.ChannelTypeOutFX;

@SuppressWarnings("Duplicates")
public class ChannelTypeOutFXRepository {

    private static Map<Long, ChannelTypeOutFX> map = new HashMap<>();

    public static void add(ChannelTypeOutFX item) {
        map.put(item.getIdentifier(), item);
    }

    public static void update(ChannelTypeOutFX item) {
        map.put(item.getIdentifier(), item);
    }

    public static void remove(ChannelTypeOutFX item) {
        map.remove(item.getIdentifier());
    }

    /**
     * Yields null when no item has that identifier.
     */
    public static ChannelTypeOutFX getById(Long id) { return map.get(id); }

    public static Map<Long, ChannelTypeOutFX> getAll() { return map; }

    public static void clear(){ map.clear(); }
}
