/*
 * Copies input mute flags from a device reply into the mute values of one virtual device's inputs.
 * initObjects collects the "mute" id of each "input" entry in list order. parse maps the index of
 * each [index, state] pair through toAlvetroOrdinal to a position in that list, then stores the
 * state as a boolean with setValueLowPriority.
 */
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
 * Input mute response parser
 * Device response looks like:
 * [
 * 	[
 * 		0,
 * 		0
 *    ],
 * 	[
 * 		1,
 * 		0
 *    ]
 * ]
 */

public class InputMuteResponseParser extends Andiamo3ResponseParser {

	private List<Long> inputMuteIds;

	public InputMuteResponseParser(long virtualDeviceId) {
		super(virtualDeviceId);
	}

	@Override
	protected void initObjects() {
		final List<Map<String, Long>> inputList = (List) getValuesIdMap().get("input");
		inputMuteIds = new ArrayList<>();
		for (Map<String, Long> inputMap : inputList) {
			Long muteId = inputMap.get("mute");
			inputMuteIds.add(muteId);
		}
	}

	@Override
	protected void parse(JsonNode payload) throws Exception {
		if (!payload.isArray()) {
			throw new IllegalArgumentException("Payload should be an array"); // TODO: put in resources constants
		}

		for (int i = 0; i < payload.size(); i++) {
			JsonNode jsonNode = payload.get(i);
			int idx = jsonNode.get(0).asInt();
			int destinationOrdinal = Andiamo3Controller.toAlvetroOrdinal(idx);
			// Only the integer 1 counts as muted; 0, 2 or a non-numeric value all give false.
			boolean mute = jsonNode.get(1).asInt() == 1;
			// Ordinals below 0 or past the last input are skipped without error.
			if (destinationOrdinal >= 0 && destinationOrdinal < inputMuteIds.size()) {
				Value value = EventTimeoutBuffer.getValue(inputMuteIds.get(destinationOrdinal));
				value.setValue(mute);
				EventTimeoutBuffer.setValueLowPriority(value);
			}
		}
	}
}
