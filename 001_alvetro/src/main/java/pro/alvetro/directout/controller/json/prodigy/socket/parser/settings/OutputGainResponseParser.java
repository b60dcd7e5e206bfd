/*
 * Applies output gain updates from a Prodigy device to two places: the device settings mirror and
 * the matching output channels of the virtual device. initObjects flattens the virtual device's
 * output channel ids into channelOutIdx. For each [index, level] pair, parse writes the mirror,
 * maps the device index through coredToAlvetroOut, and updates the ChannelOut found at that
 * position. parse depends on initObjects having filled channelOutIdx, which is null until then.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.LinkedList;
import java.util.List;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.ProdigyResponseParser;
import pro.alvetro.domain.data.ChannelOut;
import pro.alvetro.domain.data.ChannelTypeOut;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class OutputGainResponseParser extends ProdigyResponseParser {

    /**
     * Snapshot taken once in initObjects, so output channels added to the virtual device later are
     * not reachable here until initObjects runs again.
     */
    private Long[] channelOutIdx;

    public OutputGainResponseParser(ProdigyDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects() {
        // Collects the output channel ids of every output channel type in list order, so a
        // position here is the index coredToAlvetroOut returns.
        final List<Long> channelOutIdx = new LinkedList<>();
        final VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
        for (Long typeOutId : virtualDevice.getChannelTypeOutList()) {
            final ChannelTypeOut typeOut = EventTimeoutBuffer.getChannelTypeOut(typeOutId);
            final List<Long> channelOutList = typeOut.getChannelOutList();
            channelOutIdx.addAll(channelOutList);
        }
        this.channelOutIdx = channelOutIdx.toArray(new Long[0]);
    }

    @Override
    protected void parse(JsonNode payload) {
        // The shape check comes before the loop, so a non-array payload changes nothing.
        if (!payload.isArray()) {
            throw new IllegalArgumentException("Payload should be an array");
        }

        for (int i = 0; i < payload.size(); i++) {
            final JsonNode jsonNode = payload.get(i);
            // Each element is a pair: the device's own output index first, then the gain level as
            // a number.
            final int idx = jsonNode.get(0).asInt();
            final double level = jsonNode.get(1).asDouble();

            ((ProdigyDevData)devData).settings.output_gain[idx] = level;

            // The mirror is written for every index, but -1 here means the output has no channel
            // in the virtual device, so only the mirror changes. For example, [4, -6.0] stores
            // -6.0 in output_gain[4], and if output 4 maps to 2, the third collected channel gets
            // level -6.0.
            final int coredToAlvetroOut = devData.getConstants().coredToAlvetroOut(idx);
            if (coredToAlvetroOut != -1) {
                final Long channelOutIdx = this.channelOutIdx[coredToAlvetroOut];
                final ChannelOut channelOut = EventTimeoutBuffer.getChannelOut(channelOutIdx);
                channelOut.setLevel(level);
                // The modified channel is handed back through EventTimeoutBuffer's low-priority
                // setter, as for other updates in this package.
                EventTimeoutBuffer.setChannelOutLowPriority(channelOut);
            }
        }
    }
}
