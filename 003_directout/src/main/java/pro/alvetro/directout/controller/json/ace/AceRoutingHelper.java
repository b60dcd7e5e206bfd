/*
 * Keeps, per virtual device, a two-way map between routing ordinals and the identifiers of routing
 * Values, built once from the controller's optimized value map. Entries under "routing" get
 * ordinals 0, 1, 2… by list position. Entries under "dsp_routing" get ordinals starting at
 * INTERNAL_ORDINAL_OFFSET, so the third dsp entry is 2050. getInstance creates and caches one
 * helper per device, and deleteInstance drops it so that the next call rebuilds the map.
 */
package pro.alvetro.directout.controller.json.ace;

import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import pro.alvetro.components.controller.ControllerService;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

/**
 * Aframe needs the index of Value as key. But json returns the human readeable indexes as keys.
 */
public class AceRoutingHelper {
	
	private static final int EXTERNAL_ORDINAL_OFFSET = 0;
	public static final int INTERNAL_ORDINAL_OFFSET = 2048;
	
	private final long virtualDeviceId;

	private BiMap<Integer, Long> outputToRoutingValue;
	
	AceRoutingHelper(long virtualDeviceId) {
		this.virtualDeviceId = virtualDeviceId;
		preloadData();
	}
	
	private void preloadData() {
		outputToRoutingValue = HashBiMap.create();
		
		// toList keeps encounter order even on a parallel stream, so ordinal i matches the i-th
		// map entry.
		List<Value> routingValues = getValuesIdMap().get("routing").parallelStream().map((map) -> {
			Long valueId = map.get("value");
			return EventTimeoutBuffer.getValue(valueId);
		}).toList();
		
		for (int i = 0; i < routingValues.size(); i++) {
			Value value = routingValues.get(i);
			// HashBiMap throws IllegalArgumentException if an identifier is already bound to
			// another ordinal, so each Value may appear only once across both lists.
			outputToRoutingValue.put(i, value.getIdentifier());
		}
		
		List<Value> dspRoutingValues = getValuesIdMap().get("dsp_routing").parallelStream().map((map) -> {
			Long valueId = map.get("source");
			return EventTimeoutBuffer.getValue(valueId);
		}).toList();
		
		for (int i = 0; i < dspRoutingValues.size(); i++) {
			outputToRoutingValue.put(i + INTERNAL_ORDINAL_OFFSET, dspRoutingValues.get(i).getIdentifier());
		}
	}
	
	public long getRoutingValueIdentifier(int idx) {
		
		Long valueID = outputToRoutingValue.get(idx);
		if (valueID == null)
			return -1;
		else
			return valueID;
	}
	
	public int getOutputOrdinal(long valueID) {
		// valueID must be one loaded here; an unknown identifier yields null, and unboxing it to
		// int throws NullPointerException.
		return outputToRoutingValue.inverse().get(valueID);
	}
	
	public Map<String, List<Map<String, Long>>> getValuesIdMap() {
		return ControllerService.getController(virtualDeviceId).getOptimizedValueMap();
	}

	private static final Map<Long, AceRoutingHelper> facadeMap = new ConcurrentHashMap<>();

	public static synchronized AceRoutingHelper getInstance(Long virtualDeviceId) {
		if (!facadeMap.containsKey(virtualDeviceId)) {
			facadeMap.put(virtualDeviceId, new AceRoutingHelper(virtualDeviceId));
		}
		return facadeMap.get(virtualDeviceId);
	}
	
	public static void deleteInstance(Long virtualDeviceId) {
		facadeMap.remove(virtualDeviceId);
	}
}
