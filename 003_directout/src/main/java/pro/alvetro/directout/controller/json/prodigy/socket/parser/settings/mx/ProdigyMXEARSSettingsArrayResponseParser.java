/*
 * Splits an array of EARS settings into per-slot updates. initObjects creates 26
 * EARSValuesSettingsResponseParser instances, one per slot index. parse forwards each [index,
 * value] pair of the payload to the parser for that index.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.mx;

import com.fasterxml.jackson.databind.JsonNode;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.ProdigyResponseParser;
import pro.alvetro.directout.controller.json.socket.parser.setting.EARSValuesSettingsResponseParser;

public class ProdigyMXEARSSettingsArrayResponseParser extends ProdigyResponseParser {
    private EARSValuesSettingsResponseParser[] parsers;

    public ProdigyMXEARSSettingsArrayResponseParser(ProdigyDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects() {
        // The slot count is fixed at 26 here rather than read from the device constants, and the
        // bound checked in parse must match it.
        parsers = new EARSValuesSettingsResponseParser[26];
        for (int i = 0; i < parsers.length; i++) {
            parsers[i] = new EARSValuesSettingsResponseParser(devData, virtualDeviceId, i);
        }
    }

    @Override
    protected void parse(JsonNode payload) throws Exception {
        if (!payload.isArray())
            throw new IllegalArgumentException("Payload should be an array");

        for (int i = 0; i < payload.size(); i++) {
            JsonNode jsonNode = payload.get(i);
            int idx = jsonNode.get(0).asInt();
            JsonNode value = jsonNode.get(1);
            // Indices 26 and up are dropped; negative indices are not filtered and would throw
            // ArrayIndexOutOfBoundsException.
            if (idx < 26)
                parsers[idx].invokeParser(value);
        }
    }
}
