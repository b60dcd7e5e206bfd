/*
 * Applies source enable flags for the 64-channel mixer. The constructor gathers the assigned ids
 * of the matrix_source entries. parse writes true for each [index, 1] pair and false for any other
 * value to the id at that index, through EventTimeoutBuffer at low priority.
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

public class Mixer64SourceEnableArrayResponseParser extends ASMResponseParser<ASMDevData> {

	private final long[] enablesId;

	@SuppressWarnings("unchecked")
	public Mixer64SourceEnableArrayResponseParser(ASMDevData devData, long virtualDeviceId) {

		super(devData, virtualDeviceId, false);

		Map<String, List<Map<String, Long>>> valuesIdMap = getValuesIdMap();

		List<Map<String, Long>> matrixSourceList = valuesIdMap.get("matrix_source");

		// The enable state is stored under each entry's assigned id. Order is kept despite the
		// parallel stream, and a missing key leaves a null that fails in mapToLong.
		List<Long> asLongs = matrixSourceList.parallelStream().map(map -> map.get("assigned")).toList();
		// Only the first 4096 ids are kept, so valid indexes run from 0 up to at most 4095.
		List<Long> sourceEnableList = Lists.partition(asLongs, 4096).get(0);
		enablesId = sourceEnableList.stream().mapToLong(value -> value).toArray();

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
			int enableValue = jsonNode.get(1).asInt();
			boolean enable = enableValue == 1;

			// With 4096 ids, [[4095,1]] sets the last id true, and [[4096,1]] is skipped.
			if (idx < enablesId.length) {
				Value value = EventTimeoutBuffer.getValue(enablesId[idx]);
				value.setValue(enable);
				EventTimeoutBuffer.setValueLowPriority(value);
			}
		}
	}
}
