/*
 * Writes the IP, netmask, gateway and DHCP settings of one NIC on one network module into the
 * shared EventTimeoutBuffer. initObjects resolves the four property ids from the module index
 * idx[0] and the NIC index idx[1]. parse then copies each recognised field of a JSON object into
 * its property as a low-priority update.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.status;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;
import java.util.Map;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class NicPropertiesResponseParser extends ASMResponseParser<ASMDevData> {
	private static final String IP = "ip";
	private static final String NETMASK = "netmask";
	private static final String GATEWAY = "gateway";
	private static final String DHCP = "dhcp";
	
	/**
	 * Kept boxed, so a property name missing from the status map leaves null here at init time
	 * instead of failing there.
	 */
	private Long ip;
	private Long netmask;
	private Long gateway;
	private Long dhcp;
	
	public NicPropertiesResponseParser(ASMDevData devData, long virtualDeviceId, int aoipIdx, int nicIdx) {
		super(devData, virtualDeviceId, aoipIdx, nicIdx);
	}

	@Override
	protected void initObjects() {
		VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
    	Map<String, Long> propertyMap = virtualDevice.getStatusPropertyMap();
    	
    	// Both indexes are 1-based in the names: module 0 and NIC 1 give network1Nic2IP,
    	// network1Nic2Netmask and so on.
    	ip = 		propertyMap.get("network" + (idx[0] + 1) + "Nic" + (idx[1] + 1) + "IP");
    	netmask = 	propertyMap.get("network" + (idx[0] + 1) + "Nic" + (idx[1] + 1) + "Netmask");
    	gateway = 	propertyMap.get("network" + (idx[0] + 1) + "Nic" + (idx[1] + 1) + "Gateway");
    	dhcp = 		propertyMap.get("network" + (idx[0] + 1) + "Nic" + (idx[1] + 1) + "DHCP");
	}	

	@Override
	protected void parse(JsonNode payload) {
		if (!payload.isObject()) {
			throw new IllegalArgumentException("Payload should be an object");
		}
		
		Iterator<String> fieldNames = payload.fieldNames();
		while (fieldNames.hasNext()) {
			String field = fieldNames.next();
			JsonNode jsonNode = payload.get(field);
			

			// Unknown field names are skipped; the address fields use asText, so a numeric node is
			// stored in its text form.
			switch (field) {
				case IP: {
					String	val =  jsonNode.asText();
					Property property  = EventTimeoutBuffer.getProperty(ip);
					property.setValue(val);
					EventTimeoutBuffer.setPropertyLowPriority(property);
					break;
				}
				
				case NETMASK: {
					String	val =  jsonNode.asText();
					Property property  = EventTimeoutBuffer.getProperty(netmask);
					property.setValue(val);
					EventTimeoutBuffer.setPropertyLowPriority(property);
					break;
				}
				
				case GATEWAY: {
					String	val =  jsonNode.asText();
					Property property  = EventTimeoutBuffer.getProperty(gateway);
					property.setValue(val);
					EventTimeoutBuffer.setPropertyLowPriority(property);
					break;
				}
				
				case DHCP: {
					// Jackson asBoolean yields false for nodes it cannot read as a boolean, such
					// as null or an object.
					boolean	val =  jsonNode.asBoolean();
					Property property  = EventTimeoutBuffer.getProperty(dhcp);
					property.setValue(val);
					EventTimeoutBuffer.setPropertyLowPriority(property);
					break;
				}
			}
		}

	}
}
