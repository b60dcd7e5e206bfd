/*
 * Holds Device objects in a static map keyed by identifier, shared across the process.
 */
package pro.alvetro.domain.data.repository;

import java.util.HashMap;
import java.util.Map;

import pro.alvetro.domain.data.Device;

public class DeviceRepository {
    private static Map<Long, Device> map = new HashMap<>();

    public static void add(Device item) {
        map.put(item.getIdentifier(), item);
    }

    public static void update(Device item) {
        map.put(item.getIdentifier(), item);
    }

    public static void remove(Device item) {
        removeById(item.getIdentifier());
    }

    public static void removeById(long id) {
        map.remove(id);
    }

    /**
     * Gives null for an identifier with no stored Device.
     */
    public static Device getById(Long id) {
        return map.get(id);
    }

    /**
     * The returned map is the backing store, so removing from it removes Devices.
     */
    public static Map<Long, Device> getAll() {
        return map;
    }

    public static void clear() {
        map.clear();
    }
}
