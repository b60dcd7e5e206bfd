/*
 * Keeps one helper per virtual device id that maps destination ordinals to value identifiers and
 * back. When built, it reads the device controller's "external_routing" list, resolves each
 * entry's "source" id to a Value and stores that Value's identifier under its list position.
 * Lookups use this snapshot until deleteInstance drops the helper and getInstance builds a new
 * one.
 */
package pro.alvetro.directout.controller.json.prodigy;

import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import pro.alvetro.components.controller.ControllerService;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class ProdigyMCEasyRoutingHelper {
    private static final Map<Long, ProdigyMCEasyRoutingHelper> facadeMap = new ConcurrentHashMap<>();

    /**
     * Synchronized, so the check and the put run as one step for callers of this method.
     */
    public static synchronized ProdigyMCEasyRoutingHelper getInstance(Long virtualDeviceId) {
        if (!facadeMap.containsKey(virtualDeviceId)) {
            facadeMap.put(virtualDeviceId, new ProdigyMCEasyRoutingHelper(virtualDeviceId));
        }
        return facadeMap.get(virtualDeviceId);
    }

    public static void deleteInstance(Long virtualDeviceId) {
        facadeMap.remove(virtualDeviceId);
    }

    private static final int EXTERNAL_ORDINAL_OFFSET = 0;
    private final long virtualDeviceId;

    private BiMap<Integer, Long> destinationOrdinalToValueIdentifier;

    private ProdigyMCEasyRoutingHelper(long virtualDeviceId) {
        this.virtualDeviceId = virtualDeviceId;
        preloadData();
    }

    private void preloadData() {
        this.destinationOrdinalToValueIdentifier = HashBiMap.create();
        // Collecting keeps the list order even from a parallel stream, so ordinal i is the i-th
        // entry. The "external_routing" key must be present.
        List<Value> externalRoutingList = getValuesIdMap().get("external_routing")
                .parallelStream()
                .map(map -> EventTimeoutBuffer.getValue(map.get("source")))
                .collect(Collectors.toList());

        for (int i = 0; i < externalRoutingList.size(); i++) {
            // With offset 0, entry 0 becomes ordinal 0 and entry 1 becomes ordinal 1. The BiMap
            // throws if two entries carry the same identifier.
            destinationOrdinalToValueIdentifier.put(EXTERNAL_ORDINAL_OFFSET + i, externalRoutingList.get(i).getIdentifier());
        }
    }

    public long getValueIdentifier(int destinationOrdinal) {
        return destinationOrdinalToValueIdentifier.get(destinationOrdinal);
    }

    public int getOrdinal(long destinationIdentifier) {
        // Uses the inverse view. An identifier that is not mapped gives null, and unboxing null to
        // int throws NullPointerException.
        return destinationOrdinalToValueIdentifier.inverse().get(destinationIdentifier);
    }

    public Map<String, List<Map<String, Long>>> getValuesIdMap() {
        ProdigyController<?> controller = (ProdigyController<?>) ControllerService.getController(virtualDeviceId);
        return controller.getOptimizedValueMap();
    }
}
