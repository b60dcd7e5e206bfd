/*
 * Reads an array of [index, source] pairs for the four monitoring outputs and writes each source
 * number to that output's routing property. initObjects builds the index-to-property table once,
 * and parse looks each pair up in it.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.ProdigyResponseParser;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class MonitoringRoutingArrayResponseParser extends ProdigyResponseParser {

	/**
	 * Property ids indexed by wire position: 0 phones1, 1 phones2, 2 monitor1, 3 monitor2.
	 */
	private Long[] routingList;

	public MonitoringRoutingArrayResponseParser(ProdigyDevData devData, long virtualDeviceId) {
		super(devData, virtualDeviceId);
	}
	
	@Override
	protected void initObjects() {
		List<Long> routingListIdx = new LinkedList<Long>();

		VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
		Map<String, Long> propertyMap = virtualDevice.getPropertyMap();

		// The order of these adds fixes the wire index each property answers to, so reordering
		// them sends updates to the wrong output.
		routingListIdx.add(propertyMap.get("phones1RoutingSource"));
		routingListIdx.add(propertyMap.get("phones2RoutingSource"));
		routingListIdx.add(propertyMap.get("monitor1RoutingSource"));
		routingListIdx.add(propertyMap.get("monitor2RoutingSource"));

		routingList = routingListIdx.toArray(new Long[0]);
	}	
	
	@Override
	protected void parse(JsonNode payload) {
		if(!payload.isArray()) {
			throw new IllegalArgumentException("Payload should be an array");
		}

	    // Each element is expected as a two-item array, with the index first and the value second.
	    for(int i = 0; i < payload.size(); i++) {
	        JsonNode jsonNode = payload.get(i);
	        int idx = jsonNode.get(0).asInt();
	        
		    // Pairs whose index is outside 0..3 are skipped without error. For example, [[2, 5],
		    // [9, 1]] sets monitor1RoutingSource to 5 and ignores the second pair.
		    if(idx >= 0 && idx < routingList.length) {
		        // Stored as the raw integer, with no coredToAlvetroOut translation, unlike the
		        // channel source parsers.
		        Integer val = jsonNode.get(1).asInt();
		        Long id = routingList[idx];	        
		        Property property = EventTimeoutBuffer.getProperty(id);
	            property.setValue(val);
	            EventTimeoutBuffer.setPropertyLowPriority(property);
		    }
	    }
	}

}
