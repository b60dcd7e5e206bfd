/*
 * Applies input mute updates from the device. Each [index, state] pair sets the device-side
 * input_mute flag and then the mute of the matching alvetro ChannelIn. parse reads the id list
 * that initObjects fills, so that has to happen first. The device array is updated even when no
 * alvetro channel matches.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.LinkedList;
import java.util.List;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.ProdigyResponseParser;
import pro.alvetro.domain.data.ChannelIn;
import pro.alvetro.domain.data.ChannelTypeIn;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

/**
 * This class parses input group mute remote code.
 *
 * @see ProdigyResponseParser
 */
public class InputMuteResponseParser extends ProdigyResponseParser {

    /**
     * ChannelIn ids indexed by alvetro input ordinal, used to find the channel for each mapped
     * entry.
     */
    private Long[] channelInIdx;

    public InputMuteResponseParser(ProdigyDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    /**
     * Builds the same flattened list as the other input parsers, so position equals alvetro input
     * ordinal.
     */
    @Override
    protected void initObjects() {
        List<Long> channelInIdx = new LinkedList<>();

        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
        for (Long typeId : virtualDevice.getChannelTypeInList()) {
            ChannelTypeIn typeIn = EventTimeoutBuffer.getChannelTypeIn(typeId);
            List<Long> channelInList = typeIn.getChannelInList();
            channelInIdx.addAll(channelInList);
        }
        this.channelInIdx = channelInIdx.toArray(new Long[0]);
    }

    @Override
    protected void parse(JsonNode payload) {

        // Each element is expected to be a two-element array of [device input index, mute state].
        if (!payload.isArray()) {
            throw new IllegalArgumentException("Payload should be an array");
        }

        for (int i = 0; i < payload.size(); i++) {
            JsonNode jsonNode = payload.get(i);

            int idx = jsonNode.get(0).asInt();

            // asInt gives 1 for the number 1 and for JSON true, so both mean muted. Zero, false
            // and any other number mean unmuted.
            boolean mute = jsonNode.get(1).asInt() == 1;
            // Indexes outside input_mute are skipped, and neither side changes for them.
            if (idx < 0 || idx >= ((ProdigyDevData) devData).settings.input_mute.length) {
                continue;
            }
            ((ProdigyDevData) devData).settings.input_mute[idx] = mute;

            // A result of -1, or an ordinal at or beyond the list length, leaves the alvetro
            // channel as it is.
            int alvetro_ordinal = devData.getConstants().coredToAlvetroIn(idx);
            if (alvetro_ordinal != -1 && alvetro_ordinal < channelInIdx.length) {
                // Fetches the channel, sets its mute and passes it back through
                // setChannelInLowPriority.
                ChannelIn channelIn = EventTimeoutBuffer.getChannelIn(channelInIdx[alvetro_ordinal]);
                channelIn.setMute(mute);
                EventTimeoutBuffer.setChannelInLowPriority(channelIn);
            }
        }
    }
}
