/*
 * Applies gain and enable changes for one pink noise generator, chosen by idx[0]. Each change goes
 * to two places: the generator's entry in the settings mirror and the input channel that stands
 * for the generator in the virtual device. initObjects finds that channel once and stores its id;
 * parse looks the channel up again each time it applies a change.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyMCDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.ProdigyResponseParser;
import pro.alvetro.domain.data.ChannelIn;
import pro.alvetro.domain.data.ChannelTypeIn;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class PinkNoiseGeneratorResponseParser extends ProdigyResponseParser {

    /**
     * Field names this parser reacts to in the payload object.
     */
    public static final String GAIN = "gain";
    public static final String ENABLED = "enabled";

    /**
     * Id of the input channel linked to this generator, resolved once in initObjects.
     */
    private long channelInId;

    public PinkNoiseGeneratorResponseParser(ProdigyDevData devData, long virtualDeviceId, int idx) {
        super(devData, virtualDeviceId, idx);
    }

    @Override
    protected void initObjects() {
        // The channel type is picked by fixed position in the virtual device's input channel type
        // list: 11 for ProdigyMCDevData, 8 otherwise.
        final VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
        // The input channel type holding the generators sits at a different position on MC devices
        final Long channelTypeInId = devData instanceof ProdigyMCDevData ? virtualDevice.getChannelTypeInList().get(11) : virtualDevice.getChannelTypeInList().get(8);
        // For example, generator 1 on an MC device uses input type 11 and the channel at position
        // 7 of that type.
        final ChannelTypeIn channelTypeIn = EventTimeoutBuffer.getChannelTypeIn(channelTypeInId);
        // Generator channels start at position 6 of that channel type
        channelInId = channelTypeIn.getChannelInList().get(6 + idx[0]);
    }

    @Override
    protected void parse(JsonNode payload) {
        // The payload must be an object such as {"gain": -12.0, "enabled": true}.
        if (!payload.isObject()) {
            throw new IllegalArgumentException("Payload should be an object");
        }

        final Iterator<String> fieldNames = payload.fieldNames();
        while (fieldNames.hasNext()) {
            final String field = fieldNames.next();
            // Fields are handled in the object's order; any name other than gain or enabled
            // matches no case and is ignored.
            final JsonNode jsonNode = payload.get(field);

            switch (field) {
                case GAIN: {
                    final double gain = jsonNode.asDouble();
                    ((ProdigyDevData)devData).settings.pink_noise_generators[idx[0]].gain = gain;

                    final ChannelIn channelIn = EventTimeoutBuffer.getChannelIn(channelInId);
                    // The generator's gain is shown as the level of its input channel.
                    channelIn.setLevel(gain);
                    EventTimeoutBuffer.setChannelInLowPriority(channelIn);
                    break;
                }
                case ENABLED: {
                    final boolean enabled = jsonNode.asBoolean();
                    ((ProdigyDevData)devData).settings.pink_noise_generators[idx[0]].enabled = enabled;

                    final ChannelIn channelIn = EventTimeoutBuffer.getChannelIn(channelInId);
                    // Mute is the inverse of enabled, so a disabled generator shows as a muted
                    // channel.
                    channelIn.setMute(!enabled);
                    EventTimeoutBuffer.setChannelInLowPriority(channelIn);
                    break;
                }
            }
        }
    }
}
