/*
 * Dispatches each incoming JSON message to a parser and ignores messages without a payload. A
 * message that carries an obj node goes to ExtraResponseParser with both obj and payload. Any
 * other message goes to the device data parser. Both parsers are built over the same
 * ProdigyDevData and virtual device id.
 */
package pro.alvetro.directout.controller.json.prodigy;

import com.fasterxml.jackson.databind.JsonNode;

import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.directout.controller.json.ObjWalker;
import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.DevDataResponseParser;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.ExtraResponseParser;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.ProdigyDevDataResponseParser;

public class ProdigyObjWalker implements ObjWalker {

    private final DevDataResponseParser<ProdigyDevData> devDataResponseParser;

    private final ExtraResponseParser extraResponseParser;

    public ProdigyObjWalker(ProdigyDevData devData, long virtualDeviceId) {
        this.devDataResponseParser = new ProdigyDevDataResponseParser(devData, virtualDeviceId);
        this.extraResponseParser = new ExtraResponseParser(devData, virtualDeviceId);
    }

    @Override
    public void manage(JSONMessage command) throws Exception {
        JsonNode payload = command.getPayload();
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
