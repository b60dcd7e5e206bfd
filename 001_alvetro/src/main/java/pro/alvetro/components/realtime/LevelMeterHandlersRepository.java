/*
 * Registry mapping each device identifier to the set of handlers fed by that device's service; a
 * set is created on the first add and dropped once emptied.
 */
package pro.alvetro.components.realtime;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

public class LevelMeterHandlersRepository {
    private static final Map<Long, Set<LevelMeterHandler>> map = new ConcurrentHashMap<>();

    public static void add(Long virtualDeviceId, LevelMeterHandler item) {
        map.computeIfAbsent(virtualDeviceId, k -> new CopyOnWriteArraySet<>()).add(item);
    }

    public static void remove(Long virtualDeviceId, LevelMeterHandler item) {
        Set<LevelMeterHandler> levelMeterHandlers = map.get(virtualDeviceId);
        if (levelMeterHandlers == null) return;

        levelMeterHandlers.remove(item);
        // The two-argument remove drops the mapping only if it still holds this set.
        if (levelMeterHandlers.isEmpty()) map.remove(virtualDeviceId, levelMeterHandlers);
    }

    /**
     * Returns the live set, or null when the device has no handlers.
     */
    public static Set<LevelMeterHandler> get(Long virtualDeviceId) {
        return map.get(virtualDeviceId);
    }

    public static boolean hasHandlers(Long virtualDeviceId) {
        Set<LevelMeterHandler> levelMeterHandlers = map.get(virtualDeviceId);
        return levelMeterHandlers != null && !levelMeterHandlers.isEmpty();
    }
}
