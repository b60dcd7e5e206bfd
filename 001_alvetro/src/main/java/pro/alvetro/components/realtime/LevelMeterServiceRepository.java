/*
 * Static registry of meter services by id, backed by a plain HashMap.
 */
package pro.alvetro.components.realtime;

import java.util.HashMap;

public class LevelMeterServiceRepository {
    private static HashMap<Long, LevelMeterService> map = new HashMap<>();

    public static void add(Long id, LevelMeterService item) {
        map.put(id, item);
    }

    public static LevelMeterService getById(Long id) {
        return map.get(id);
    }

    /**
     * Returns the live map, so removals through it change the registry.
     */
    public static HashMap<Long, LevelMeterService> getAll() {
        return map;
    }

    public static void clear() {
        map.clear();
    }
}
