/*
 * Routes [index, payload] pairs to sixteen FirEqResponseParser instances, one per group.
 * initObjects gives each parser its equaliser id map plus its own slices of the shared layer and
 * filter id lists. parse sends each pair's second element to the parser chosen by its index.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.group;

import com.fasterxml.jackson.databind.JsonNode;
import com.google.common.collect.Lists;

import lombok.val;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.ProdigyResponseParser;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.dsp.eq.fir.FirEqResponseParser;

public class GroupFirEqArrayResponseParser extends ProdigyResponseParser {
    private FirEqResponseParser[] parsers;

    public GroupFirEqArrayResponseParser(ProdigyDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects() {
        parsers = new FirEqResponseParser[16];
        val valueIdMap = getValuesIdMap();
        val equalizersList = valueIdMap.get("group_eq");
        // Guava's partition cuts the flat lists into consecutive blocks of 3 layers and 32
        // filters, so group 2 gets layers 6 to 8 and filters 64 to 95. Each list must yield at
        // least 16 blocks, or get(i) throws.
        val layersList = Lists.partition(valueIdMap.get("group_layer"), 3);
        val filtersList = Lists.partition(valueIdMap.get("group_filter"), 32);
        for (int i = 0; i < parsers.length; i++) {
            parsers[i] = new FirEqResponseParser(devData, virtualDeviceId, equalizersList.get(i), layersList.get(i), filtersList.get(i));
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

            // Indexes of 16 and above are ignored.
            if (idx < 16) {
                parsers[idx].invokeParser(value);
            }
        }
    }
}
