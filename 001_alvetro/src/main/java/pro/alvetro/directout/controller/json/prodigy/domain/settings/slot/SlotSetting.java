package pro.alvetro.directout.controller.json.prodigy.domain.settings.slot;

import pro.alvetro.directout.controller.json.ASMConstants;
import pro.alvetro.directout.controller.json.prodigy.domain.settings.slot.channel.Channel;

/**
 * Settings of one slot: one entry per channel, sized to the largest channel count a slot has.
 * Every entry is created up front, so none of them is null.
 */
public class SlotSetting {
	public final Channel[] channels = new Channel[ASMConstants.MAX_CHANNELS_PER_SLOT];

	public SlotSetting() {
		for (int i = 0; i < channels.length; i++) {
			channels[i] = new Channel();
		}
	}
}
