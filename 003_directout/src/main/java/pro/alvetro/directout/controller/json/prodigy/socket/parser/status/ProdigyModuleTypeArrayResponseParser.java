/*
 * Routes module-type entries to one ProdigyModuleTypeResponseParser per module position.
 * initObjects builds sixteen parsers, each given its array index. parse reads an array of [index,
 * object] pairs and forwards each object to the parser at that index, ignoring indexes of 16 or
 * more.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.status;

import com.fasterxml.jackson.databind.JsonNode;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.ProdigyResponseParser;

public class ProdigyModuleTypeArrayResponseParser extends ProdigyResponseParser {
	private int MAX_MODULE_TYPE;
	
	private ProdigyModuleTypeResponseParser[] parsers;
	
	public ProdigyModuleTypeArrayResponseParser(ProdigyDevData devData, long virtualDeviceId) {
		super(devData, virtualDeviceId);
	}

	@Override
	protected void initObjects() {
		// Indexes 0-7 are I/O slots, 8-9 MADI and 10-15 network modules, as decoded by
		// ProdigyModuleTypeResponseParser.
		MAX_MODULE_TYPE = 16;
		
		parsers = new ProdigyModuleTypeResponseParser[MAX_MODULE_TYPE];
		for (int i = 0; i < parsers.length; i++) {
			parsers[i] = new ProdigyModuleTypeResponseParser(devData, virtualDeviceId, i);
		}
	}
	
	@Override
	protected void parse(JsonNode payload) throws Exception {
		if (!payload.isArray()) {
			throw new IllegalArgumentException("Payload should be an array");
		}

		for (int i = 0; i < payload.size(); i++) {
			JsonNode jsonNode = payload.get(i);
			
			int idx = jsonNode.get(0).asInt();
			JsonNode	value = jsonNode.get(1);


			
			if (idx < MAX_MODULE_TYPE) {
				parsers[idx].invokeParser(value);
			}
		}
	}

}
