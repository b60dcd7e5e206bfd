/*
 * Static registry mapping each DeviceFX identifier to its DeviceFX, with the last write winning
 * for a repeated identifier.
 */
package pro.alvetro.domain.FX.repositoryFX;

import java.util.HashMap;
import java.util.Map;

import pro.alvetro.domain.FX.modelFX.DeviceFX;

@SuppressWarnings("Duplicates")
public class DeviceFXRepository {

    private static Map<Long, DeviceFX> map = new HashMap<>();

    public static void add(DeviceFX item) {
        map.put(item.getIdentifier(), item);
    }

    public static void update(DeviceFX item) {
        map.put(item.getIdentifier(), item);
    }

    public static void remove(DeviceFX item) {
        map.remove(item.getIdentifier());
    }

    /**
     * Returns null for an identifier that was never added or has since been removed or cleared.
     */
    public static DeviceFX getById(Long id) { return map.get(id); }

    public static Map<Long, DeviceFX> getAll() { return map; }

    public static void clear(){ map.clear(); }
}
