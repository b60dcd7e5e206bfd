/*
 * Keeps one helper per virtual device id that maps destination ordinals to value identifiers and
 * back, built from the controller's raw routing lists. Entries of "raw_external_routing" get
 * ordinals 0, 1, 2 and so on, and entries of "raw_internal_routing" get INTERNAL_ORDINAL_OFFSET
 * plus their index. Each entry's "source" id is resolved through EventTimeoutBuffer to a Value
 * whose identifier is stored. The snapshot stays until deleteInstance removes it.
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

public class ProdigyMPRawRoutingHelper {
    private static final Map<Long, ProdigyMPRawRoutingHelper> facadeMap = new ConcurrentHashMap<>();

    /**
     * Builds the helper on first request for an id and returns the cached one afterwards.
     */
    public static ProdigyMPRawRoutingHelper getInstance(Long virtualDeviceId) {
        if (!facadeMap.containsKey(virtualDeviceId)) {
            facadeMap.put(virtualDeviceId, new ProdigyMPRawRoutingHelper(virtualDeviceId));
        }
        return facadeMap.get(virtualDeviceId);
    }

    public static void deleteInstance(Long virtualDeviceId) {
        facadeMap.remove(virtualDeviceId);
    }

    /**
     * Start of the internal ordinals. With 2 external and 3 internal entries, the ordinals are 0,
     * 1, 512, 513 and 514.
     */
    public static int INTERNAL_ORDINAL_OFFSET = 512;
    private final long virtualDeviceId;

    private BiMap<Integer, Long> destinationOrdinalToValueIdentifier;

    private ProdigyMPRawRoutingHelper(long virtualDeviceId) {
        this.virtualDeviceId = virtualDeviceId;
        preloadData();
    }

    private void preloadData() {
        this.destinationOrdinalToValueIdentifier = HashBiMap.create();
        Map<String, List<Map<String, Long>>> valuesIdMap = getValuesIdMap();

        // Both keys must be present in the map, and each entry's "source" must resolve to a Value,
        // since getIdentifier is called on the result.
        List<Value> externalRoutingList = valuesIdMap.get("raw_external_routing")
                        .parallelStream()
                        .map(map -> EventTimeoutBuffer.getValue(map.get("source")))
                        .collect(Collectors.toList());

        for (int i = 0; i < externalRoutingList.size(); i++) {
            destinationOrdinalToValueIdentifier.put(i, externalRoutingList.get(i).getIdentifier());
        }

        // Reads the value map again through the controller instead of using valuesIdMap.
        List<Value> dspRoutingList = getValuesIdMap().get("raw_internal_routing")
                        .parallelStream()
                        .map(map -> EventTimeoutBuffer.getValue(map.get("source")))
                        .collect(Collectors.toList());

        for (int i = 0; i < dspRoutingList.size(); i++) {
            // Internal identifiers must differ from the external ones, because a BiMap throws when
            // one identifier is put under a second ordinal.
            destinationOrdinalToValueIdentifier.put(INTERNAL_ORDINAL_OFFSET + i, dspRoutingList.get(i).getIdentifier());
        }
    }

    public long getValueIdentifier(int destinationOrdinal) {
        // An ordinal that is not mapped gives null, and unboxing it throws NullPointerException.
        return destinationOrdinalToValueIdentifier.get(destinationOrdinal);
    }

    public int getOrdinal(long destinationIdentifier) {
        // The inverse view gives the ordinal for an identifier. An unknown identifier throws on
        // unboxing in the same way.
        return destinationOrdinalToValueIdentifier.inverse().get(destinationIdentifier);
    }

    public Map<String, List<Map<String, Long>>> getValuesIdMap() {
        ProdigyController<?> controller = (ProdigyController<?>) ControllerService.getController(virtualDeviceId);
        return controller.getOptimizedValueMap();
    }
}
