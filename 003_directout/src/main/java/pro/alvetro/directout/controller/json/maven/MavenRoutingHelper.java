/*
 * Maps routing ordinals to routing value identifiers for one device, built once from the
 * controller's optimized value map when the helper is created. Entries from "routing" take
 * ordinals from 0 up, and entries from "dsp_routing" take ordinals from 2048 up. A bidirectional
 * map allows lookups both ways. A static map keeps one helper per device id until it is deleted,
 * so the next getInstance call rebuilds the data.
 */
package pro.alvetro.directout.controller.json.maven;

import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import pro.alvetro.components.controller.ControllerService;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class MavenRoutingHelper {

    private static final int EXTERNAL_ORDINAL_OFFSET = 0;
    /**
     * The first ordinal of DSP routing entries, 2048, which keeps them apart from the external
     * routing ordinals.
     */
    public static final int INTERNAL_ORDINAL_OFFSET = 256 * 8;
    private final long virtualDeviceId;
    private BiMap<Integer, Long> outputToRoutingValue;

    MavenRoutingHelper(long virtualDeviceId) {
        this.virtualDeviceId = virtualDeviceId;
        preloadData();
    }

    private void preloadData() {
        outputToRoutingValue = HashBiMap.create();

        // toList keeps encounter order even on a parallel stream, so position idx here is the
        // ordinal of that routing entry.
        List<Value> routingValues = getValuesIdMap().get("routing").parallelStream()
                .map(map -> {
                    Long asLong = map.get("value");
                    return EventTimeoutBuffer.getValue(asLong);
                })
                .toList();

        for (int idx = 0; idx < routingValues.size(); idx++) {
            final Value value = routingValues.get(idx);
            // A HashBiMap rejects a value that is already bound to another key, so two ordinals
            // resolving to the same identifier make put throw IllegalArgumentException.
            outputToRoutingValue.put(idx, value.getIdentifier());
        }

        List<Value> dspRoutingList = getValuesIdMap().get("dsp_routing").parallelStream()
                .map(map -> {
                    Long asLong = map.get("source");
                    return EventTimeoutBuffer.getValue(asLong);
                })
                .toList();

        for (int i=0; i < dspRoutingList.size(); i++) {
            final Value value = dspRoutingList.get(i);
            // For example, the fourth dsp_routing entry (i = 3) gets ordinal 2051.
            outputToRoutingValue.put(INTERNAL_ORDINAL_OFFSET+i, value.getIdentifier());
        }
    }


    public long getRoutingValueIdentifier(int idx) {
        Long aLong = outputToRoutingValue.get(idx);
        if (aLong == null) {
            // Returns -1 for an ordinal with no routing value.
            return -1L;
        }
        return aLong;
    }

    public int getOutputOrdinal(long idx) {
        // Unboxing the inverse lookup throws NullPointerException when the identifier belongs to
        // no ordinal.
        return outputToRoutingValue.inverse().get(idx);
    }

    public Map<String, List<Map<String, Long>>> getValuesIdMap() {
        return ControllerService.getController(virtualDeviceId).getOptimizedValueMap();
    }


    private static final Map<Long, MavenRoutingHelper> facadeMap = new ConcurrentHashMap<>();
    /**
     * Synchronized so the check and the insert happen together and concurrent first calls build
     * only one helper per device.
     */
    public synchronized static MavenRoutingHelper getInstance(Long virtualDeviceId) {
        if (!facadeMap.containsKey(virtualDeviceId)) {
            facadeMap.put(virtualDeviceId, new MavenRoutingHelper(virtualDeviceId));
        }
        return facadeMap.get(virtualDeviceId);
    }

    /**
     * Drops the cached helper, so the next getInstance reloads the routing data from the
     * controller.
     */
    public static void deleteInstance(Long virtualDeviceId) {
        facadeMap.remove(virtualDeviceId);
    }

}
