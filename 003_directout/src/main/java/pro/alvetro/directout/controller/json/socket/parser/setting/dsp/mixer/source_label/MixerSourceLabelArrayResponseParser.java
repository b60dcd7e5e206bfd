/*
 * Writes mixer source labels from an array of [index, label] pairs. The index selects a value id
 * from the constructor list, and the label text is stored through EventTimeoutBuffer at low
 * priority.
 */
package pro.alvetro.directout.controller.json.socket.parser.setting.dsp.mixer.source_label;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.List;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class MixerSourceLabelArrayResponseParser extends ASMResponseParser<ASMDevData> {

    /**
     * Label value ids, indexed by the first element of each payload pair.
     */
    private final long[] labelsId;


    @SuppressWarnings("unchecked")
    public MixerSourceLabelArrayResponseParser(ASMDevData devData, long virtualDeviceId, List<Long> sourcesLabelValues) {
        super(devData, virtualDeviceId, false);

        labelsId = sourcesLabelValues.stream().mapToLong(value->value).toArray();
        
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
			// asText keeps strings as they are, and a numeric label such as 12 becomes the text
			// "12".
			String label = jsonNode.get(1).asText();

			// Out-of-range indexes are ignored, so a payload longer than the id list only fills
			// the known slots.
			if (idx < labelsId.length) {
				Value value = EventTimeoutBuffer.getValue(labelsId[idx]);
				value.setValue(label);
				EventTimeoutBuffer.setValueLowPriority(value);
			}
		}
	}

}
