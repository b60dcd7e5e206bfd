/*
 * Applies one input channel's gain, phantom power and pad settings in two places: the Channel in
 * the device data settings and the stored ChannelIn record. initObjects resolves the ChannelIn id
 * from the slot and channel indexes given at construction. parse walks the object payload's
 * fields, updates both copies for each known field, then queues the record at low priority.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.slot.channel;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.domain.settings.slot.channel.Channel;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.ProdigyResponseParser;
import pro.alvetro.domain.data.ChannelIn;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class ChannelResponseParser extends ProdigyResponseParser {

    public static final String ANALOG_GAIN = "analog_gain";
    public static final String P_48 = "p48";
    public static final String PAD = "pad";

    private long channelInId;
    private Channel channel;

    ChannelResponseParser(ProdigyDevData devData, long virtualDeviceId, int slotIdx, int channelIdx) {
        super(devData, virtualDeviceId, slotIdx, channelIdx);
    }

    @Override
    protected void initObjects() {
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
        // idx[0] picks this slot's channel type in the virtual device's list and idx[1] picks the
        // channel within it; only the id is kept, and parse fetches the record by that id.
        channelInId = EventTimeoutBuffer.getChannelTypeIn(virtualDevice.getChannelTypeInList().get(idx[0])).getChannelInList().get(idx[1]);
        this.channel = ((ProdigyDevData) devData).settings.slot_settings[idx[0]].channels[idx[1]];
    }

    @Override
    protected void parse(JsonNode payload) {
        if (!payload.isObject()) throw new IllegalArgumentException("Payload should be an object");
        ChannelIn channelIn = EventTimeoutBuffer.getChannelIn(channelInId);
        Iterator<String> fieldNames = payload.fieldNames();
        while (fieldNames.hasNext()) {
            String field = fieldNames.next();
            JsonNode jsonNode = payload.get(field);
            // Fields other than the three named constants are ignored, so a payload like {"pad":
            // true, "x": 1} changes only the pad.
            switch (field) {
                case ANALOG_GAIN:
                    int analog_gain = jsonNode.asInt();
                    channel.analog_gain = analog_gain;
                    channelIn.setLevel(analog_gain);
                    break;
                case P_48:
                    boolean p48 = jsonNode.asBoolean();
                    channel.p48 = p48;
                    channelIn.setPhantom(p48);
                    break;
                case PAD:
                    boolean pad = jsonNode.asBoolean();
                    channel.pad = pad;
                    channelIn.setPad(pad);
                    break;
            }
        }
        // Runs once after all fields, even when none matched, so a multi-field payload leads to a
        // single queued update.
        EventTimeoutBuffer.setChannelInLowPriority(channelIn);
    }
}
