/*
 * Splits an array of [index, status] pairs across one SlotResponseParser per slot pair;
 * initObjects creates these parsers.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.status;

import com.fasterxml.jackson.databind.JsonNode;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.ProdigyResponseParser;

public class SlotArrayResponseParser extends ProdigyResponseParser {

	private int SLOT_COUNT;

	private SlotResponseParser[] parsers;

	public SlotArrayResponseParser(ProdigyDevData devData, long virtualDeviceId) {
		super(devData, virtualDeviceId);
	}

	@Override
	protected void initObjects() {
		// Flat count equal to SLOTs() times AES_PER_SLOT(); for example, 8 slots with 4 each give
		// 32 parsers, for indices 0 to 31.
		this.SLOT_COUNT = devData.getConstants().SLOTs() * devData.getConstants().AES_PER_SLOT();
		this.parsers = new SlotResponseParser[SLOT_COUNT];
		for (int i = 0; i < parsers.length; i++) {
			parsers[i] = new SlotResponseParser(devData, virtualDeviceId, i);
		}
	}

	@Override
	protected void parse(JsonNode payload) throws Exception {
		if (!payload.isArray())
			throw new IllegalArgumentException("Payload should be an array");

		for (int i = 0; i < payload.size(); i++) {
			JsonNode jsonNode = payload.get(i);
			// Index i goes to parser i, which splits it into slot and pair in groups of four.
			// Indices at or beyond the count are dropped.
			int idx = jsonNode.get(0).asInt();
			JsonNode value = jsonNode.get(1);

			if (idx < SLOT_COUNT)
				parsers[idx].invokeParser(value);
		}
	}
}
