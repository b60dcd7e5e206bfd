/*
 * Applies one input channel's analog_gain, p48 and pad settings to two places: the device's
 * slot_settings model and the matching ChannelIn in EventTimeoutBuffer. initObjects uses the slot
 * index idx[0] to pick a channel type from the virtual device's list and the channel index idx[1]
 * to pick an id from that type's channel list. It also caches the Channel model object. parse
 * updates both copies field by field and then stores the ChannelIn once at low priority.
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

public class ChannelResponseParser extends ProdigyResponseParser
{
    private long channelInId;
    private Channel channel;

    ChannelResponseParser(ProdigyDevData devData, long virtualDeviceId, int slotIdx, int channelIdx)
    {
        super(devData, virtualDeviceId, slotIdx, channelIdx);
    }

    @Override
    protected void initObjects()
    {
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
        // The lookup takes two steps: the slot index selects the channel-type id in the virtual
        // device, and the channel index selects the ChannelIn id within that type. For example,
        // slot 1, channel 3 reads the fourth channel id of the second channel type.
        channelInId = EventTimeoutBuffer.getChannelTypeIn(virtualDevice.getChannelTypeInList().get(idx[0])).getChannelInList().get(idx[1]);
        // The model Channel is cached here so that parse can write into it directly.
        channel = devData.settings.slot_settings[idx[0]].channels[idx[1]];

    }

    @Override
    protected void parse(JsonNode payload){

        if(!payload.isObject()){
            throw new IllegalArgumentException("Payload should be an object");
        }

        // The ChannelIn is fetched again on each parse from the cached id, then written back after
        // the loop.
        ChannelIn channelIn = EventTimeoutBuffer.getChannelIn(channelInId);

        Iterator<String> fieldNames = payload.fieldNames();
        while (fieldNames.hasNext()){
            String field = fieldNames.next();
            JsonNode jsonNode = payload.get(field);
            switch (field){
                case "analog_gain" :
                    int analog_gain = jsonNode.asInt();
                    channel.analog_gain =  analog_gain;
                    // The integer gain is passed as the ChannelIn level, widened to double.
                    channelIn.setLevel((double)analog_gain);
                    break;
                case "p48" :
                    boolean p48 = jsonNode.asBoolean();
                    channel.p48 = p48;
                    // The p48 flag is stored as the ChannelIn phantom setting.
                    channelIn.setPhantom(p48);
                    break;
                case "pad" :
                    boolean pad = jsonNode.asBoolean();
                    channel.pad = pad;
                    channelIn.setPad(pad);
                    break;
                default: break;
            }
        }

        // One write after the loop pushes all changed fields together; a payload with no known
        // fields still writes back the unchanged ChannelIn.
        EventTimeoutBuffer.setChannelInLowPriority(channelIn);

    }

}
