/*
 * Splits a NIC array into per-NIC updates. Each element is a pair [nicIndex, object], and the
 * object goes to one of two NicPropertiesResponseParser instances that initObjects builds for this
 * module.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.status;

import com.fasterxml.jackson.databind.JsonNode;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;

public class NicPropertiesArrayResponseParser extends ASMResponseParser<ASMDevData> {
	private static final int NICS = 2;
	
	private NicPropertiesResponseParser[] parsers;
	
	public NicPropertiesArrayResponseParser(ASMDevData devData, long virtualDeviceId, int aoipIdx) {
		super(devData, virtualDeviceId, aoipIdx);
	}

	@Override
	protected void initObjects() {
		parsers = new NicPropertiesResponseParser[NICS];
		for (int i = 0; i < parsers.length; i++) {
			parsers[i] = new NicPropertiesResponseParser(devData, virtualDeviceId, idx[0], i);
		}
	}	

	@Override
	protected void parse(JsonNode payload) throws Exception {
		if (!payload.isArray()) {
			throw new IllegalArgumentException("Payload should be an array");
		}

		for (int i = 0; i < payload.size(); i++) {
			JsonNode jsonNode = payload.get(i);

			// Example: [[1, {"ip": ...}]] routes the object to parsers[1], whose property names
			// carry Nic2; an index of 2 or more is ignored.
			int idx = jsonNode.get(0).asInt();
			JsonNode value = jsonNode.get(1);
			
			if (idx < NICS) {
				parsers[idx].invokeParser(value);
			}
		}
	}

}
