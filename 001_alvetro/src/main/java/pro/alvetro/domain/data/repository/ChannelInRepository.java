/*
 * Keeps ChannelIn objects in one static in-memory map keyed by their identifier, so every caller
 * in the process shares the same contents until clear is called.
 */
package pro.alvetro.domain.data.repository;

import java.util.HashMap;
import java.util.Map;

import pro.alvetro.domain.data.ChannelIn;

public class ChannelInRepository {
    private static Map<Long, ChannelIn> map = new HashMap<>();

    public static void add(ChannelIn item) {
        map.put(item.getIdentifier(), item);
    }

    public static void update(ChannelIn item) {
        map.put(item.getIdentifier(), item);
    }

    public static void remove(ChannelIn item) {
        removeById(item.getIdentifier());
    }

    public static void removeById(long id) {
        map.remove(id);
    }

    public static ChannelIn getById(Long id) {
        return map.get(id);
    }

    /**
     * Returns the live map itself, so edits made through it change the repository.
     */
    public static Map<Long, ChannelIn> getAll() {
        return map;
    }

    public static void clear() {
        map.clear();
    }
}
