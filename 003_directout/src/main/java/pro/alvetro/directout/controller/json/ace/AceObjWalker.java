/*
 * Routes each incoming Ace JSON message to one of two parsers bound to the same virtual device.
 * Messages that name an obj go to the extra-response parser along with their payload. All other
 * messages go to the device-data parser, which fills the AceDevData passed to the constructor.
 */
package pro.alvetro.directout.controller.json.ace;

import com.fasterxml.jackson.databind.JsonNode;

import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.directout.controller.json.ObjWalker;
import pro.alvetro.directout.controller.json.ace.domain.AceDevData;
import pro.alvetro.directout.controller.json.ace.socket.parser.AceDevDataResponseParser;
import pro.alvetro.directout.controller.json.ace.socket.parser.AceExtraResponseParser;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.DevDataResponseParser;

public class AceObjWalker implements ObjWalker {
	private final DevDataResponseParser<AceDevData> devDataResponseParser;
	private final AceExtraResponseParser extraResponseParser;

	public AceObjWalker(AceDevData devData, long virtualDeviceId) {
		this.devDataResponseParser = new AceDevDataResponseParser(devData, virtualDeviceId);
		this.extraResponseParser = new AceExtraResponseParser(virtualDeviceId);
	}

	@Override
	public void manage(JSONMessage command) throws Exception {
		final JsonNode payload = command.getPayload();

		// A message without a payload is dropped before either parser sees it, even when it names
		// an obj.
		if (payload == null) {
			return;
		}

		JsonNode obj = command.getObj();

		if (obj != null) {
			extraResponseParser.parse(obj, payload);
		} else {
			devDataResponseParser.invokeParser(payload);
		}
	}
}
