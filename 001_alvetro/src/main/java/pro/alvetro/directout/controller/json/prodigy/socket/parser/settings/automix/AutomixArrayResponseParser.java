/*
 * Builds sixteen automix group parsers from the automix_groups id maps. It then routes each
 * [index, settings] pair of an array payload to the parser at that index.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.automix;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.List;
import java.util.Map;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.ProdigyResponseParser;

public class AutomixArrayResponseParser extends ProdigyResponseParser {
	private AutomixResponseParser[] parsers;
	
	public AutomixArrayResponseParser(ProdigyDevData devData, long virtualDeviceId) {
		super(devData, virtualDeviceId);
	}
	
	@Override
	protected void initObjects() {
		parsers = new AutomixResponseParser[16];
	    // The list must hold at least sixteen maps, one per group, each with the value ids its
	    // group parser reads. A shorter list makes get throw IndexOutOfBoundsException.
	    List<Map<String, Long>> automixGroups = (List<Map<String, Long>>) getValuesIdMap().get("automix_groups");

		for (int i = 0; i < parsers.length; i++) {
			parsers[i] = new AutomixResponseParser(devData, virtualDeviceId, automixGroups.get(i));
		}
	}

	@Override
	protected void parse(JsonNode payload) throws Exception {
		if(!payload.isArray()) {
			throw new IllegalArgumentException("Payload should be an array");
		}
		
		for(int i = 0; i < payload.size(); i++)	{
			JsonNode jsonNode = payload.get(i);
			int idx = jsonNode.get(0).asInt();
			JsonNode value = jsonNode.get(1);
			
			// For example, [3, {...}] goes to parsers[3]. Indices of 16 or more are skipped.
			if(idx < 16) {
				parsers[idx].invokeParser(value);				
			}		
		}
	}
}
