/*
 * Dispatches a slot's channels array to per-channel parsers. initObjects creates CHANNELS_PER_SLOT
 * channel parsers, each bound to this slot's index and its own channel index. parse routes every
 * [channelIndex, value] pair to the matching parser.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.slot.channel;

import com.fasterxml.jackson.databind.JsonNode;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.ProdigyResponseParser;

public class ChannelsArrayResponseParser extends ProdigyResponseParser {

    private ChannelResponseParser[] parsers;
    private int SLOT_COUNT;

    public ChannelsArrayResponseParser(ProdigyDevData devData, long virtualDeviceId, int slotIdx) {
        super(devData, virtualDeviceId, slotIdx);
    }

    @Override
    protected void initObjects() {
        // SLOT_COUNT here holds the per-slot channel count, not the number of slots.
        SLOT_COUNT = devData.getConstants().CHANNELS_PER_SLOT();
        parsers = new ChannelResponseParser[SLOT_COUNT];
        for (int i = 0; i < parsers.length; i++) {
            parsers[i] = new ChannelResponseParser(devData, virtualDeviceId, idx[0], i);
        }
    }

    @Override
    protected void parse(JsonNode payload) throws Exception {
        if (!payload.isArray()) throw new IllegalArgumentException("Payload should be an array");
        for (int i = 0; i < payload.size(); i++) {
            JsonNode jsonNode = payload.get(i);
            int idx = jsonNode.get(0).asInt();
            JsonNode value = jsonNode.get(1);
            // For [5, {"p48": true}] the object goes to the channel-5 parser; indexes at or above
            // the channel count are dropped.
            if (idx < SLOT_COUNT) {
                parsers[idx].invokeParser(value);
            }
        }
    }
}
