/*
 * Reuses the shared channel-trim trigger configurator and plugs in the MX trim-specific selector.
 * Gain and mute triggers use the general MX channel selector instead.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.automator.configuration.trigger;

import pro.alvetro.directout.device.prodigyMX.gui.controls.automator.dropdown.ProdigyMXAutomatorChannelTrimDropDownSelector;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.trigger.ChannelTrimTriggerConfigurator;
import pro.alvetro.directout.gui.prodigy.settings.automator.dropdown.AutomatorChannelDropDownSelector;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXChannelTrimTriggerConfigurator extends ChannelTrimTriggerConfigurator {

	public ProdigyMXChannelTrimTriggerConfigurator(VirtualDeviceFX virtualDeviceFX) {
		super(virtualDeviceFX);
	}

	/**
	 * Returns the trim selector, which is a separate type from the channel selector used by the
	 * gain and mute configurators.
	 */
	@Override
	protected AutomatorChannelDropDownSelector buildSelector(VirtualDeviceFX virtualDeviceFX) {

		return new ProdigyMXAutomatorChannelTrimDropDownSelector(virtualDeviceFX);
	}
	
}
