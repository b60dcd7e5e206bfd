/*
 * Handles the transmit-status object of one network interface. It copies up to five boolean fields
 * into that interface's properties. initObjects builds the property keys from the interface index
 * and resolves their ids once. The bit_transparent key is looked up without a check, while the
 * four source-related keys may be absent from the map and are tracked by has-flags. parse walks
 * the object's fields in order, writes each recognised one to its property at low priority, and
 * skips unknown fields and fields whose property this device lacks.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;
import java.util.Map;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.ProdigyResponseParser;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class NetStatusTxResponseParser extends ProdigyResponseParser {

	private static final String BIT_TRANSPARENT = "bit_transparent";

	public static final String SRC = "src";
	public static final String AUTO_SRC = "auto_src";
	public static final String NETBASE_SRC = "netbase_src";
	public static final String SRC_BYPASS = "src_bypass";

	/**
	 * Id of the output bit-transparent property, the one key resolved without a containsKey check.
	 */
	private long networkOutputBitTransparent;

	//Prodigy: src
	private long networkFastSrc;
	
	//Prodigy: auto_src
	private long networkAutoFastSrc;
	
	//Prodigy: netbase_src
	private long networkSrc;
	
	//Prodigy: src_bypass
	private long networkSrcBypass;

	/**
	 * The source ids below are primitive longs that stay 0 when their key is missing. These flags
	 * are the only record of whether an id was actually resolved.
	 */
	private boolean hasNetworkFastSrc;
	private boolean hasNetworkAutoFastSrc;
	private boolean hasNetworkSrc;
	private boolean hasNetworkSrcBypass;

	
	public NetStatusTxResponseParser(ProdigyDevData devData, long virtualDeviceId, int aoipIdx) {
		super(devData, virtualDeviceId, aoipIdx);
	}

	@Override
	protected void initObjects() {
		VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
		Map<String, Long> propertyMap = virtualDevice.getPropertyMap();

		// Keys are one-based. When idx[0] is 0, this reads network1OutputBitTransparent.
		networkOutputBitTransparent = propertyMap.get("network" + (idx[0] + 1) + "OutputBitTransparent");

		// The wire names and property names cross: src maps to FastSrc, while netbase_src maps to
		// Src.
		String fastSrcKey = "network" + (idx[0] + 1) + "FastSrc";
		hasNetworkFastSrc = propertyMap.containsKey(fastSrcKey);
		if(hasNetworkFastSrc){
			networkFastSrc = propertyMap.get(fastSrcKey);
		}

		String autoFastSrcKey = "network" + (idx[0] + 1) + "AutoFastSrc";
		hasNetworkAutoFastSrc = propertyMap.containsKey(autoFastSrcKey);
		if(hasNetworkAutoFastSrc){
			networkAutoFastSrc = propertyMap.get(autoFastSrcKey);
		}
		
		String srcKey = "network" + (idx[0] + 1) + "Src";
		hasNetworkSrc = propertyMap.containsKey(srcKey);
		if(hasNetworkSrc){
			networkSrc = propertyMap.get(srcKey);
		}
		
		String srcBypassKey = "network" + (idx[0] + 1) + "SrcBypass";
		hasNetworkSrcBypass = propertyMap.containsKey(srcBypassKey);
		if(hasNetworkSrcBypass){
			networkSrcBypass = propertyMap.get(srcBypassKey);
		}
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
			
			// The switch has no default, so unrecognised fields pass through silently. For
			// example, {"src": true, "mtu": 9000} updates only the fast-src property.
			switch (field) {
			case BIT_TRANSPARENT:
				boolean bit_transparent = jsonNode.asBoolean();
				Property inputBitTransparent = EventTimeoutBuffer.getProperty(networkOutputBitTransparent);
				inputBitTransparent.setValue(bit_transparent);
				EventTimeoutBuffer.setPropertyLowPriority(inputBitTransparent);
				break;
				
			case SRC:
				// A device map without the FastSrc key leaves src unapplied rather than writing to
				// id 0.
				if(!hasNetworkFastSrc){
					break;
				}
				boolean src = jsonNode.asBoolean();
				Property fastSrcProperty = EventTimeoutBuffer.getProperty(networkFastSrc);
				fastSrcProperty.setValue(src);
				EventTimeoutBuffer.setPropertyLowPriority(fastSrcProperty);
				break;
			case AUTO_SRC:
				// Skipped when the AutoFastSrc key was absent from the property map.
				if(!hasNetworkAutoFastSrc){
					break;
				}
				boolean auto_src = jsonNode.asBoolean();
				Property autoFastSrcProperty = EventTimeoutBuffer.getProperty(networkAutoFastSrc);
				autoFastSrcProperty.setValue(auto_src);
				EventTimeoutBuffer.setPropertyLowPriority(autoFastSrcProperty);
				break;
			case NETBASE_SRC:
				// Skipped when the Src key was absent. The value still comes from the netbase_src
				// field.
				if(!hasNetworkSrc){
					break;
				}
				boolean value = jsonNode.asBoolean();
				Property srcProperty = EventTimeoutBuffer.getProperty(networkSrc);
				srcProperty.setValue(value);
				EventTimeoutBuffer.setPropertyLowPriority(srcProperty);
				break;
			case SRC_BYPASS:
				// Skipped when the SrcBypass key was absent from the property map.
				if(!hasNetworkSrcBypass){
					break;
				}
				boolean src_bypass = jsonNode.asBoolean();
				Property srcBypassProperty = EventTimeoutBuffer.getProperty(networkSrcBypass);
				srcBypassProperty.setValue(src_bypass);
				EventTimeoutBuffer.setPropertyLowPriority(srcBypassProperty);
				break;				
			}
		}
	}

}
