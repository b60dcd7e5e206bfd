/*
 * Reads an array of [index, flag] pairs that set the stereo switch of the two phones and two
 * monitor outputs. initObjects builds the index-to-property table, and parse stores each flag as a
 * Boolean property value.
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

public class MonitoringStereoArrayResponseParser extends ProdigyResponseParser {

	/**
	 * Property ids by wire index: 0 phones1, 1 phones2, 2 monitor1, 3 monitor2.
	 */
	private Long[] stereoList;

	public MonitoringStereoArrayResponseParser(ProdigyDevData devData, long virtualDeviceId) {
		super(devData, virtualDeviceId);
	}
	
	@Override
	protected void initObjects() {
		List<Long> stereoListIdx = new LinkedList<Long>();

		VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
		Map<String, Long> propertyMap = virtualDevice.getPropertyMap();

		// Add order defines the wire index mapping, so it has to match the device's ordering.
		stereoListIdx.add(propertyMap.get("phones1Stereo"));
		stereoListIdx.add(propertyMap.get("phones2Stereo"));
		stereoListIdx.add(propertyMap.get("monitor1Stereo"));
		stereoListIdx.add(propertyMap.get("monitor2Stereo"));

		stereoList = stereoListIdx.toArray(new Long[0]);
	}	
	
	@Override
	protected void parse(JsonNode payload) {
		if(!payload.isArray()) {
			throw new IllegalArgumentException("Payload should be an array");
		}

	    for(int i = 0; i < payload.size(); i++) {
	        JsonNode jsonNode = payload.get(i);
	        int idx = jsonNode.get(0).asInt();
	        
		    // Indices outside 0..3 are ignored. For example, [[3, true]] sets monitor2Stereo to
		    // true.
		    if(idx >= 0 && idx < stereoList.length) {
		        // Jackson's asBoolean also accepts numbers, so a value of 1 reads as true and 0 as
		        // false.
		        Boolean val = jsonNode.get(1).asBoolean();
		        Long id = stereoList[idx];	        
		        Property property = EventTimeoutBuffer.getProperty(id);
		        property.setValue(val);
	            EventTimeoutBuffer.setPropertyLowPriority(property);
		    }
	    }
	}

}
