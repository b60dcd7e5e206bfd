/*
 * Applies input phase updates from the device. Each [index, flag] pair sets the device-side
 * input_phase entry and then the phase of the alvetro ChannelIn at the mapped ordinal. The
 * ordinal-to-id list comes from initObjects, which parse needs to have run. The channel ids of all
 * input types are joined in list order.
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
 * This class parses input group phase remote code.
 * 
 * @see ProdigyResponseParser
 */
public class InputPhaseResponseParser extends ProdigyResponseParser {

    /**
     * ChannelIn ids in alvetro input ordinal order. It is built once per parser in initObjects.
     */
    private Long[] channelInIdx;

    public InputPhaseResponseParser(ProdigyDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects() {
        // Joins the channel lists of all input types in their listed order, so a channel's
        // position is its alvetro ordinal.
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
        if (!payload.isArray()) {
            throw new IllegalArgumentException("Payload should be an array");
        }

        // Each entry has the form [device input index, phase]. An entry shorter than two elements
        // throws and ends the loop.
        for (int i = 0; i < payload.size(); i++) {
            JsonNode jsonNode = payload.get(i);

            int idx = jsonNode.get(0).asInt();

            // Only a value whose asInt is 1 sets the phase flag. For example, 1 or true give true,
            // while 0 or 2 give false.
            boolean val = jsonNode.get(1).asInt() == 1;
            // Out-of-range device indexes are skipped before anything is written.
            if (idx < 0 || idx >= ((ProdigyDevData) devData).settings.input_phase.length) {
                continue;
            }
            ((ProdigyDevData) devData).settings.input_phase[idx] = val;

            // For example, if device index 5 maps to ordinal 2, the third id in the list names the
            // channel to update. Ordinals outside the list skip the alvetro update.
            int coredToAlvetroIn = devData.getConstants().coredToAlvetroIn(idx);
            if ((coredToAlvetroIn >= 0) && (coredToAlvetroIn < channelInIdx.length)) {
                Long channelOutIdx = channelInIdx[coredToAlvetroIn];
                ChannelIn channelIn = EventTimeoutBuffer.getChannelIn(channelOutIdx);
                channelIn.setPhase(val);
                EventTimeoutBuffer.setChannelInLowPriority(channelIn);
            }
        }
    }
}
