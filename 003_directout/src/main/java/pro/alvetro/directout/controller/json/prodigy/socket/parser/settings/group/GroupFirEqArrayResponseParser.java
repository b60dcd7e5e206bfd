/*
 * Builds one FirEqResponseParser per group and dispatches indexed FIR EQ updates to it. Each
 * parser gets the group's equalizer map plus its own slice of the flat layer and filter id lists.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.group;

import com.fasterxml.jackson.databind.JsonNode;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Map;

import pro.alvetro.directout.controller.json.ASMConstants;
import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;
import pro.alvetro.directout.controller.json.socket.parser.setting.dsp.eq.fir.FirEqResponseParser;

public class GroupFirEqArrayResponseParser extends ASMResponseParser<ASMDevData> {

    private FirEqResponseParser[] parsers;

    private int NUM_GROUPS;

    public GroupFirEqArrayResponseParser(ASMDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects() {

        ASMConstants constants = devData.getConstants();

        NUM_GROUPS = constants.GROUPs();

        parsers = new FirEqResponseParser[NUM_GROUPS];

        Map<String, List<Map<String, Long>>> valueIdMap = getValuesIdMap();
        List<Map<String, Long>> equalizersList = valueIdMap.get("group_eq");
        // Lists.partition cuts the flat lists into consecutive chunks, layers in threes and
        // filters in 32s, so group 2 gets layers 6 to 8 and filters 64 to 95. Both lists must be
        // long enough to give NUM_GROUPS chunks.
        List<List<Map<String, Long>>> layersList = Lists.partition(valueIdMap.get("group_layer"), 3);
        List<List<Map<String, Long>>> filtersList = Lists.partition(valueIdMap.get("group_filter"), 32);

        for (int i = 0; i < parsers.length; i++) {
            // partition gives views of the source lists, so each parser sees its slice without any
            // copying.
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

            // Indexes at or above NUM_GROUPS are dropped.
            if (idx < NUM_GROUPS) {
                parsers[idx].invokeParser(value);
            }
        }
    }
}
