/*
 * Reuses the shared channel-mute trigger configurator but gives it the MX channel selector. The
 * selector lists MX slot, generator, headphone and DSP channels for the device passed in.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.automator.configuration.trigger;

import pro.alvetro.directout.device.prodigyMX.gui.controls.automator.dropdown.ProdigyMXAutomatorChannelDropDownSelector;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.trigger.ChannelMuteTriggerConfigurator;
import pro.alvetro.directout.gui.prodigy.settings.automator.dropdown.AutomatorChannelDropDownSelector;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXChannelMuteTriggerConfigurator extends ChannelMuteTriggerConfigurator {

	public ProdigyMXChannelMuteTriggerConfigurator(VirtualDeviceFX virtualDeviceFX) {
		super(virtualDeviceFX);
	}
	
	/**
	 * Only override in this class; the device model handed to the constructor is the one the
	 * selector is built for.
	 */
	@Override
	protected AutomatorChannelDropDownSelector buildSelector(VirtualDeviceFX virtualDeviceFX) {
		return new ProdigyMXAutomatorChannelDropDownSelector(virtualDeviceFX);
	}

}
