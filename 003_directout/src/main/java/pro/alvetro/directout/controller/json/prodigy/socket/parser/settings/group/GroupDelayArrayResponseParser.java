/*
 * Routes indexed group delay updates to one DelayResponseParser per group, each built from that
 * group's entry in the "group_delay" id list.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.group;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.List;
import java.util.Map;

import pro.alvetro.directout.controller.json.ASMConstants;
import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;
import pro.alvetro.directout.controller.json.socket.parser.setting.dsp.delay.DelayResponseParser;

public class GroupDelayArrayResponseParser extends ASMResponseParser<ASMDevData> {

    private int NUM_GROUPS;
    private DelayResponseParser[] parsers;

    public GroupDelayArrayResponseParser(ASMDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects() {

        ASMConstants constants = devData.getConstants();

        // The group count is read from the constants at init time, and it bounds both the parser
        // table and the dispatch in parse.
        NUM_GROUPS = constants.GROUPs();

        parsers = new DelayResponseParser[NUM_GROUPS];

        // delayList must hold at least GROUPs() maps, one per group in order.
        List<Map<String, Long>> delayList = getValuesIdMap().get("group_delay");

        for (int i = 0; i < parsers.length; i++) {
            parsers[i] = new DelayResponseParser(devData, virtualDeviceId, delayList.get(i));
        }
    }

    @Override
    protected void parse(JsonNode payload) throws Exception {
        if (!payload.isArray()) {
            throw new IllegalArgumentException("Payload should be an array");
        }
        for (int i = 0; i < payload.size(); i++) {
            JsonNode jsonNode = payload.get(i);

            // Each element is [groupIndex, delayObject]. The object is passed as it is to that
            // group's parser, and indexes at or above NUM_GROUPS are skipped.
            int idx = jsonNode.get(0).asInt();
            JsonNode value = jsonNode.get(1);

            if (idx < NUM_GROUPS) {
                parsers[idx].invokeParser(value);
            }
        }
    }
}
