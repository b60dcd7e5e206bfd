/*
 * Holds ChannelOut items in a single static map keyed by identifier; all methods read or write
 * that one map, which lives for the whole process unless cleared.
 */
package pro.alvetro.domain.data.repository;

import java.util.HashMap;
import java.util.Map;

import pro.alvetro.domain.data.ChannelOut;

public class ChannelOutRepository {
    private static Map<Long, ChannelOut> map = new HashMap<>();

    /**
     * This does the same put as update, so an item whose identifier is already stored replaces the
     * older one.
     */
    public static void add(ChannelOut item) {
        map.put(item.getIdentifier(), item);
    }

    public static void update(ChannelOut item) {
        map.put(item.getIdentifier(), item);
    }

    public static void remove(ChannelOut item) {
        removeById(item.getIdentifier());
    }

    public static void removeById(long id) {
        map.remove(id);
    }

    public static ChannelOut getById(Long id) {
        return map.get(id);
    }

    public static Map<Long, ChannelOut> getAll() {
        return map;
    }

    public static void clear() {
        map.clear();
    }
}
