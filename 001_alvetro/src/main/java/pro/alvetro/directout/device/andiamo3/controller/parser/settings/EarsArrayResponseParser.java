/*
 * Splits an EARS settings array across per-slot parsers. initObjects creates four
 * EarsResponseParser instances for indices 0 to 3, and parse hands the object in each [index,
 * object] entry to the parser for that index.
 */
package pro.alvetro.directout.device.andiamo3.controller.parser.settings;

import com.fasterxml.jackson.databind.JsonNode;

import pro.alvetro.directout.device.andiamo3.controller.parser.Andiamo3ResponseParser;

public class EarsArrayResponseParser extends Andiamo3ResponseParser {

	private EarsResponseParser[] parsers;

	public EarsArrayResponseParser(long virtualDeviceId) {
		super(virtualDeviceId);
	}

	@Override
	protected void initObjects() {
		parsers = new EarsResponseParser[4];
		for (int i = 0; i < parsers.length; i++) {
			parsers[i] = new EarsResponseParser(virtualDeviceId, i);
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
			JsonNode value = jsonNode.get(1);
			// Indices of 4 or more are ignored; the device index picks the slot directly, without
			// toAlvetroOrdinal.
			if (idx < parsers.length) {
				parsers[idx].invokeParser(value);
			}
		}
	}
}
