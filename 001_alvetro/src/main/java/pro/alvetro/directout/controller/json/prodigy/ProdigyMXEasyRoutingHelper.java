/*
 * Keeps one helper per virtual device id with two bidirectional maps, one from output index to
 * routing value identifier and one from delay index to delay-source value identifier. Both are
 * filled once from the controller's "routing" and "delay_source" lists, resolving each entry's
 * "value" id through EventTimeoutBuffer. Forward lookups return -1 for an index that is not
 * mapped, while reverse lookups require a known identifier.
 */
package pro.alvetro.directout.controller.json.prodigy;

import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import pro.alvetro.components.controller.ControllerService;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class ProdigyMXEasyRoutingHelper {
    private final long virtualDeviceId;

    private BiMap<Integer, Long> outputToRoutingValue;
    private BiMap<Integer, Long> delayToRoutingValue;

    private ProdigyMXEasyRoutingHelper(long virtualDeviceId) {
        this.virtualDeviceId = virtualDeviceId;
        preloadData();
    }

    /**
     * Both maps are replaced before filling, so every build starts empty.
     */
    private void preloadData() {
        this.outputToRoutingValue = HashBiMap.create();
        this.delayToRoutingValue = HashBiMap.create();

        // Entries are read under the "value" key, not "source". toList keeps the stream order, so
        // position idx in the list is output idx.
        List<Value> routingValues = getValuesIdMap().get("routing").parallelStream().map(map -> {
            Long asLong = map.get("value");
            return EventTimeoutBuffer.getValue(asLong);
        }).toList();

        for (int idx = 0; idx < routingValues.size(); idx++) {
            final Value value = routingValues.get(idx);
            // For example, the third routing entry is stored under output 2. The BiMap throws if
            // two outputs resolve to the same identifier.
            outputToRoutingValue.put(idx, value.getIdentifier());
        }
        
        // Fetches the controller's value map again. The "delay_source" key must exist.
        List<Value> delaySourcesValues = getValuesIdMap().get("delay_source").parallelStream().map(map -> {
            Long asLong = map.get("value");
            return EventTimeoutBuffer.getValue(asLong);
        }).toList();

        for (int idx = 0; idx < delaySourcesValues.size(); idx++) {
            final Value value = delaySourcesValues.get(idx);
            delayToRoutingValue.put(idx, value.getIdentifier());
        }
    }

    /**
     * Returns -1 instead of throwing when the output index has no entry, for example index 10 when
     * there are only 8 outputs.
     */
    public long getRoutingValueIdentifier(int idx) {
        Long aLong = outputToRoutingValue.get(idx);
        if (aLong == null) return -1;
        return aLong;
    }

    public int getOutputOrdinal(long idx) {
        // The inverse view gives the output index. An unknown identifier gives null, and unboxing
        // it throws NullPointerException.
        return outputToRoutingValue.inverse().get(idx);
    }

    public long getDelaySourceIdentifier(int idx) {
        // Returns -1 for a delay index that is not mapped, in the same way as the routing lookup.
        Long aLong = delayToRoutingValue.get(idx);
        if (aLong == null) return -1;
        return aLong;
    }

    public int getDelayOrdinal(long idx) {
        // Same rule as getOutputOrdinal: the identifier must be present in the delay map.
        return delayToRoutingValue.inverse().get(idx);
    }

    public Map<String, List<Map<String, Long>>> getValuesIdMap() {
        ProdigyController<?> controller = (ProdigyController<?>) ControllerService.getController(virtualDeviceId);
        return controller.getOptimizedValueMap();
    }

    private static final Map<Long, ProdigyMXEasyRoutingHelper> facadeMap = new ConcurrentHashMap<>();

    /**
     * Synchronized, so each id is created only once through this method, which caches it for later
     * calls.
     */
    public static synchronized ProdigyMXEasyRoutingHelper getInstance(Long virtualDeviceId) {
        if (!facadeMap.containsKey(virtualDeviceId)) {
            facadeMap.put(virtualDeviceId, new ProdigyMXEasyRoutingHelper(virtualDeviceId));
        }
        return facadeMap.get(virtualDeviceId);
    }

    public static void deleteInstance(Long virtualDeviceId) {
        facadeMap.remove(virtualDeviceId);
    }
}
