/*
 * Turns an array of [index, flag] pairs into mute updates. Each index selects a value id from the
 * constructor list, and the flag is stored as a boolean through EventTimeoutBuffer at low
 * priority.
 */
package pro.alvetro.directout.controller.json.socket.parser.setting.dsp.mixer.mute;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.List;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class MixerMuteArrayResponseParser extends ASMResponseParser<ASMDevData> {

    /**
     * Mute value ids in list order, addressed by the first element of each payload pair.
     */
    private final long[] mutesId;

    @SuppressWarnings("unchecked")
    public MixerMuteArrayResponseParser(ASMDevData devData, long virtualDeviceId, List<Long> sourcesMuteValues) {
        super(devData, virtualDeviceId, false);

        mutesId = sourcesMuteValues.stream().mapToLong(value->value).toArray();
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
			// Only 1 means muted: [[0,1],[1,0],[2,5]] sets id 0 true and ids 1 and 2 false.
			boolean mut = jsonNode.get(1).asInt() == 1;

			// Indexes at or beyond the number of ids are dropped without error.
			if (idx < mutesId.length) {
				Value value = EventTimeoutBuffer.getValue(mutesId[idx]);
				value.setValue(mut);
				EventTimeoutBuffer.setValueLowPriority(value);
			}
		}
	}
}
