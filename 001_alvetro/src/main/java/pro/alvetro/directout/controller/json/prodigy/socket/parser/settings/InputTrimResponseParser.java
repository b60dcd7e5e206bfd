/*
 * Applies input trim levels from the device. Each [index, level] pair is stored in the device-side
 * input_trim array and then set as the trim of the alvetro ChannelIn at the mapped ordinal. parse
 * uses the id list built in initObjects. Entries whose ordinal has no place in that list only
 * change the device array.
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
 * This class parses input group trim remote code.
 * 
 * @see ProdigyResponseParser
 */
public class InputTrimResponseParser extends ProdigyResponseParser {

    /**
     * Ids of every alvetro input channel of the virtual device, at their ordinal positions.
     */
    private Long[] channelInIdx;

    public InputTrimResponseParser(ProdigyDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects() {
        // Array position matches the alvetro input ordinal used in parse.
        List<Long> channelInIdx = new LinkedList<>();

        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
        for(Long typeInId : virtualDevice.getChannelTypeInList()) {
            ChannelTypeIn typeIn = EventTimeoutBuffer.getChannelTypeIn(typeInId);
            List<Long> channelInList = typeIn.getChannelInList();
            channelInIdx.addAll(channelInList);
        }
        this.channelInIdx = channelInIdx.toArray(new Long[0]);
    }

    @Override
    protected void parse(JsonNode payload) {
        // The payload must be an array of [device input index, level] pairs.
        if (!payload.isArray()) {
            throw new IllegalArgumentException("Payload should be an array");
        }

        for (int i = 0; i < payload.size(); i++) {
            JsonNode jsonNode = payload.get(i);

            int idx = jsonNode.get(0).asInt();

            // The level is read as a double. Non-numeric text becomes 0.0, so it sets a zero trim.
            double level = jsonNode.get(1).asDouble();
            // An index outside input_trim skips the entry completely.
            if (idx < 0 || idx >= ((ProdigyDevData) devData).settings.input_trim.length) {
                continue;
            }
            ((ProdigyDevData) devData).settings.input_trim[idx] = level;

            // For example, an entry [5, -3.5] stores -3.5 at input_trim[5]. If index 5 maps to
            // ordinal 2, the channel whose id sits at list position 2 also gets trim -3.5.
            int coredToAlvetroIn = devData.getConstants().coredToAlvetroIn(idx);
            if (coredToAlvetroIn >= 0 && coredToAlvetroIn < channelInIdx.length) {
                Long channelOutIdx = channelInIdx[coredToAlvetroIn];
                // Fetches the channel, sets the level and passes it back through
                // setChannelInLowPriority.
                ChannelIn channelIn = EventTimeoutBuffer.getChannelIn(channelOutIdx);
                channelIn.setTrim(level);
                EventTimeoutBuffer.setChannelInLowPriority(channelIn);
            }
        }
    }
}
