/*
 * Stores ChannelTypeIn items in a process-wide static map keyed by each item's identifier; lookups
 * and removals go through that key.
 */
package pro.alvetro.domain.data.repository;

import java.util.HashMap;
import java.util.Map;

import pro.alvetro.domain.data.ChannelTypeIn;

public class ChannelTypeInRepository {
    private static Map<Long, ChannelTypeIn> map = new HashMap<>();

    public static void add(ChannelTypeIn item) {
        map.put(item.getIdentifier(), item);
    }

    public static void update(ChannelTypeIn item) {
        map.put(item.getIdentifier(), item);
    }

    /**
     * Removes by the item's identifier, not by object equality.
     */
    public static void remove(ChannelTypeIn item) {
        removeById(item.getIdentifier());
    }

    public static void removeById(long id) {
        map.remove(id);
    }

    /**
     * Returns null when no item has this identifier, including when id is null.
     */
    public static ChannelTypeIn getById(Long id) {
        return map.get(id);
    }

    public static Map<Long, ChannelTypeIn> getAll() {
        return map;
    }

    public static void clear() {
        map.clear();
    }
}
