/*
 * Splits an array of [index, settings] pairs across two NicResponseParser instances for the one
 * network port given by idx[0].
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.status;

import com.fasterxml.jackson.databind.JsonNode;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.ProdigyResponseParser;

public class NicArrayResponseParser extends ProdigyResponseParser {

	/**
	 * Fixed NIC count per port; parse ignores indices at or above it.
	 */
	private static final int NICS = 2;

	private NicResponseParser[] parsers;

	public NicArrayResponseParser(ProdigyDevData devData, long virtualDeviceId, int aoipIdx) {
		super(devData, virtualDeviceId, aoipIdx);
	}

	@Override
	protected void initObjects() {
		this.parsers = new NicResponseParser[NICS];
		for (int i = 0; i < parsers.length; i++) {
			parsers[i] = new NicResponseParser(devData, virtualDeviceId, idx[0], i);
		}
	}

	@Override
	protected void parse(JsonNode payload) throws Exception {
		if (!payload.isArray())
			throw new IllegalArgumentException("Payload should be an array");

		for (int i = 0; i < payload.size(); i++) {
			JsonNode jsonNode = payload.get(i);
			// For example, [[1,{"ip": ...}]] goes to the second NIC of this port; a negative index
			// throws ArrayIndexOutOfBoundsException.
			int idx = jsonNode.get(0).asInt();
			JsonNode value = jsonNode.get(1);

			if (idx < NICS)
				parsers[idx].invokeParser(value);
		}
	}
}
