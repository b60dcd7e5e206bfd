/*
 * Maps the level ids of the matrix_source entries to positions 0 up to at most 4095. Each [index,
 * level] pair from an array payload is written as a double to the matching id through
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

public class Mixer64ParamArrayResponseParser extends ASMResponseParser<ASMDevData> {

	private final long[] paramsId;

	@SuppressWarnings("unchecked")
	public Mixer64ParamArrayResponseParser(ASMDevData devData, long virtualDeviceId) {
		super(devData, virtualDeviceId, false);

		Map<String, List<Map<String, Long>>> valuesIdMap = getValuesIdMap();

		List<Map<String, Long>> matrixSourceList = valuesIdMap.get("matrix_source");
		// Order is kept despite the parallel stream, and an entry lacking a level key leaves a
		// null that fails in mapToLong.
		List<Long> asLongs = matrixSourceList.parallelStream().map(map -> map.get("level")).toList();
		// Keeps at most the first 4096 ids: 5000 entries give 4096 ids, and payload index 4096 or
		// higher is then dropped in parse.
		List<Long> sourceParamList = Lists.partition(asLongs, 4096).get(0);
		paramsId = sourceParamList.stream().mapToLong(value -> value).toArray();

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
			// asDouble reads integers too, so [[5,-3]] stores -3.0 at the sixth level id.
			double level = jsonNode.get(1).asDouble();

			if (idx < paramsId.length) {
				Value value = EventTimeoutBuffer.getValue(paramsId[idx]);
				value.setValue(level);
				EventTimeoutBuffer.setValueLowPriority(value);
			}
		}
	}
}
