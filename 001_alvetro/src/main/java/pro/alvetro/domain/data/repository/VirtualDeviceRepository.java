/*
 * Stores VirtualDevice items in a static HashMap keyed by identifier; add, update, remove and
 * lookup all act on this single shared map.
 */
package pro.alvetro.domain.data.repository;

import java.util.HashMap;
import java.util.Map;

import pro.alvetro.domain.data.VirtualDevice;

public class VirtualDeviceRepository {
    private static Map<Long, VirtualDevice> map = new HashMap<>();

    public static void add(VirtualDevice item) {
        map.put(item.getIdentifier(), item);
    }

    public static void update(VirtualDevice item) {
        map.put(item.getIdentifier(), item);
    }

    public static void remove(VirtualDevice item) {
        removeById(item.getIdentifier());
    }

    /**
     * Removing an id that is not stored does nothing.
     */
    public static void removeById(long id) {
        map.remove(id);
    }

    public static VirtualDevice getById(Long id) {
        return map.get(id);
    }

    /**
     * Gives the backing map, so callers can change the store through it.
     */
    public static Map<Long, VirtualDevice> getAll() {
        return map;
    }

    public static void clear() {
        map.clear();
    }
}
