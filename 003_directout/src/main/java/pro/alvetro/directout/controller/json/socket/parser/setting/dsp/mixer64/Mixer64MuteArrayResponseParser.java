/*
 * Collects the mute ids of the matrix_source entries from the device's id map and applies an array
 * of [index, flag] pairs to them. Only a flag of 1 is written as true, and each value goes through
 * EventTimeoutBuffer at low priority.
 */
package pro.alvetro.directout.controller.json.socket.parser.setting.dsp.mixer64;

import com.fasterxml.jackson.databind.JsonNode;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Map;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class Mixer64MuteArrayResponseParser extends ASMResponseParser<ASMDevData> {

	private final long[] mutesId;

	@SuppressWarnings("unchecked")
	public Mixer64MuteArrayResponseParser(ASMDevData devData, long virtualDeviceId) {

		super(devData, virtualDeviceId, false);

		Map<String, List<Map<String, Long>>> valuesIdMap = getValuesIdMap();

		List<Map<String, Long>> matrixSourceList = valuesIdMap.get("matrix_source");

		// toList on the parallel stream keeps encounter order, so position n holds the mute id of
		// the n-th matrix_source entry. An entry without a mute key gives null, which makes
		// mapToLong below throw.
		List<Long> asLongs = matrixSourceList.parallelStream().map(map -> map.get("mute")).toList();
		// Only the first 4096 ids are kept. A shorter list is used whole, while an empty one makes
		// get(0) throw.
		List<Long> sourceMuteList = Lists.partition(asLongs, 4096).get(0);
		mutesId = sourceMuteList.stream().mapToLong(value -> value).toArray();

		init();

	}

	@Override
	protected void initObjects() {
	}

	@Override
	protected void parse(JsonNode payload) throws Exception {
		if (!payload.isArray())
			throw new IllegalArgumentException("Payload should be an array");

		for (int i = 0; i < payload.size(); i++) {
			JsonNode jsonNode = payload.get(i);
			int idx = jsonNode.get(0).asInt();
			int muteValue = jsonNode.get(1).asInt();
			// [[10,1],[11,0]] sets the value at position 10 true and the one at 11 false; any
			// value other than 1 counts as unmuted.
			boolean mute = muteValue == 1;

			if (idx < mutesId.length) {
				Value value = EventTimeoutBuffer.getValue(mutesId[idx]);
				value.setValue(mute);
				EventTimeoutBuffer.setValueLowPriority(value);
			}
		}
	}
}
