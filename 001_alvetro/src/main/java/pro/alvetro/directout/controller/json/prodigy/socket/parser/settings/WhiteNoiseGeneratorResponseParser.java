/*
 * Applies one white noise generator's gain and enabled fields in two places: the device data's
 * settings and the input channel that represents the generator. initObjects chooses the channel
 * type entry by device kind, then takes the input channel at offset 4 plus the generator index.
 * parse writes each recognised field into both places and queues the channel at low priority.
 * Other fields are ignored.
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

public class WhiteNoiseGeneratorResponseParser extends ProdigyResponseParser {

	public static final String GAIN = "gain";
	public static final String ENABLED = "enabled";
	
	/**
	 * This is the id of the input channel that mirrors this generator. It is fixed by initObjects
	 * before any parse.
	 */
	private long channelInId;

	public WhiteNoiseGeneratorResponseParser(ProdigyDevData devData, long virtualDeviceId, int idx) {
		super(devData, virtualDeviceId, idx);
	}

	@Override
	protected void initObjects() {
		VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice( virtualDeviceId );
		// The generators' input channel type sits at a different position on MC devices
		Long channelTypeInId = devData instanceof ProdigyMCDevData ?
				                  virtualDevice.getChannelTypeInList().get(11) :
				               	  virtualDevice.getChannelTypeInList().get(8);
		ChannelTypeIn channelTypeIn = EventTimeoutBuffer.getChannelTypeIn(channelTypeInId);
		// Generators start at position 4 of the channel list. For example, idx[0] 1 picks position
		// 5, the sixth channel of that type.
		channelInId = channelTypeIn.getChannelInList().get(4 + idx[0]);
	}
	
	@Override
	protected void parse(JsonNode payload) {

		if (!payload.isObject()) {
			throw new IllegalArgumentException("Payload should be an object");
		}

		Iterator<String> fieldNames = payload.fieldNames();
		while (fieldNames.hasNext()) {
			String field = fieldNames.next();
			JsonNode jsonNode = payload.get(field);
			double gain = 0;
			boolean enabled = false;
            ChannelIn channelIn;

			switch (field) {
				case GAIN:
                     gain = jsonNode.asDouble();
					((ProdigyDevData)devData).settings.white_noise_generators[idx[0]].gain = gain;
                    channelIn = EventTimeoutBuffer.getChannelIn(channelInId);
					// The gain value is passed to the channel level as it is, with no conversion.
					channelIn.setLevel(gain);
					EventTimeoutBuffer.setChannelInLowPriority(channelIn);
					break;                  
		
				case ENABLED:
					enabled = jsonNode.asBoolean();
					((ProdigyDevData)devData).settings.white_noise_generators[idx[0]].enabled = enabled;
					channelIn = EventTimeoutBuffer.getChannelIn(channelInId);
					// Mute is the inverse of enabled: enabled false mutes the channel, and enabled
					// true unmutes it.
					channelIn.setMute(!enabled);
					EventTimeoutBuffer.setChannelInLowPriority(channelIn);
					break;					
	
				default:
					break;
			}
		}

	}
	
    
}
