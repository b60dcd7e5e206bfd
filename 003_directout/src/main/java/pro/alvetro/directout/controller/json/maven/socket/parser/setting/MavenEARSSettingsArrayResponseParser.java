package pro.alvetro.directout.controller.json.maven.socket.parser.setting;

import com.fasterxml.jackson.databind.JsonNode;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;
import pro.alvetro.directout.controller.json.socket.parser.setting.EARSValuesSettingsResponseParser;

/**
 * Parses EARS Values in Settings node.
 */
public class MavenEARSSettingsArrayResponseParser extends ASMResponseParser<ASMDevData> {

    private EARSValuesSettingsResponseParser[] parsers;

    /**
     * Creates parser
     *
     * @param devData         device-specific data to be used in parsing.
     * @param virtualDeviceId virtual device to parse data for
     */
    public MavenEARSSettingsArrayResponseParser(ASMDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    /**
     * @see ASMResponseParser#initObjects()
     */
    @Override
    protected void initObjects() {
        // There are ten fixed ports, each with its own parser, indexed by port number 0 to 9.
        parsers = new EARSValuesSettingsResponseParser[10];
        for (int port = 0; port < 10; port++) {
            parsers[port] = new EARSValuesSettingsResponseParser(devData, virtualDeviceId, port);
        }
    }

    /**
     * Parses json node on the far branch
     *
     * @param payload json node to parse on specific branch
     */
    @Override
    protected void parse(JsonNode payload) throws Exception {
        // Elements are [port, value] pairs. Port numbers of 10 or more are skipped.
        if (!payload.isArray()) {
            throw new IllegalArgumentException("Payload should be an array");
        }
        JsonNode node;
        int idx;
        for (int i = 0; i < payload.size(); i++) {
            node = payload.get(i);
            idx = node.get(0).asInt(); //first is always index of element
            JsonNode value = node.get(1);
            if (idx < 10) {
                parsers[idx].invokeParser(value);
            }
        }
    }
}
