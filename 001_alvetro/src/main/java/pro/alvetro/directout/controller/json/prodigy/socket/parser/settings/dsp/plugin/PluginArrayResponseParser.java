/*
 * Routes a payload of [slot, object] pairs to four PluginResponseParser instances, one per plugin
 * slot, each built from the matching entry of pluginsValues. The object of each pair is passed on
 * through invokeParser.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.dsp.plugin;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.List;
import java.util.Map;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.ProdigyResponseParser;

public class PluginArrayResponseParser extends ProdigyResponseParser {

    private PluginResponseParser[] parsers;
    private final List<Map<String, Long>> pluginsValues;

    public PluginArrayResponseParser(ProdigyDevData devData, long virtualDeviceId, List<Map<String, Long>> pluginsValues) {
        super(devData, virtualDeviceId, false);
        this.pluginsValues = pluginsValues;
        init();
    }

    @Override
    protected void initObjects() {
        // There are four slots, so pluginsValues must hold at least four maps; get(i) throws
        // IndexOutOfBoundsException otherwise.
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
        for (int i = 0; i < payload.size(); i++) {
            JsonNode jsonNode = payload.get(i);
            int idx = jsonNode.get(0).asInt();
            JsonNode value = jsonNode.get(1);
            // Pairs with a slot of 4 or more are skipped; for example [[1, {...}], [7, {...}]]
            // updates slot 1 only.
            if (idx < 4) {
                parsers[idx].invokeParser(value);
            }
        }
    }
}
