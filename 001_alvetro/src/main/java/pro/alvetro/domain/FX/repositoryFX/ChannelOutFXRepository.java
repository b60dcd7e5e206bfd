/*
 * Static, process-wide store of ChannelOutFX items in a HashMap indexed by getIdentifier().
 */
package pro.alvetro.domain.FX.repositoryFX;

import java.util.HashMap;
import java.util.Map;

import pro.alvetro.domain.FX.modelFX.ChannelOutFX;

@SuppressWarnings("Duplicates")
public class ChannelOutFXRepository {

    private static Map<Long, ChannelOutFX> map = new HashMap<>();

    /**
     * add and update do the same put, so adding an item whose identifier is already present
     * silently replaces the stored one.
     */
    public static void add(ChannelOutFX item) {
        map.put(item.getIdentifier(), item);
    }

    public static void update(ChannelOutFX item) {
        map.put(item.getIdentifier(), item);
    }

    public static void remove(ChannelOutFX item) {
        map.remove(item.getIdentifier());
    }

    public static ChannelOutFX getById(Long id) { return map.get(id); }

    public static Map<Long, ChannelOutFX> getAll() { return map; }

    public static void clear(){ map.clear(); }
}
