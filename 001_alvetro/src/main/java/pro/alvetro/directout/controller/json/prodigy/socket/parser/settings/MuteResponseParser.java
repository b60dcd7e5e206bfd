/*
 * Applies per-output mute states from an array of [deviceIndex, state] pairs. It records each
 * state in the device settings mirror by device index, then maps that index to a local ordinal and
 * updates the matching ChannelOut. initObjects flattens all output channels of the virtual device
 * into one list.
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

public class MuteResponseParser extends ProdigyResponseParser {

	/**
	 * Channel-out ids of every output type, concatenated in the order getChannelTypeOutList
	 * returns them. For example, types holding 2 and 3 outputs give 5 entries, where ordinal 3 is
	 * the second output of the second type.
	 */
	private Long[] channelOutIdx;
	
	public MuteResponseParser(ProdigyDevData devData, long virtualDeviceId) {
		super(devData, virtualDeviceId);
	}

	@Override
	protected void initObjects() {
		List<Long> channelOutIdx = new LinkedList<Long>();
		VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);

		for (Long typeOutId : virtualDevice.getChannelTypeOutList()) {
			ChannelTypeOut typeOut = EventTimeoutBuffer.getChannelTypeOut(typeOutId);
			List<Long> channelOutList = typeOut.getChannelOutList();
			channelOutIdx.addAll(channelOutList);
		}

		this.channelOutIdx = channelOutIdx.toArray(new Long[0]);
	}

	@Override
	protected void parse(JsonNode payload) {
		if (!payload.isArray()) {
			throw new IllegalArgumentException("Payload should be an array");
		}

		for (int i = 0; i < payload.size(); ++i) {
			JsonNode jsonNode = payload.get(i);
			int idx = jsonNode.get(0).asInt();
			// The device index is checked against the settings mute array, not against the channel
			// list.
			if (idx < 0 || idx >= ((ProdigyDevData)devData).settings.mute.length) {
				continue;
			}
			boolean mute = jsonNode.get(1).asInt() == 1;
			((ProdigyDevData)devData).settings.mute[idx] = mute;
			int alvetro_ordinal = devData.getConstants().coredToAlvetroOut(idx);
			// A translated ordinal outside the flattened list leaves the ChannelOut alone but
			// keeps the mirror update already made.
			if (alvetro_ordinal >= 0 && alvetro_ordinal < channelOutIdx.length) {
				ChannelOut channelOut = EventTimeoutBuffer.getChannelOut(channelOutIdx[alvetro_ordinal]);
				channelOut.setMute(mute);
				EventTimeoutBuffer.setChannelOutLowPriority(channelOut);
			}
		}
	}

}
