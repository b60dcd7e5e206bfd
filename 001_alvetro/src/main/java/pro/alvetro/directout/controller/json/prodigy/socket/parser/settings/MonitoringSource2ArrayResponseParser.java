/*
 * Reads an array of [index, source] pairs for monitor 2's left and right channels. Each source
 * number is translated through the device constants and stored in that channel's property.
 * initObjects fills the two-entry lookup table, and parse writes through it.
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

public class MonitoringSource2ArrayResponseParser extends ProdigyResponseParser {

	/**
	 * Property ids by wire index: 0 is monitor2LeftChannel, 1 is monitor2RightChannel.
	 */
	private Long[] list;

	public MonitoringSource2ArrayResponseParser(ProdigyDevData devData, long virtualDeviceId) {
		super(devData, virtualDeviceId);
	}
	
	@Override
	protected void initObjects() {
		List<Long> routingListIdx = new LinkedList<Long>();

		VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
		Map<String, Long> propertyMap = virtualDevice.getPropertyMap();
        
		routingListIdx.add(propertyMap.get("monitor2LeftChannel"));
		routingListIdx.add(propertyMap.get("monitor2RightChannel"));

		list = routingListIdx.toArray(new Long[0]);
	}	
	
	@Override
	protected void parse(JsonNode payload) {
		if(!payload.isArray()) {
			throw new IllegalArgumentException("Payload should be an array");
		}

	    for(int i = 0; i < payload.size(); i++) {
	        JsonNode jsonNode = payload.get(i);
	        int idx = jsonNode.get(0).asInt();
	        
		    // Only indices 0 and 1 are applied. For example, [[0, 4]] sets monitor2LeftChannel to
		    // coredToAlvetroOut(4), and a negative index is skipped.
		    if(idx >= 0 && idx < list.length) {
		        Integer source = jsonNode.get(1).asInt();
		        Long id = list[idx];	        
		        Property property = EventTimeoutBuffer.getProperty(id);
		        // The device source number goes through coredToAlvetroOut, so the property holds
		        // the local numbering and not the raw wire value.
		        property.setValue(devData.getConstants().coredToAlvetroOut(source));
	            // The low-priority call pushes the updated property back into the shared buffer.
	            EventTimeoutBuffer.setPropertyLowPriority(property);
		    }
	    }
	}

}
