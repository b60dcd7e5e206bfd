/*
 * Shared static registry of ChannelTypeOut items keyed by identifier; add, update and remove all
 * act on the same map.
 */
package pro.alvetro.domain.data.repository;

import java.util.HashMap;
import java.util.Map;

import pro.alvetro.domain.data.ChannelTypeOut;

public class ChannelTypeOutRepository {
    private static Map<Long, ChannelTypeOut> map = new HashMap<>();

    public static void add(ChannelTypeOut item) {
        map.put(item.getIdentifier(), item);
    }

    /**
     * Inserts the item when its identifier is absent, as add does; there is no check that it
     * already exists.
     */
    public static void update(ChannelTypeOut item) {
        map.put(item.getIdentifier(), item);
    }

    public static void remove(ChannelTypeOut item) {
        removeById(item.getIdentifier());
    }

    public static void removeById(long id) {
        map.remove(id);
    }

    public static ChannelTypeOut getById(Long id) {
        return map.get(id);
    }

    public static Map<Long, ChannelTypeOut> getAll() {
        return map;
    }

    public static void clear() {
        map.clear();
    }
}
