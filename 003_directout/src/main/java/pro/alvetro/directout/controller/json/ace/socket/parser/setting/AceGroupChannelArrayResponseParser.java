/*
 * Routes an array of [index, settings] entries to 32 group channel parsers. initObjects builds
 * each parser with its own id map, taken from the "group" values list.
 */
package pro.alvetro.directout.controller.json.ace.socket.parser.setting;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.List;
import java.util.Map;

import pro.alvetro.directout.controller.json.ace.domain.AceDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.group.GroupChannelResponseParser;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;

public class AceGroupChannelArrayResponseParser extends ASMResponseParser<AceDevData> {

    private GroupChannelResponseParser[] parsers;

    public AceGroupChannelArrayResponseParser(AceDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects() {
        parsers = new GroupChannelResponseParser[32];

        // The "group" list must hold at least 32 maps, or get(i) throws IndexOutOfBoundsException
        // during setup.
        List<Map<String, Long>> groupChannelList = getValuesIdMap().get("group");

        for (int i = 0; i < parsers.length; i++) {
            parsers[i] = new GroupChannelResponseParser(devData, virtualDeviceId, groupChannelList.get(i));
        }
    }

    @Override
    protected void parse(JsonNode payload) throws Exception {
        if (!payload.isArray()) {
            // Any payload that is not a JSON array is rejected before dispatch.
            throw new IllegalArgumentException("Payload should be an array");
        }

        for (int i = 0; i < payload.size(); i++) {
            JsonNode jsonNode = payload.get(i);
            int idx = jsonNode.get(0).asInt();
            JsonNode value = jsonNode.get(1);

            // Indexes of 32 or more are ignored; e.g. [31, {...}] reaches the last parser.
            if (idx < 32) {
                parsers[idx].invokeParser(value);
            }

        }
    }
}
