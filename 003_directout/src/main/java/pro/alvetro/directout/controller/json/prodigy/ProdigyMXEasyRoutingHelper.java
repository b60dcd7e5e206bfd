/*
 * Per-virtual-device cache that maps output and delay ordinals to routing value identifiers,
 * loaded once from the controller's optimized value map. preloadData reads the "routing",
 * "delay_source" and "dsp_routing" lists and resolves each entry through
 * EventTimeoutBuffer.getValue. It then stores the Value identifier under the entry's list
 * position, and puts dsp entries after INTERNAL_ORDINAL_OFFSET in the same map as external
 * outputs. getInstance keeps one helper per device id until deleteInstance drops it, and a later
 * getInstance then reloads from current controller data.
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
    // the routing values are mixed with dsp values
    // the offset is used to build a coherent ordinal ( index ) for each output
    private static final int EXTERNAL_ORDINAL_OFFSET = 0;
    /**
     * Dsp entry i is stored under 2048 + i, so dsp index 3 has ordinal 2051, kept apart from
     * external ordinals starting at 0.
     */
    public static final int INTERNAL_ORDINAL_OFFSET = 2048;
    private final long virtualDeviceId;

    /**
     * A BiMap gives the reverse lookup from identifier to ordinal. A Guava HashBiMap put throws if
     * an identifier is already bound to another ordinal, so identifiers must be unique across the
     * routing and dsp lists.
     */
    private BiMap<Integer, Long> outputToRoutingValue;
    private BiMap<Integer, Long> delayToRoutingValue;

    /*
    * The routing data is loaded on construction from the controller's optimized value map <br>
    * This class requires the value map to be non-null
    * */
    private ProdigyMXEasyRoutingHelper(long virtualDeviceId) {
        this.virtualDeviceId = virtualDeviceId;
        preloadData();
    }

    private void preloadData() {
        outputToRoutingValue = HashBiMap.create();
        delayToRoutingValue = HashBiMap.create();
        // toList keeps encounter order even on a parallel stream, so the ordinal idx matches the
        // entry's position in the "routing" list.
        List<Value> routingValues = getValuesIdMap().get("routing").parallelStream()
                .map(map -> {
                    Long asLong = map.get("value");
                    return EventTimeoutBuffer.getValue(asLong);
                })
                .toList();

        for (int idx = 0; idx < routingValues.size(); idx++) {
            Value value = routingValues.get(idx);
            outputToRoutingValue.put(idx, value.getIdentifier());
        }

        List<Value> delaySourcesValues = getValuesIdMap().get("delay_source").parallelStream()
                .map(map -> {
                    Long asLong = map.get("value");
                    return EventTimeoutBuffer.getValue(asLong);
                })
                .toList();

        for (int idx = 0; idx < delaySourcesValues.size(); idx++) {
            Value value = delaySourcesValues.get(idx);
            delayToRoutingValue.put(idx, value.getIdentifier());
        }

        // dsp values
        List<Value> dspRoutingList = getValuesIdMap().get("dsp_routing").parallelStream()
                .map(map -> EventTimeoutBuffer.getValue(map.get("source"))).toList();
        for (int i = 0; i < dspRoutingList.size(); i++) {
            outputToRoutingValue.put(INTERNAL_ORDINAL_OFFSET + i, dspRoutingList.get(i).getIdentifier());
        }
    }


    /**
     * Returns -1 for an ordinal with no routing entry.
     */
    public long getRoutingValueIdentifier(int idx) {
        Long aLong = outputToRoutingValue.get(idx);
        if (aLong == null) return -1;
        return aLong;
    }

    public int getOutputOrdinal(long idx) {
        // Reverse lookup from routing identifier to ordinal, covering both the external and the
        // offset dsp ranges.
        return outputToRoutingValue.inverse().get(idx);
    }

    /**
     * Returns -1 for an ordinal with no delay source entry.
     */
    public long getDelaySourceIdentifier(int idx) {
        Long aLong = delayToRoutingValue.get(idx);
        if (aLong == null) return -1;
        return aLong;
    }

    public int getDelayOrdinal(long idx) {
        return delayToRoutingValue.inverse().get(idx);
    }

    public Map<String, List<Map<String, Long>>> getValuesIdMap() {
        // The controller registered for this device id is cast to ProdigyController to read its
        // optimized value map.
        ProdigyController<?> controller = (ProdigyController<?>) ControllerService.getController(virtualDeviceId);
        return controller.getOptimizedValueMap();
    }

    /*
     * 1:N relation with virtual device
     *  The routing maps contained are different for each device.
     *  To allow 1:N relations a facade is allocated
     * */
    private static final Map<Long, ProdigyMXEasyRoutingHelper> facadeMap = new ConcurrentHashMap<>();

    /**
     * Synchronized so that concurrent first calls for the same id build only one helper, and the
     * preload runs once.
     */
    public synchronized static ProdigyMXEasyRoutingHelper getInstance(Long virtualDeviceId) {
        if (!facadeMap.containsKey(virtualDeviceId)) {
            facadeMap.put(virtualDeviceId, new ProdigyMXEasyRoutingHelper(virtualDeviceId));
        }
        return facadeMap.get(virtualDeviceId);
    }

    public static void deleteInstance(Long virtualDeviceId) {
        facadeMap.remove(virtualDeviceId);
    }
}
