/*
 * Routes each incoming JSON message for one device to one of two parsers, both built with that
 * device's id: messages with an obj node go to the extra parser, and all others go to the
 * device-data parser.
 */
package pro.alvetro.directout.controller.json.maven;

import com.fasterxml.jackson.databind.JsonNode;

import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.directout.controller.json.ObjWalker;
import pro.alvetro.directout.controller.json.maven.domain.MavenDevData;
import pro.alvetro.directout.controller.json.maven.socket.MavenDevDataResponseParser;
import pro.alvetro.directout.controller.json.maven.socket.parser.MavenExtraResponseParser;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.DevDataResponseParser;

public class MavenObjWalker implements ObjWalker {
    private final DevDataResponseParser<MavenDevData> devDataResponseParser;
    private final MavenExtraResponseParser extraResponseParser;

    public MavenObjWalker(MavenDevData devData, long virtualDeviceId) {
        devDataResponseParser = new MavenDevDataResponseParser(devData, virtualDeviceId);
        extraResponseParser = new MavenExtraResponseParser(virtualDeviceId);
    }

    @Override
    public void manage(JSONMessage command) throws Exception {
        JsonNode payload = command.getPayload();
        // A message without a payload is dropped before either parser sees it.
        if (payload == null) return;
        JsonNode obj = command.getObj();
        if (obj != null) {
            // The extra parser gets both the obj node and the payload, and the device-data parser
            // gets only the payload.
            extraResponseParser.parse(obj, payload);
        } else {
            devDataResponseParser.invokeParser(payload);
        }
    }
}
