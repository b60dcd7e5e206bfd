/*
 * Applies input label updates from the device. Each [index, label] pair is first written into the
 * device-side input_labels array and then copied onto the matching alvetro ChannelIn. initObjects
 * builds the id lookup that parse indexes into, so it must run before parse.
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
 * This class parses input group channel labels remote code.
 * 
 * @see ProdigyResponseParser
 */
public class InputLabelsResponseParser extends ProdigyResponseParser {

    /**
     * Flattened ChannelIn ids of the virtual device. The index is an alvetro input ordinal, and
     * the value is the id to fetch from EventTimeoutBuffer.
     */
    private Long[] channelInIdx;

    public InputLabelsResponseParser(ProdigyDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    /**
     * Flattens the channel ids of every input type, in list order, so that array position equals
     * the alvetro input ordinal that coredToAlvetroIn returns.
     */
    @Override
    protected void initObjects() {
        List<Long> channelInIdx = new LinkedList<>();

        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
        for (Long typeInId : virtualDevice.getChannelTypeInList()) {
            ChannelTypeIn typeOut = EventTimeoutBuffer.getChannelTypeIn(typeInId);
            List<Long> channelInList = typeOut.getChannelInList();
            channelInIdx.addAll(channelInList);
        }
        this.channelInIdx = channelInIdx.toArray(new Long[0]);
    }

    @Override
    protected void parse(JsonNode payload) {
        // Each element must itself be an array. Element 0 is the device input index and element 1
        // the new label.
        if (!payload.isArray()) {
            throw new IllegalArgumentException("Payload should be an array");
        }

        for (int i = 0; i < payload.size(); i++) {
            JsonNode jsonNode = payload.get(i);

            // If an entry has fewer than two elements, get returns null and the call on it throws,
            // which stops the rest of the payload.
            int idx = jsonNode.get(0).asInt();

            String newLabel = jsonNode.get(1).asText();
            // Indexes outside the device array are skipped and the alvetro side is not touched.
            // For example, with a 64-element array both 64 and -1 are dropped.
            if (idx < 0 || idx >= ((ProdigyDevData) devData).settings.input_labels.length) {
                continue;
            }
            ((ProdigyDevData) devData).settings.input_labels[idx] = newLabel;

            // Maps the device index to an alvetro ordinal. If the result is negative or past the
            // end of the flattened list, no ChannelIn changes, although the device array already
            // holds the new label.
            int coredToAlvetroIn = devData.getConstants().coredToAlvetroIn(idx);
            if ((coredToAlvetroIn >= 0) && (coredToAlvetroIn < channelInIdx.length)) {
                Long channelOutIdx = channelInIdx[coredToAlvetroIn];
                ChannelIn channelIn = EventTimeoutBuffer.getChannelIn(channelOutIdx);
                channelIn.setLabel(newLabel);
                EventTimeoutBuffer.setChannelInLowPriority(channelIn);
            }
        }
    }
}
