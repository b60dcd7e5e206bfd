/*
 * Fans an array of indexed plugin updates out to four per-plugin parsers, whose value-id maps are
 * passed in by the caller rather than read from the base id map.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.dsp.plugin;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.List;
import java.util.Map;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;

public class PluginArrayResponseParser extends ASMResponseParser<ASMDevData> {

    private PluginResponseParser[] parsers;
    private final List<Map<String, Long>> pluginsValues;

    public PluginArrayResponseParser(ASMDevData devData, long virtualDeviceId, List<Map<String, Long>> pluginsValues) {
        // pluginsValues is stored before init() runs. initObjects reads it, and it must hold at
        // least four maps.
        super(devData, virtualDeviceId, false);
        this.pluginsValues = pluginsValues;

        init();
    }

    @Override
    protected void initObjects() {

        parsers = new PluginResponseParser[4];

        for (int i = 0; i < parsers.length; i++) {
            parsers[i] = new PluginResponseParser(devData, virtualDeviceId, pluginsValues.get(i));
        }
    }

    @Override
    protected void parse(JsonNode payload) throws Exception {
        if (!payload.isArray()) {
            throw new IllegalArgumentException("Payload should be an array");
        }
        // A pair like [2, {...}] goes to parsers[2], and any index of 4 or more is dropped.
        for (int i = 0; i < payload.size(); i++) {
            JsonNode jsonNode = payload.get(i);

            int idx = jsonNode.get(0).asInt();
            JsonNode value = jsonNode.get(1);

            if (idx < 4) {
                parsers[idx].invokeParser(value);
            }
        }
    }
}
