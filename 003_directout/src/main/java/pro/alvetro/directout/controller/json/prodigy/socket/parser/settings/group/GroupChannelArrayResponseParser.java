/*
 * Dispatches an array of indexed group-channel updates to one GroupChannelResponseParser per
 * group. The group count is taken from the device constants when the objects are initialised.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.group;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.List;
import java.util.Map;

import pro.alvetro.directout.controller.json.ASMConstants;
import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.ProdigyResponseParser;

public class GroupChannelArrayResponseParser extends ProdigyResponseParser {

    private GroupChannelResponseParser[] parsers;

    private int NUM_GROUPS;

    public GroupChannelArrayResponseParser(ProdigyDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects() {

        ASMConstants constants = devData.getConstants();

        // NUM_GROUPS is set here, not in the constructor, and parse uses it as the dispatch bound,
        // so this must run before any parse.
        NUM_GROUPS = constants.GROUPs();

        parsers = new GroupChannelResponseParser[NUM_GROUPS];

        // The "group" list needs one map per group, which means at least GROUPs() entries.
        List<Map<String, Long>> groupChannelList = getValuesIdMap().get("group");

        for (int i = 0; i < parsers.length; i++) {
            parsers[i] = new GroupChannelResponseParser(devData, virtualDeviceId, groupChannelList.get(i));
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

            // For example, with 8 groups, [3, {...}] reaches parsers[3] and [8, {...}] is dropped.
            if (idx < NUM_GROUPS) {
                parsers[idx].invokeParser(value);
            }
        }
    }
}
