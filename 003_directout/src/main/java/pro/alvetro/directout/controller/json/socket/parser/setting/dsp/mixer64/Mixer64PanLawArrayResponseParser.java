/*
 * Reads pan-law value ids from the panLaw key of each matrix_stereo_config entry. The integer from
 * each [index, panLaw] payload pair is written to the id at that index via EventTimeoutBuffer at
 * low priority.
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

public class Mixer64PanLawArrayResponseParser extends ASMResponseParser<ASMDevData> {

	private final long[] panLawsId;

	@SuppressWarnings("unchecked")
	public Mixer64PanLawArrayResponseParser(ASMDevData devData, long virtualDeviceId) {
		super(devData, virtualDeviceId, false);

		Map<String, List<Map<String, Long>>> valuesIdMap = getValuesIdMap();

		List<Map<String, Long>> matrixSourceList = valuesIdMap.get("matrix_stereo_config");

		// Order is kept despite the parallel stream, so ids follow the entry order; a missing
		// panLaw key leaves a null that fails when unboxed below.
		List<Long> panLaw = matrixSourceList.parallelStream().map(map -> map.get("panLaw")).toList();
		// Caps the ids at the first 32 entries: a list of 40 gives 32 ids, and one of 20 gives 20.
		List<Long> panLawList = Lists.partition(panLaw, 32).get(0);
		panLawsId = panLawList.stream().mapToLong(value -> value).toArray();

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
			// The integer is stored unchanged, with no mapping to any other form.
			int panLaw = jsonNode.get(1).asInt();

			// Indexes from panLawsId.length upward are ignored.
			if (idx < panLawsId.length) {
				Value value = EventTimeoutBuffer.getValue(panLawsId[idx]);
				value.setValue(panLaw);
				EventTimeoutBuffer.setValueLowPriority(value);
			}
		}
	}
}
