package pro.alvetro.directout.device.andiamo3.controller.parser.settings;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pro.alvetro.directout.device.andiamo3.controller.Andiamo3Controller;
import pro.alvetro.directout.device.andiamo3.controller.parser.Andiamo3ResponseParser;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

/**
 * Input label response parser
 * Device response looks like:
 * [
 * 	[
 * 		0,
 * 		"Label 1"
 *    ],
 * 	[
 * 		1,
 * 		"Label 2"
 *    ]
 * ]
 * ...
 */
public class InputLabelResponseParser extends Andiamo3ResponseParser {

	/**
	 * Label ids follow the order of the "input" list, so a position here is the converted ordinal
	 * of an input.
	 */
	private List<Long> inputLabelIds;

	public InputLabelResponseParser(long virtualDeviceId) {
		super(virtualDeviceId);
	}

	@Override
	protected void initObjects() {
		final List<Map<String, Long>> inputList = (List) getValuesIdMap().get("input");
		inputLabelIds = new ArrayList<>();
		for (Map<String, Long> inputMap : inputList) {
			Long labelId = inputMap.get("label");
			inputLabelIds.add(labelId);
		}
	}

	@Override
	protected void parse(JsonNode payload) throws Exception {
		if (!payload.isArray()) {
			throw new IllegalArgumentException("Payload should be an array"); // TODO: put in resources constants
		}

		// Each entry is [input index, label]. The index goes through toAlvetroOrdinal, and entries
		// outside the input list are skipped. Repeated indices are applied in payload order, so
		// the last one is set last.
		for (int i = 0; i < payload.size(); i++) {
			JsonNode jsonNode = payload.get(i);

			int idx = jsonNode.get(0).asInt();
			int destinationOrdinal = Andiamo3Controller.toAlvetroOrdinal(idx);

			String label = jsonNode.get(1).asText();
			if (destinationOrdinal >= 0 && destinationOrdinal < inputLabelIds.size()) {
				Value value = EventTimeoutBuffer.getValue(inputLabelIds.get(destinationOrdinal));
				value.setValue(label);
				EventTimeoutBuffer.setValueLowPriority(value);
			}
		}
	}
}
