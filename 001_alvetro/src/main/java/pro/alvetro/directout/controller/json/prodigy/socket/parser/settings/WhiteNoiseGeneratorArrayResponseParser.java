/*
 * Sends each [index, settings] pair of an array payload to one of two per-generator parsers, which
 * initObjects creates once, each bound to its generator index.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings;

import com.fasterxml.jackson.databind.JsonNode;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.ProdigyResponseParser;

public class WhiteNoiseGeneratorArrayResponseParser extends ProdigyResponseParser {
	
	private WhiteNoiseGeneratorResponseParser[] parsers;

	public WhiteNoiseGeneratorArrayResponseParser(ProdigyDevData devData, long virtualDeviceId) {
		super(devData, virtualDeviceId);
	}
	
	@Override
	protected void initObjects() {
		parsers = new WhiteNoiseGeneratorResponseParser[2];
		for(int i = 0; i < parsers.length; i++) {
			parsers[i] = new WhiteNoiseGeneratorResponseParser(devData, virtualDeviceId, i);
		}		
	}
	
	@Override
	protected void parse(JsonNode payload) throws Exception {
		if( !payload.isArray()) {
			throw new IllegalArgumentException("Payload should be an array");
		}
		
		// An element such as [1, {"gain": -6}] goes to parsers[1]. An index of 2 or more is
		// skipped, so entries beyond the two generators are ignored.
		for(int i = 0; i < payload.size(); i++)	{
			JsonNode jsonNode = payload.get(i);
			int idx = jsonNode.get(0).asInt();
			JsonNode value = jsonNode.get(1);	
			if(idx < parsers.length) {
				parsers[idx].invokeParser(value);
			}		
		}
		
	}
}
