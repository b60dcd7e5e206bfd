/*
 * Indexes ChannelTypeInFX items by identifier in a single static HashMap that every caller shares
 * until clear empties it.
 */
package pro.alvetro.domain.FX.repositoryFX;

import java.util.HashMap;
import java.util.Map;

import pro.alvetro.domain.FX.modelFX.ChannelTypeInFX;

@SuppressWarnings("Duplicates")
public class ChannelTypeInFXRepository {

    private static Map<Long, ChannelTypeInFX> map = new HashMap<>();

    public static void add(ChannelTypeInFX item) {
        map.put(item.getIdentifier(), item);
    }

    public static void update(ChannelTypeInFX item) {
        map.put(item.getIdentifier(), item);
    }

    /**
     * Removal looks only at the identifier, so any object carrying it removes the stored entry; an
     * absent identifier leaves the map unchanged.
     */
    public static void remove(ChannelTypeInFX item) {
        map.remove(item.getIdentifier());
    }

    public static ChannelTypeInFX getById(Long id) { return map.get(id); }

    public static Map<Long, ChannelTypeInFX> getAll() { return map; }

    public static void clear() { map.clear(); }
}
