/*
 * Copies input phase flags from a device reply into the phase values of one virtual device's
 * inputs. initObjects collects the "phase" id of each "input" entry in list order. parse maps the
 * index of each [index, state] pair through toAlvetroOrdinal to a position in that list, then
 * stores the state as a boolean with setValueLowPriority.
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
 * Input phase response parser
 * Response looks like:
 * [
 * [0, 0],
 * [1, 0]
 * ]
 */

public class InputPhaseResponseParser extends Andiamo3ResponseParser {

	/**
	 * Position i holds the "phase" id of the i-th input entry, which matches the ordinal that
	 * parse computes.
	 */
	private List<Long> inputPhaseIds;

	public InputPhaseResponseParser(long virtualDeviceId) {
		super(virtualDeviceId);
	}

	@Override
	protected void initObjects() {
		final List<Map<String, Long>> inputList = (List) getValuesIdMap().get("input");
		inputPhaseIds = new ArrayList<>();
		for (Map<String, Long> inputMap : inputList) {
			Long phaseId = inputMap.get("phase");
			inputPhaseIds.add(phaseId);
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
			// The flag is true only when the state is exactly 1; any other number gives false.
			boolean phase = jsonNode.get(1).asInt() == 1;
			if (destinationOrdinal >= 0 && destinationOrdinal < inputPhaseIds.size()) {
				Value value = EventTimeoutBuffer.getValue(inputPhaseIds.get(destinationOrdinal));
				value.setValue(phase);
				EventTimeoutBuffer.setValueLowPriority(value);
			}
		}
	}
}
