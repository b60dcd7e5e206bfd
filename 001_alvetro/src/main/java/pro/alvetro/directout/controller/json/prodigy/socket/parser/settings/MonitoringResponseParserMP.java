/*
 * Reads the monitoring settings object for this device variant. It keeps the inherited sub-parsers
 * and adds one for the monitoring_mode array. It handles only solo_bus_enabled itself, writing it
 * to the soloBus property that initObjects looked up.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings;

import com.fasterxml.jackson.databind.JsonNode;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class MonitoringResponseParserMP extends MonitoringResponseParser {

    public static final String SOLO_BUS = "solo_bus_enabled";
    public static final String SOLO_BUS_MONITORING_MODE = "monitoring_mode";
	
    /**
     * Property id for soloBus, read from the device's property map in initObjects and used by
     * parse.
     */
    private Long soloBusId;

	public MonitoringResponseParserMP(ProdigyDevData devData, long virtualDeviceId) {
		super(devData, virtualDeviceId);
	}
	
	@Override
	protected void initObjects() {
		VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
		soloBusId = virtualDevice.getPropertyMap().get("soloBus");
	}

	@Override
	protected void initParsers() {
		super.initParsers();
		// Registers the bus-mode array parser under the monitoring_mode key, next to those from
		// super.initParsers.
		addParser(SOLO_BUS_MONITORING_MODE, new MonitoringBusModeArrayResponseParser((ProdigyDevData) devData, virtualDeviceId));
	}
	
	@Override
	protected void parse(JsonNode payload) throws Exception {
		if(!payload.isObject()) {
			throw new IllegalArgumentException("Payload should be an object");
		}
		
		// A payload without solo_bus_enabled leaves the property as it was. Jackson's asBoolean
		// reads the number 1 as true and 0 as false.
		if(payload.has(SOLO_BUS)){
			JsonNode jsonNode = payload.get(SOLO_BUS);
	        boolean soloBusEnabled = jsonNode.asBoolean();
	        Property property = EventTimeoutBuffer.getProperty(soloBusId);
	        property.setValue(soloBusEnabled);
	        EventTimeoutBuffer.setPropertyLowPriority(property);
		}
	}

}
