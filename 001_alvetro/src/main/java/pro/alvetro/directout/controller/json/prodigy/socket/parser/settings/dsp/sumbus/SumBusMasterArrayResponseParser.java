/*
 * Fans a summing-bus master payload of [bus, object] pairs out to 32 per-bus parsers. Each parser
 * receives the id map at position i of "summing_bus" and group i of "summing_bus_plugin".
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.dsp.sumbus;

import com.fasterxml.jackson.databind.JsonNode;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Map;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.ProdigyResponseParser;

public class SumBusMasterArrayResponseParser extends ProdigyResponseParser {

    private SumBusMasterResponseParser[] parsers;

    public SumBusMasterArrayResponseParser(ProdigyDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId, false);
        init();
    }

    @Override
    protected void initObjects() {
        parsers = new SumBusMasterResponseParser[32];

        List<Map<String, Long>> dspChannelList = getValuesIdMap().get("summing_bus");
        // Groups of four match the four plugin slots per bus: entries 0–3 belong to bus 0 and
        // entries 4–7 to bus 1. So 32 buses need at least 128 plugin entries and 32 summing_bus
        // entries.
        List<List<Map<String, Long>>> channelPluginsList = Lists.partition(getValuesIdMap().get("summing_bus_plugin"), 4);
        for (int i = 0; i < parsers.length; i++) {
            parsers[i] = new SumBusMasterResponseParser(devData, virtualDeviceId, dspChannelList.get(i), channelPluginsList.get(i));
        }
    }

    @Override
    protected void parse(JsonNode payload) throws Exception {
        if (payload.isArray()) {
            for (int i = 0; i < payload.size(); i++) {
                JsonNode jsonNode = payload.get(i);
                int idx = jsonNode.get(0).asInt();
                JsonNode value = jsonNode.get(1);
                // Bus indices of 32 or more are ignored.
                if (idx < 32) {
                    parsers[idx].invokeParser(value);
                }
            }
        } else {
            throw new IllegalArgumentException("Payload should be an array");
        }
    }
}
