/*
 * Routes an array of [index, payload] pairs to sixteen DelayResponseParser instances, one per
 * group. initObjects builds them from the first sixteen id maps of the "group_delay" list. parse
 * passes each pair's second element to the parser at the pair's index.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.group;

import com.fasterxml.jackson.databind.JsonNode;

import lombok.val;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.ProdigyResponseParser;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.dsp.delay.DelayResponseParser;

public class GroupDelayArrayResponseParser extends ProdigyResponseParser {
    private DelayResponseParser[] parsers;

    public GroupDelayArrayResponseParser(ProdigyDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects() {
        // Fixed at 16 for every device type, unlike the channel parsers, which allow 32 on MX
        // devices.
        parsers = new DelayResponseParser[16];
        val delayList = getValuesIdMap().get("group_delay");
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
            int idx = jsonNode.get(0).asInt();
            JsonNode value = jsonNode.get(1);
            // Indexes of 16 and above are skipped, matching the array length.
            if (idx < 16) {
                parsers[idx].invokeParser(value);
            }
        }
    }
}
