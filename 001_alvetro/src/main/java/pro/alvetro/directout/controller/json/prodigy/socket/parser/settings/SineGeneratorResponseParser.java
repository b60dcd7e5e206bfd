/*
 * Applies one sine generator's settings object to the device, field by field. initObjects resolves
 * the generator's frequency property id and its input channel id from its index. parse then maps
 * "f" to the frequency property, "gain" to the channel level, and "enabled" to the channel mute.
 * gain and enabled are also mirrored into devData.settings.sine_tone_generators. Field names that
 * are not handled are skipped.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;
import java.util.Map;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyMCDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.ProdigyResponseParser;
import pro.alvetro.domain.data.ChannelIn;
import pro.alvetro.domain.data.ChannelTypeIn;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class SineGeneratorResponseParser extends ProdigyResponseParser {
    public static final String FREQUENCY = "f";
    public static final String GAIN = "gain";
    public static final String ENABLED = "enabled";

    private long frequencyId;
    private long channelInId;

    public SineGeneratorResponseParser(ProdigyDevData devData, long virtualDeviceId, int idx) {
        super(devData, virtualDeviceId, idx);
    }

    @Override
    protected void initObjects() {
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
        Map<String, Long> propertyMap = virtualDevice.getPropertyMap();
        // The property names are one-based, so generator 0 uses "toneFrequency1" and generator 1
        // uses "toneFrequency2".
        frequencyId = propertyMap.get("toneFrequency" + (idx[0] + 1));
        Long channelTypeInId;
        // the generator channel type sits at a different position on MC devices
        if(devData instanceof ProdigyMCDevData) {
            channelTypeInId = virtualDevice.getChannelTypeInList().get(11);
        } else {
           channelTypeInId = virtualDevice.getChannelTypeInList().get(8);
        }

        ChannelTypeIn channelTypeIn = EventTimeoutBuffer.getChannelTypeIn(channelTypeInId);
        // Channels 0 and 1 of the generator channel type are not used by these generators.
        // Generator 0 maps to channel 2 and generator 1 maps to channel 3.
        channelInId = channelTypeIn.getChannelInList().get(2 + idx[0]);
    }

    @Override
    protected void parse(JsonNode payload) {
        if (!payload.isObject()) throw new IllegalArgumentException("Payload should be an object");
        Iterator<String> fieldNames = payload.fieldNames();
        while (fieldNames.hasNext()) {
            String field = fieldNames.next();
            JsonNode jsonNode = payload.get(field);
            switch (field) {
                case FREQUENCY -> {
                    Double frequency = jsonNode.asDouble();
                    Property property = EventTimeoutBuffer.getProperty(frequencyId);
                    // The frequency is truncated to an int before it is stored, so 997.6 becomes
                    // 997.
                    property.setValue(frequency.intValue());
                    EventTimeoutBuffer.setPropertyLowPriority(property);
                }
                case GAIN -> {
                    double gain = jsonNode.asDouble();
                    // The gain is written both into the device settings model and into the channel
                    // level, which keeps the two in step.
                    devData.settings.sine_tone_generators[idx[0]].gain = gain;
                    ChannelIn channelIn = EventTimeoutBuffer.getChannelIn(channelInId);
                    channelIn.setLevel(gain);
                    EventTimeoutBuffer.setChannelInLowPriority(channelIn);
                }
                case ENABLED -> {
                    boolean enabled = jsonNode.asBoolean();
                    devData.settings.sine_tone_generators[idx[0]].enabled = enabled;
                    ChannelIn channelIn = EventTimeoutBuffer.getChannelIn(channelInId);
                    // The channel mute is the inverse of enabled, so enabled=false mutes the
                    // channel and enabled=true unmutes it.
                    channelIn.setMute(!enabled);
                    EventTimeoutBuffer.setChannelInLowPriority(channelIn);
                }
            }
        }
    }
}
