/*
 * Prepares a newly created virtual device. It names and enables its first tab, makes that tab
 * active, and labels its first flattened output channel as the signal generator.
 */
package pro.alvetro.rationalacoustics.device.smaart.configuration;

import java.util.List;
import java.util.Map;

import pro.alvetro.domain.FX.modelFX.ChannelOutFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class SmaartInitVirtualDevice {
	public static void apply(long virtualDeviceId) {
		VirtualDeviceFX virtualDeviceFX = VirtualDeviceFX.find(virtualDeviceId);

		// Requires a "tab" entry with at least one element in the values map.
		Map<String, ValueFX> defaultTabValues = virtualDeviceFX.getValuesMap().get("tab").get(0);
		defaultTabValues.get("tabName").setValue("Default Tab");
		defaultTabValues.get("enabled").setValue(true);
		virtualDeviceFX.getProperty("activeTab").setValue("Default Tab");

		ChannelOutFX channelOutFX = virtualDeviceFX.getFlattenChannelOutList().get(0);
		channelOutFX.setSystemLabel("Signal Generator");
		channelOutFX.setLabel("Signal Generator");
	}
}
