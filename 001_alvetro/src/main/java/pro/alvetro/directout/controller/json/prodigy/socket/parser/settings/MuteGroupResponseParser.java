/*
 * Reads an array of [index, state] pairs for the five mute-all groups and stores each state as a
 * boolean property. initObjects turns the group property names into a fixed id table. parse maps
 * each wire index through that table and writes the result to the buffer at low priority.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.LinkedList;
import java.util.List;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.ProdigyResponseParser;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class MuteGroupResponseParser extends ProdigyResponseParser {
	
	/**
	 * Property names of the mute-all groups. Their declaration order differs from the wire order
	 * used in initObjects.
	 */
	private static final String MUTE_SLOTS_PROPERTY_NAME = "muteAllSlots";
	private static final String MUTE_MADI_1_PROPERTY_NAME = "muteAllMadi1";
	private static final String MUTE_MADI_2_PROPERTY_NAME = "muteAllMadi2";
	private static final String MUTE_NET_1_PROPERTY_NAME = "muteAllNetwork1";
	private static final String MUTE_NET_2_PROPERTY_NAME = "muteAllNetwork2";

	/**
	 * Group property ids by wire index: 0 MADI 1, 1 MADI 2, 2 network 1, 3 network 2, 4 slots.
	 */
	private Long[] muteGroupsIdentifiers;
	
	public MuteGroupResponseParser(ProdigyDevData devData, long virtualDeviceId) {
		super(devData, virtualDeviceId);
	}
	
	@Override
	protected void initObjects() {
		List<Long> muteGroupsIdentifiersList = new LinkedList<Long>();

		VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
		// This add order, not the order of the constants above, decides which index maps to which
		// group.
		muteGroupsIdentifiersList.add(virtualDevice.getPropertyMap().get(MUTE_MADI_1_PROPERTY_NAME));
		muteGroupsIdentifiersList.add(virtualDevice.getPropertyMap().get(MUTE_MADI_2_PROPERTY_NAME));
		muteGroupsIdentifiersList.add(virtualDevice.getPropertyMap().get(MUTE_NET_1_PROPERTY_NAME));
		muteGroupsIdentifiersList.add(virtualDevice.getPropertyMap().get(MUTE_NET_2_PROPERTY_NAME));
		muteGroupsIdentifiersList.add(virtualDevice.getPropertyMap().get(MUTE_SLOTS_PROPERTY_NAME));

		muteGroupsIdentifiers = muteGroupsIdentifiersList.toArray(new Long[0]);
	}

	@Override
	protected void parse(JsonNode payload) {
		if(!payload.isArray()) {
			throw new IllegalArgumentException("Payload should be an array");
		}
		
		for(int i = 0; i < payload.size(); i++) {
		    JsonNode jsonNode = payload.get(i);
		    int idx = jsonNode.get(0).asInt();
		    
		    // Indices outside 0..4 are dropped. For example, [[4, 1]] mutes muteAllSlots.
		    if(idx >= 0 && idx < muteGroupsIdentifiers.length) {
		    	// Only the exact value 1 counts as muted. A value of 2, or a non-numeric value
		    	// that asInt reads as 0, unmutes the group.
		    	boolean mute = jsonNode.get(1).asInt() == 1;
		    	/**
		    	 * for mute value don't need change ChannelOut object, set property to low priority set 
		    	 */
		        Property muteGroup = EventTimeoutBuffer.getProperty(muteGroupsIdentifiers[idx]);
		        muteGroup.setValue(mute);
		        EventTimeoutBuffer.setPropertyLowPriority(muteGroup);
		    }
		}
	}

}
