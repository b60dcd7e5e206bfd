/*
 * Dispatches an array of [index, payload] pairs to one channel parser per group. There are 32
 * groups when devData is a ProdigyMXDevData and 16 otherwise. initObjects builds the parsers from
 * the "group" id list, and parse sends each pair's second element to the parser at the pair's
 * index.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.group;

import com.fasterxml.jackson.databind.JsonNode;

import lombok.val;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyMXDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.ProdigyResponseParser;

public class GroupChannelArrayResponseParser extends ProdigyResponseParser {
    private GroupChannelResponseParser[] parsers;

    public GroupChannelArrayResponseParser(ProdigyDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects() {
        if (devData instanceof ProdigyMXDevData) {
            parsers = new GroupChannelResponseParser[32];
        } else {
            parsers = new GroupChannelResponseParser[16];
        }

        // Each list entry is one group's id map. The list needs at least as many entries as there
        // are parsers, or get(i) throws.
        val groupChannelList = getValuesIdMap().get("group");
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
            // Uses the same rule as initObjects, so the bound matches the array length. For
            // example, index 20 reaches a parser on an MX device but is skipped on others.
            int numGroups = devData instanceof ProdigyMXDevData ? 32 : 16;
            if (idx < numGroups) {
                parsers[idx].invokeParser(value);
            }
        }
    }
}
