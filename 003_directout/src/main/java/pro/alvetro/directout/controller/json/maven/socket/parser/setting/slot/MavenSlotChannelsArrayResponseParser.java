/*
 * Splits one slot's channel array into per-channel updates, sending each entry's value object to
 * the channel parser at the entry's index. initObjects must run before parse, because it sizes the
 * parser array from the device's channels-per-slot constant and builds one parser per channel for
 * this slot.
 */
package pro.alvetro.directout.controller.json.maven.socket.parser.setting.slot;

import com.fasterxml.jackson.databind.JsonNode;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;

public class MavenSlotChannelsArrayResponseParser extends ASMResponseParser<ASMDevData> {

    private MavenSlotChannelResponseParser[] parsers;
    private int NUM_CH;

    public MavenSlotChannelsArrayResponseParser(ASMDevData devData, long virtualDeviceId, int slotIdx) {
        super(devData, virtualDeviceId, slotIdx);
    }

    @Override
    protected void initObjects() {
        NUM_CH = devData.getConstants().CHANNELS_PER_SLOT();
        parsers = new MavenSlotChannelResponseParser[NUM_CH];
        for (int i = 0; i < parsers.length; i++) {
            parsers[i] = new MavenSlotChannelResponseParser(devData, virtualDeviceId, idx[0], i);
        }
    }

    @Override
    protected void parse(JsonNode payload) throws Exception {
        if (!payload.isArray()) {
            throw new IllegalArgumentException("Payload should be an array");
        }
        for (int i = 0; i < payload.size(); i++) {
            JsonNode jsonNode = payload.get(i);
            // Each entry is [channelIndex, object]; with NUM_CH of 8, an index of 8 or more is
            // skipped.
            int idx = jsonNode.get(0).asInt();
            JsonNode value = jsonNode.get(1);

            if (idx < NUM_CH) {
                parsers[idx].invokeParser(value);
            }
        }
    }
}
