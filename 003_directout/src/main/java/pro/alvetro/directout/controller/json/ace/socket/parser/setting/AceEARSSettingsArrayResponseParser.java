/*
 * Routes an array of [port, settings] entries to eight per-port EARS settings parsers. initObjects
 * creates one parser for each port from 0 to 7.
 */
package pro.alvetro.directout.controller.json.ace.socket.parser.setting;

import com.fasterxml.jackson.databind.JsonNode;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;
import pro.alvetro.directout.controller.json.socket.parser.setting.EARSValuesSettingsResponseParser;

public class AceEARSSettingsArrayResponseParser extends ASMResponseParser<ASMDevData> {

    private EARSValuesSettingsResponseParser[] parsers;

    public AceEARSSettingsArrayResponseParser(ASMDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects() {
        parsers = new EARSValuesSettingsResponseParser[8];
        for (int port = 0; port < 8; port++) {
            parsers[port] = new EARSValuesSettingsResponseParser(devData, virtualDeviceId, port);
        }
    }

    @Override
    protected void parse(JsonNode payload) throws Exception {
        if (!payload.isArray()) {
            // Any payload that is not a JSON array is rejected with IllegalArgumentException.
            throw new IllegalArgumentException("Payload should be an array");
        }

        for (int i = 0; i < payload.size(); i++) {
            JsonNode jsonNode = payload.get(i);
            int idx = jsonNode.get(0).asInt();
            JsonNode value = jsonNode.get(1);

            // Ports 8 and above are dropped; e.g. [3, {...}] is handed to the parser for port 3.
            if (idx < 8) {
                parsers[idx].invokeParser(value);
            }

        }
    }
}
