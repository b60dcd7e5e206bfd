/*
 * Static in-memory store of VirtualDeviceFX objects keyed by their identifier, shared by every
 * caller in the process. add and update both write the same entry, so a later call replaces an
 * earlier one with the same identifier. clearUnused selects every entry whose device identifier is
 * -1 and calls remove() on each one.
 */
package pro.alvetro.domain.FX.repositoryFX;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class VirtualDeviceFXRepository {

    private static Map<Long, VirtualDeviceFX> map = new HashMap<>();

    public static void add(VirtualDeviceFX item) {
        map.put(item.getIdentifier(), item);
    }
    public static void update(VirtualDeviceFX item) {
        map.put(item.getIdentifier(), item);
    }
    public static void remove(VirtualDeviceFX item) {
        map.remove(item.getIdentifier());
    }
    public static VirtualDeviceFX getById(Long id) {
        return map.get(id);
    }
    /**
     * Returns the live map, not a copy, so changes a caller makes to it alter the shared store.
     */
    public static Map<Long, VirtualDeviceFX> getAll() { return map; }
    public static void clear() {
        map.clear();
    }

    public static void clearUnused() {
        // Matches are gathered into a separate list first, so no remove() call runs while the
        // map's values are being iterated.
        List<VirtualDeviceFX> rem = new ArrayList<>();
        for(VirtualDeviceFX virtualDeviceFX : map.values()) {
            if(virtualDeviceFX.getDeviceIdentifier() == -1) {
                rem.add(virtualDeviceFX);
            }
        }

        for(VirtualDeviceFX d : rem) {
            d.remove();
        }
    }
}
