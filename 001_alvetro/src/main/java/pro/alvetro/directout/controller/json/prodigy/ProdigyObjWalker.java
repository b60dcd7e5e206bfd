/*
 * Routes each incoming device JSONMessage to one of two parsers, built over the same device data
 * and virtual device id. A message without a payload is ignored. A message carrying obj is passed
 * with its payload to ExtraResponseParser, and any other message is passed to
 * DevDataResponseParser with the payload alone.
 */
package pro.alvetro.directout.controller.json.prodigy;

import com.fasterxml.jackson.databind.JsonNode;

import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.directout.controller.json.ObjWalker;
import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.DevDataResponseParser;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.ExtraResponseParser;

public class ProdigyObjWalker implements ObjWalker {

    private final DevDataResponseParser devDataResponseParser;
    private final ExtraResponseParser extraResponseParser;

    /**
     * Both parsers are created once here and reused for every message this walker manages.
     */
    ProdigyObjWalker(ProdigyDevData devData, long virtualDeviceId) {
        this.devDataResponseParser = new DevDataResponseParser(devData, virtualDeviceId);
        this.extraResponseParser = new ExtraResponseParser(devData, virtualDeviceId);
    }

    @Override
    public void manage(JSONMessage command) throws Exception {
        final JsonNode payload = command.getPayload();
        // Checked before obj, so a message that has obj but no payload is dropped as well.
        if (payload == null) {
            return;
        }
        final JsonNode obj = command.getObj();
        if (obj != null) {
            extraResponseParser.parse(obj, payload);
        }
        else{
            devDataResponseParser.invokeParser(payload);
        }
    }
}
