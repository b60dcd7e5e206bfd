/*
 * Updates mixer source routing from an array of [index, source] pairs. The index picks a value id
 * from the constructor list, and the integer source is converted through the device constants
 * before being written via EventTimeoutBuffer at low priority.
 */
package pro.alvetro.directout.controller.json.socket.parser.setting.dsp.mixer.source_routing;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.List;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class MixerSourceRoutingArrayResponseParser extends ASMResponseParser<ASMDevData> {

	/**
	 * Routing value ids in list order; position n receives the pairs whose first element is n.
	 */
	private final long[] sourcesId;

	@SuppressWarnings("unchecked")
	public MixerSourceRoutingArrayResponseParser(ASMDevData devData, long virtualDeviceId,
			List<Long> sourcesRoutingValues) {
		super(devData, virtualDeviceId, false);

		sourcesId = sourcesRoutingValues.stream().mapToLong(value -> value).toArray();
		
		init();
	}

	@Override
	protected void initObjects() {
	}

	@Override
	protected void parse(JsonNode payload) {
		if (!payload.isArray())
			throw new IllegalArgumentException("Payload should be an array");

		for (int i = 0; i < payload.size(); i++) {
			JsonNode jsonNode = payload.get(i);
			int idx = jsonNode.get(0).asInt();
			// Read as an int, so a non-numeric node gives 0 before conversion.
			int source = jsonNode.get(1).asInt();

			// Indexes at or past sourcesId.length are skipped; for example, with four ids, [[4,2]]
			// changes nothing.
			if (idx < sourcesId.length) {
				Value value = EventTimeoutBuffer.getValue(sourcesId[idx]);
				// The payload number goes through coredToAlvetroIn, so the stored value is the
				// converted number, not the raw one.
				value.setValue(devData.getConstants().coredToAlvetroIn(source));
				EventTimeoutBuffer.setValueLowPriority(value);
			}
		}
	}
}
