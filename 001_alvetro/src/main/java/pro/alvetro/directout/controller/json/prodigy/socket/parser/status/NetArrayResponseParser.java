/*
 * Splits an array of [index, status] pairs across one NetResponseParser per network port;
 * initObjects creates these parsers from AOIPs().
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.status;

import com.fasterxml.jackson.databind.JsonNode;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.ProdigyResponseParser;

public class NetArrayResponseParser extends ProdigyResponseParser {

	/**
	 * Port count read once in initObjects; it sizes the parser array and bounds the indices
	 * accepted in parse.
	 */
	private int AOIP_COUNT;

	private NetResponseParser[] parsers;

	public NetArrayResponseParser(ProdigyDevData devData, long virtualDeviceId) {
		super(devData, virtualDeviceId);
	}

	@Override
	protected void initObjects() {
		this.AOIP_COUNT = devData.getConstants().AOIPs();
		this.parsers = new NetResponseParser[AOIP_COUNT];
		for (int i = 0; i < parsers.length; i++) {
			parsers[i] = new NetResponseParser(devData, virtualDeviceId, i);
		}
	}

	@Override
	protected void parse(JsonNode payload) throws Exception {
		if (!payload.isArray())
			throw new IllegalArgumentException("Payload should be an array");

		for (int i = 0; i < payload.size(); i++) {
			JsonNode jsonNode = payload.get(i);
			// Each element must be a two-item array. For example, [[0,{...}],[3,{...}]] with 2
			// ports handles only index 0 and drops the other.
			int idx = jsonNode.get(0).asInt();
			JsonNode value = jsonNode.get(1);

			if (idx < AOIP_COUNT)
				parsers[idx].invokeParser(value);
		}
	}
}
