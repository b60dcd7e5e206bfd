/*
 * Fans an array of EARS status entries out to ten per-port status parsers, using each entry's
 * first element as the port and its second as the object to parse. The port count is fixed at ten
 * here rather than read from the device constants.
 */
package pro.alvetro.directout.controller.json.maven.socket.parser.status;

import com.fasterxml.jackson.databind.JsonNode;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;
import pro.alvetro.directout.controller.json.socket.parser.status.EARSValuesStatusResponseParser;

public class MavenEARSStatusArrayResponseParser extends ASMResponseParser<ASMDevData> {

    private EARSValuesStatusResponseParser[] parsers;

    public MavenEARSStatusArrayResponseParser(ASMDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects() {
        parsers = new EARSValuesStatusResponseParser[10];
        for (int port = 0; port < 10; port++) {
            parsers[port] = new EARSValuesStatusResponseParser(devData, virtualDeviceId, port);
        }
    }

    @Override
    protected void parse(JsonNode payload) throws Exception {
        if (!payload.isArray()) {
            throw new IllegalArgumentException("Payload should be an array");
        }
        for (int i = 0; i < payload.size(); i++) {
            JsonNode jsonNode = payload.get(i);
            int idx = jsonNode.get(0).asInt();
            JsonNode value = jsonNode.get(1);
            // Port numbers 10 and above have no parser and are dropped; an entry [4, {...}] goes
            // to port 4.
            if (idx < 10) {
                parsers[idx].invokeParser(value);
            }
        }
    }
}
