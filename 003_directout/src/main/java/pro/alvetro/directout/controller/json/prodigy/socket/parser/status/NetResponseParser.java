/*
 * Applies status updates for one network (AoIP) module to the shared EventTimeoutBuffer.
 * initObjects resolves the module's property ids and value ids once, by module index. parse then
 * walks each field of an incoming JSON object and writes multiplier, stable, online, firmware
 * version and the 256-channel flags straight through as low-priority updates. The sync and lock
 * flags are kept in fields across calls and combined into one network sync code after the loop.
 * Per-NIC settings are handled by a NicPropertiesArrayResponseParser built with the same module
 * index.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.status;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class NetResponseParser extends ASMResponseParser<ASMDevData> {
	public static final String NICS = "nics";
	public static final String SYNC = "sync";
	public static final String LOCK = "lock";
	
	
	private static final String MUL = "multiplier";
	private static final String STABLE = "stable";
	
	private static final String ONLINE = "online";
	private static final String FW_VERSION = "fw_version";
	private static final String ACTIVE_256_CH = "active_256ch";
	private static final String LICENSE_256_CH = "license_256ch";
		
	/**
	 * Copied from idx[0] in initObjects and read only there; 0 selects the names with suffix 1.
	 */
	protected int MODULE_IDX;
	
    // properties
    private long networkSync;	
    private long networkMul;
    private long networkStable;
    
    // values
    private long onlineId;
    private long fwVersionId;
    private long active256ChId;
    private long license256ChId;
    
    // last received sync state
    private boolean storedLock;
    private boolean storedSync;
	
	
	public NetResponseParser(ASMDevData devData, long virtualDeviceId, int aoipIdx) {
		super(devData, virtualDeviceId, aoipIdx);
	}

	@Override
	protected void initParsers() {	
		// The NIC parser is registered under the nics key; parse's own switch has no case for that
		// key.
		addParser(NICS, new NicPropertiesArrayResponseParser(devData, virtualDeviceId, idx[0]));
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void initObjects() {
		MODULE_IDX = idx[0];
		
		VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
    	Map<String, Long> propertyMap = virtualDevice.getStatusPropertyMap();
		// getValuesIdMap() must hold a List under net_module whose element at MODULE_IDX is a
		// name-to-id map; otherwise the unchecked casts throw ClassCastException.
		Map<String, Long> moduleValues = (Map<String, Long>) ((List<?>) getValuesIdMap().get("net_module")).get(MODULE_IDX);
       	
    	// Names are 1-based, so MODULE_IDX 0 resolves network1Sync, network1Mul and
    	// network1Stable; a missing name makes longValue throw NullPointerException.
    	networkSync	= propertyMap.get("network" + (MODULE_IDX + 1) + "Sync").longValue();
    	networkMul	= propertyMap.get("network" + (MODULE_IDX + 1) + "Mul").longValue();
    	networkStable = propertyMap.get("network" + (MODULE_IDX + 1) + "Stable").longValue();
    	    	
    	onlineId			= moduleValues.get("_online").longValue();
    	fwVersionId			= moduleValues.get("_fwVersion").longValue();
    	active256ChId		= moduleValues.get("_active256Ch").longValue();
    	license256ChId		= moduleValues.get("_license256Ch").longValue();
	}
	
	 
	@Override
	protected void parse(JsonNode payload) {
		if (!payload.isObject()) throw new IllegalArgumentException("Payload should be an object");
				
		Iterator<String> fieldNames = payload.fieldNames();
		boolean syncChange = false;
		while (fieldNames.hasNext()) {
			String field = fieldNames.next();
			JsonNode jsonNode = payload.get(field);

			// Field names with no matching case are skipped without error.
			switch (field) {

			case SYNC: {
				storedSync = jsonNode.asBoolean();
				syncChange = true;
				break;
			}

			case LOCK: {
				storedLock = jsonNode.asBoolean();
				syncChange = true;
				break;
			}

			case MUL: {
				int	val =  jsonNode.asInt();
				Property property  = EventTimeoutBuffer.getProperty(networkMul);
				property.setValue(val);
				EventTimeoutBuffer.setPropertyLowPriority(property);
				break;
			}

			case STABLE: {
				boolean val =  jsonNode.asBoolean();
				Property property  = EventTimeoutBuffer.getProperty(networkStable);
				property.setValue(val);
				EventTimeoutBuffer.setPropertyLowPriority(property);							
				break;
			}

			case ONLINE: {
				boolean online = jsonNode.asBoolean();
				Value value = EventTimeoutBuffer.getValue(onlineId);
				value.setValue(online);			
				EventTimeoutBuffer.setValueLowPriority(value);
				break;
			}

			case FW_VERSION: {
				String fwVersion = jsonNode.asText();

				Value value = EventTimeoutBuffer.getValue(fwVersionId);
				value.setValue(fwVersion);			
				EventTimeoutBuffer.setValueLowPriority(value);
				break;
			}

			case ACTIVE_256_CH: {
				boolean active256Ch = jsonNode.asBoolean();
				Value value = EventTimeoutBuffer.getValue(active256ChId);
				value.setValue(active256Ch);				
				EventTimeoutBuffer.setValueLowPriority(value);
				break;
			}

			case LICENSE_256_CH: {
				boolean license256Ch = jsonNode.asBoolean();
				Value value = EventTimeoutBuffer.getValue(license256ChId);
				value.setValue(license256Ch);
				EventTimeoutBuffer.setValueLowPriority(value);
				break;
			}

			}

		}
		
		// Written only when sync or lock appeared in this message, so messages with other fields
		// do not resend the sync property.
		if (syncChange) {
			
			/*
	    	0000 0000 - none
			0000 0001 - lock
			0000 0011 - sync
			 */
			
			int syncConv = 0;
			if (storedLock) syncConv = 1;
			// Sync outranks lock: lock true and sync false gives 1, sync true gives 3 whatever
			// lock holds, and both false gives 0.
			if (storedSync) syncConv = 3;

			Property property  = EventTimeoutBuffer.getProperty(networkSync);
			property.setValue(syncConv);
			EventTimeoutBuffer.setPropertyLowPriority(property);			
		}
	}

}
