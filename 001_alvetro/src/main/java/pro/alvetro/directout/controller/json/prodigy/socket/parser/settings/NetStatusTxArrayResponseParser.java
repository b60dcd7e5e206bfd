/*
 * Splits the network transmit-status array across per-interface parsers. One
 * NetStatusTxResponseParser is created for each AoIP interface the device constants report, and
 * each [index, object] pair is forwarded to the parser at that index.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings;

import com.fasterxml.jackson.databind.JsonNode;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.ProdigyResponseParser;

public class NetStatusTxArrayResponseParser extends ProdigyResponseParser {

	/**
	 * Interface count taken from the device constants. It sets the size of the parsers array.
	 */
	private int AOIP_COUNT;
	private NetStatusTxResponseParser[] parsers;
	
	public NetStatusTxArrayResponseParser(ProdigyDevData devData, long virtualDeviceId) {
		super(devData, virtualDeviceId);
	}
	
	@Override
	protected void initObjects() {
		AOIP_COUNT = devData.getConstants().AOIPs();
		parsers = new NetStatusTxResponseParser[AOIP_COUNT];
		
		for(int i = 0; i < parsers.length; i++){
			// Each sub-parser receives its interface index, which decides the property keys it
			// looks up.
			parsers[i] = new NetStatusTxResponseParser(devData, virtualDeviceId, i);
		}
	}
	
	@Override
	protected void parse(JsonNode payload) throws Exception {
		if(!payload.isArray()) {
			throw new IllegalArgumentException("Payload should be an array");
		}
		for(int i = 0; i < payload.size(); i++) {
		    JsonNode jsonNode = payload.get(i);
		    int idx = jsonNode.get(0).asInt();
		    JsonNode value = jsonNode.get(1); 
		    // Indices with no matching interface are ignored, so a count of zero drops every
		    // entry.
		    if(idx >= 0 && idx < parsers.length){
		    	parsers[idx].invokeParser(value);
		    }
		}
	}

}
