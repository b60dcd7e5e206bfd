/*
 * Fans an array of indexed settings blocks out to per-block parsers. initObjects builds 26
 * ProdigyMXEARSSettingsResponseParser instances, one for each block index from 0 to 25. parse
 * reads each [index, object] pair and passes the object to that block's parser through
 * invokeParser.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.mx;

import com.fasterxml.jackson.databind.JsonNode;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.ProdigyResponseParser;

public class ProdigyMXEARSSettingsArrayResponseParser extends ProdigyResponseParser {
    private ProdigyMXEARSSettingsResponseParser[] parsers;

    public ProdigyMXEARSSettingsArrayResponseParser(ProdigyDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects() {
        parsers = new ProdigyMXEARSSettingsResponseParser[26];

        for (int i = 0; i < parsers.length; i++) {
            parsers[i] = new ProdigyMXEARSSettingsResponseParser(devData, virtualDeviceId, i);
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

            // Indexes of 26 or more are dropped. [3, {"port": 5}] goes to the parser built with
            // block index 3.
            if (idx < 26) {
                parsers[idx].invokeParser(value);
            }
        }
    }

}
