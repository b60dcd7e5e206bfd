/*
 * Gives each input and output channel of a virtual device the default gain configuration if it has
 * none. Channels that already have a level configuration keep it.
 */
package pro.alvetro.rationalacoustics.device.smaart.configuration;

import pro.alvetro.domain.FX.modelFX.ChannelInFX;
import pro.alvetro.domain.FX.modelFX.ChannelOutFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.rationalacoustics.device.smaart.gui.controls.fader.configuration.gain.SmaartGainConfiguration;

public class SmaartConfigChanges {

	/**
	 * A single instance is handed to every channel that lacks a configuration; no new one is
	 * created per channel.
	 */
	private final static SmaartGainConfiguration LEVEL_CONFIGURATION = new SmaartGainConfiguration();

	public static void apply(long virtualDeviceId) {
		VirtualDeviceFX virtualDeviceFX = VirtualDeviceFX.find(virtualDeviceId);

		for (ChannelInFX channelInFX : virtualDeviceFX.getFlattenChannelInList()) {
			if (channelInFX.getLevelConfiguration() == null) {
				channelInFX.setLevelConfiguration(LEVEL_CONFIGURATION);
			}
		}

		for (ChannelOutFX channelOutFX : virtualDeviceFX.getFlattenChannelOutList()) {
			if (channelOutFX.getLevelConfiguration() == null) {
				channelOutFX.setLevelConfiguration(LEVEL_CONFIGURATION);
			}
		}

	}
}
