/*
 * Copies input trim levels from a device reply into the trim values of one virtual device's
 * inputs. initObjects collects the "trim" id of each "input" entry in list order. parse maps the
 * index of each [index, level] pair through toAlvetroOrdinal to a position in that list, then
 * stores the level as a double with setValueLowPriority.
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
 * Input trim response parser
 * Response looks like:
 * [
 * [0, 0],
 * [1, 0]
 * ]
 */

public class InputTrimResponseParser extends Andiamo3ResponseParser {

	private List<Long> inputTrimIds;

	public InputTrimResponseParser(long virtualDeviceId) {
		super(virtualDeviceId);
	}

	@Override
	protected void initObjects() {
		final List<Map<String, Long>> inputList = (List) getValuesIdMap().get("input");
		inputTrimIds = new ArrayList<>();
		for (Map<String, Long> inputMap : inputList) {
			Long trimId = inputMap.get("trim");
			inputTrimIds.add(trimId);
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
			// asDouble keeps fractional trims and turns an integer such as 0 into 0.0, so whole
			// and fractional values are stored in the same numeric form.
			double trim = jsonNode.get(1).asDouble();
			// Entries whose ordinal is negative or past the last input are dropped without error.
			if (destinationOrdinal >= 0 && destinationOrdinal < inputTrimIds.size()) {
				Value value = EventTimeoutBuffer.getValue(inputTrimIds.get(destinationOrdinal));
				value.setValue(trim);
				EventTimeoutBuffer.setValueLowPriority(value);
			}
		}
	}
}
